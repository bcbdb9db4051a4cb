/*
 * Captures an activity window's pixels into a PixelBuffer and delivers the buffer through a
 * Callback. captureWindowBitmap first requests a PixelCopy of the window, with a PixelCopyListener
 * whose handler runs on the main looper. If that request throws, it falls back to drawing the
 * decor view into a bitmap. A finishing activity, an unmeasured decor view or a failed fallback
 * each deliver null. PixelBuffer copies a bitmap's pixels into an int array and turns view
 * coordinates into pixel lookups.
 */
package com.welsarex.miu.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.View;
import android.view.Window;

import unnamed.PixelCopyListener;

public abstract class ScreenColorSampler {
    public interface Callback {
        void onCaptured(PixelBuffer pixelBuffer);
    }

    public static final class PixelBuffer {
        public final int width;
        public final int height;
        public final int[] pixels;
        public final float scale;

        public PixelBuffer(Bitmap bitmap, int viewWidth) {
            this.width = bitmap.getWidth();
            this.height = bitmap.getHeight();
            this.pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            // Maps view units to bitmap pixels: a 540px bitmap for a 1080px-wide view gives 0.5,
            // so view x 200 reads pixel column 100. A non-positive view width falls back to 1.
            this.scale = viewWidth > 0 ? (float) width / (float) viewWidth : 1f;
        }

        public final Integer getColorAt(float x, float y) {
            int px = (int) (x * scale);
            int py = (int) (y * scale);
            // Coordinates past any edge return null rather than throwing, so callers can sample
            // freely near the borders.
            if(px < 0 || py < 0 || px >= width || py >= height) {
                return null;
            }
            // Pixels are stored row-major, so row py starts at py * width; the value is a packed
            // ARGB int.
            return Integer.valueOf(pixels[py * width + px]);
        }
    }

    public static void captureViewBitmap(View view, int viewWidth, int viewHeight, Callback callback) {
        try {
            // createBitmap throws on a zero or negative size; the catch below turns that into a
            // null delivery.
            Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            callback.onCaptured(new PixelBuffer(bitmap, viewWidth));
        } catch (Throwable ignored) {
            callback.onCaptured(null);
        }
    }

    public static void captureWindowBitmap(Activity activity, Callback callback) {
        if(activity.isFinishing()) {
            callback.onCaptured(null);
            return;
        }
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        int width = decorView.getWidth();
        int height = decorView.getHeight();
        // Before its first layout the decor view reports zero size, and no capture is possible
        // then.
        if(width <= 0 || height <= 0) {
            callback.onCaptured(null);
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        try {
            // The listener receives the callback, bitmap, size and decor view. The main-looper
            // handler makes the copy result arrive on the UI thread.
            PixelCopy.request(window, bitmap, new PixelCopyListener(callback, bitmap, width, height, decorView), new Handler(Looper.getMainLooper()));
        } catch (Throwable ignored) {
            // When PixelCopy cannot be requested, the decor view is software-drawn at the same
            // size instead.
            captureViewBitmap(decorView, width, height, callback);
        }
    }
}
