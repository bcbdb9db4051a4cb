package com.example.liquidglass;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Reuses ARGB_8888 bitmaps of the same size between blur passes.
 */
public final class BitmapPool {
    public final ArrayList<Bitmap> free = new ArrayList<>();

    public final Bitmap acquire(int width, int height) {
        for (int i = 0; i < free.size(); i++) {
            Bitmap bitmap = free.get(i);
            if (!bitmap.isRecycled() && bitmap.getWidth() == width && bitmap.getHeight() == height) {
                free.remove(i);
                bitmap.eraseColor(0);
                return bitmap;
            }
        }
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    public final void release(Bitmap bitmap) {
        // At most four bitmaps are kept; older ones are recycled.
        if (bitmap == null || bitmap.isRecycled() || !bitmap.isMutable()) {
            return;
        }
        free.add(bitmap);
        if (free.size() > 4) {
            free.remove(0).recycle();
        }
    }
}
