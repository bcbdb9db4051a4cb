package com.example.liquidglass;

import android.graphics.Bitmap;
import android.graphics.Color;

import kotlin.jvm.functions.Function1;

/**
 * Samples the mean luminance of a backdrop bitmap and tells its listener, so that the glass can
 * tint itself dark on bright backdrops and light on dark ones.
 */
public final class BackdropLuminanceMeter {
    public boolean isDarkBackdrop;
    public float luminance = 0.5F;
    public final Function1 listener;

    public BackdropLuminanceMeter(Function1 listener) {
        this.listener = listener;
    }

    /** Samples an 8 x 8 grid of the bitmap. */
    public final void sample(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return;
        }
        float sum = 0.0F;
        int count = 0;
        for (int gy = 0; gy < 8; gy++) {
            for (int gx = 0; gx < 8; gx++) {
                int color = bitmap.getPixel((bitmap.getWidth() - 1) * gx / 7, (bitmap.getHeight() - 1) * gy / 7);
                sum += (0.2126F * Color.red(color) + 0.7152F * Color.green(color) + 0.0722F * Color.blue(color)) / 255.0F;
                count++;
            }
        }
        this.luminance = sum / count;
        this.isDarkBackdrop = this.luminance < 0.5F;
        if (this.listener != null) {
            this.listener.invoke(Float.valueOf(this.luminance));
        }
    }
}
