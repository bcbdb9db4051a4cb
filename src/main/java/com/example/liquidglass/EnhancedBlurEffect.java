/*
 * Blurs a bitmap into a new ARGB_8888 bitmap by one of three routes. fastBlur stays in Java: it
 * halves the image through AdvancedFastBlur's BitmapPool and runs a horizontal then a vertical
 * sliding box average over buffers kept on that object between calls. It then scales the result
 * back up. iirBlur and smartBlur blur a mutable copy with NativeGauss and, if that throws, fall
 * back to fastBlur with three times the radius.
 */
package com.example.liquidglass;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import com.example.blur.NativeGauss;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;

import unnamed.NeonSupportCheck;

public final class EnhancedBlurEffect {
    public static final Companion Companion = new Companion();

    public final LiquidGlassView view;

    public final AdvancedFastBlur advancedBlur;
    public boolean enabled;
    public float strength;
    public float opacity;

    public BlurMethod method;
    public int passes;
    public boolean highQuality;

    public final Lazy lazyValue;

    public float[] kernel;

    public EnhancedBlurEffect(LiquidGlassView view) {
        this.view = view;
        advancedBlur = new AdvancedFastBlur();
        method = BlurMethod.SMART;
        passes = 2;
        lazyValue = LazyKt.lazy(new NeonSupportCheck(1));
    }

    public final Bitmap fastBlur(Bitmap bitmap, float radius) {
        AdvancedFastBlur blur = this.advancedBlur;
        // Radius is limited to 0..25; below 0.5 the source comes back as an immutable copy without
        // touching the pool.
        float clampedRadius = RangesKt.coerceIn(radius, 0.0F, 25.0F);
        // The downscale factor is fixed at 0.5; dimensions are rounded and kept at least 1, so a
        // 101 by 3 image becomes 51 by 2.
        float scale = RangesKt.coerceIn(0.5F, 0.01F, 1.0F);
        if (clampedRadius < 0.5F) {
            return bitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
        BitmapPool pool = blur.pool;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int scaledWidth = MathKt.roundToInt(width * scale);
        if (scaledWidth < 1) {
            scaledWidth = 1;
        }
        int scaledHeight = MathKt.roundToInt(height * scale);
        if (scaledHeight < 1) {
            scaledHeight = 1;
        }
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        // Downscale before blurring
        Bitmap small = pool.acquire(scaledWidth, scaledHeight);
        Canvas canvas = new Canvas(small);
        // Flags 3 enable anti-aliasing and bitmap filtering for smoother scaling.
        Paint paint = new Paint(3);
        canvas.drawBitmap(bitmap, new Rect(0, 0, width, height), new Rect(0, 0, scaledWidth, scaledHeight), paint);
        // Radius shrinks with the image, so 10 becomes 5; it is clamped to at least 1.
        int blurRadius = MathKt.roundToInt(RangesKt.coerceIn(clampedRadius * scale, 1.0F, 25.0F));
        Bitmap blurred;
        if (blurRadius < 1) {
            blurred = small.copy(config, false);
        } else {
            int smallWidth = small.getWidth();
            int smallHeight = small.getHeight();
            int size = smallWidth * smallHeight;
            // Work buffers are reallocated only when the pixel count changes and are otherwise
            // reused from earlier calls.
            if (blur.bufferSize != size) {
                blur.pixels = new int[size];
                blur.scratch = new int[size];
                blur.bufferSize = size;
            }
            int[] pixels = blur.pixels;
            int[] scratch = blur.scratch;
            small.getPixels(pixels, 0, smallWidth, 0, 0, smallWidth, smallHeight);
            // Each output is the truncated mean of this many samples per channel; the largest sum,
            // 255 times 51, fits easily in an int.
            int windowSize = blurRadius * 2 + 1;
            // Horizontal box pass: pixels -> scratch
            for (int y = 0; y < smallHeight; y++) {
                int rowStart = y * smallWidth;
                int alpha = 0;
                int red = 0;
                int green = 0;
                int blue = 0;
                // Primes the window for x = 0; indices before the row start clamp to the first
                // pixel, so with radius 2 the sum is three times p0 plus p1 and p2.
                for (int k = -blurRadius; k <= blurRadius; k++) {
                    int color = pixels[RangesKt.coerceIn(k, 0, smallWidth - 1) + rowStart];
                    alpha += color >> 24 & 0xff;
                    red += color >> 16 & 0xff;
                    green += color >> 8 & 0xff;
                    blue += color & 0xff;
                }
                for (int x = 0; x < smallWidth; x++) {
                    scratch[rowStart + x] = alpha / windowSize << 24 | red / windowSize << 16 | green / windowSize << 8 | blue / windowSize;
                    int last = smallWidth - 1;
                    // After writing x, the window drops the pixel at x - radius and adds x +
                    // radius + 1, both clamped to the row. From x = 0 with radius 2 it drops p0
                    // and adds p3, matching the window for x = 1.
                    int leaving = RangesKt.coerceIn(x - blurRadius, 0, last);
                    int entering = RangesKt.coerceIn(x + blurRadius + 1, 0, last);
                    int oldColor = pixels[rowStart + leaving];
                    int newColor = pixels[rowStart + entering];
                    alpha += (newColor >> 24 & 0xff) - (oldColor >> 24 & 0xff);
                    red = (newColor >> 16 & 0xff) - (oldColor >> 16 & 0xff) + red;
                    green = (newColor >> 8 & 0xff) - (oldColor >> 8 & 0xff) + green;
                    blue = (newColor & 0xff) - (oldColor & 0xff) + blue;
                }
            }
            // Vertical box pass: scratch -> pixels
            for (int x = 0; x < smallWidth; x++) {
                int alpha = 0;
                int red = 0;
                int green = 0;
                int blue = 0;
                for (int k = -blurRadius; k <= blurRadius; k++) {
                    // The same sliding sum runs down each column, reading the horizontal result
                    // and writing final values back into pixels.
                    int color = scratch[RangesKt.coerceIn(k, 0, smallHeight - 1) * smallWidth + x];
                    alpha += color >> 24 & 0xff;
                    red += color >> 16 & 0xff;
                    green += color >> 8 & 0xff;
                    blue += color & 0xff;
                }
                for (int y = 0; y < smallHeight; y++) {
                    pixels[y * smallWidth + x] = alpha / windowSize << 24 | red / windowSize << 16 | green / windowSize << 8 | blue / windowSize;
                    int last = smallHeight - 1;
                    int leaving = RangesKt.coerceIn(y - blurRadius, 0, last);
                    int entering = RangesKt.coerceIn(y + blurRadius + 1, 0, last);
                    int oldColor = scratch[leaving * smallWidth + x];
                    int newColor = scratch[entering * smallWidth + x];
                    alpha = (newColor >> 24 & 0xff) - (oldColor >> 24 & 0xff) + alpha;
                    red += (newColor >> 16 & 0xff) - (oldColor >> 16 & 0xff);
                    green += (newColor >> 8 & 0xff) - (oldColor >> 8 & 0xff);
                    blue += (newColor & 0xff) - (oldColor & 0xff);
                }
            }
            blurred = Bitmap.createBitmap(smallWidth, smallHeight, Bitmap.Config.ARGB_8888);
            blurred.setPixels(pixels, 0, smallWidth, 0, 0, smallWidth, smallHeight);
        }
        // The downscaled bitmap goes back to the pool once its blurred pixels live in a separate
        // bitmap.
        if (!small.equals(blurred)) {
            pool.release(small);
        }
        // Scale the blurred image back up to the source size
        Bitmap result = pool.acquire(width, height);
        Canvas resultCanvas = new Canvas(result);
        Paint resultPaint = new Paint(3);
        // Filtering smooths the upscale; the returned bitmap is acquired from the pool.
        resultCanvas.drawBitmap(blurred, new Rect(0, 0, scaledWidth, scaledHeight), new Rect(0, 0, width, height), resultPaint);
        if (!blurred.equals(result)) {
            pool.release(blurred);
        }
        return result;
    }

    public final Bitmap iirBlur(Bitmap bitmap, float radius) {
        // A mutable copy lets the native routine work on it while the caller's bitmap stays
        // unchanged.
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        try {
            NativeGauss gauss = NativeGauss.INSTANCE;
            gauss.gaussianIIRInplace(copy, radius, highQuality);
            return copy;
        } catch (Exception e) {
            Log.e("EnhancedBlurEffect", "IIR Gaussian blur failed: " + e.getMessage());
            // The fallback radius is tripled, then clamped by fastBlur to 25.
            return fastBlur(bitmap, radius * 3.0F);
        }
    }

    public final Bitmap smartBlur(Bitmap bitmap, float radius) {
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        Bitmap copy = bitmap.copy(config, true);
        try {
            NativeGauss gauss = NativeGauss.INSTANCE;
            boolean highQuality = this.highQuality;
            int width = copy.getWidth();
            // Small images with a small radius use the cheaper box blur
            if (copy.getHeight() * width < 4096 && radius < 8.0F) {
                int boxRadius = (int) (1.2F * radius);
                gauss.box3Inplace(copy, boxRadius >= 1 ? boxRadius : 1);
                return copy;
            }
            // Otherwise the NEON variant runs when the lazily evaluated support flag is true, else
            // the portable IIR Gaussian.
            if (NativeGauss.neonSupported.getValue()) {
                gauss.gaussianIIRNeonInplace(copy, radius, highQuality);
                return copy;
            }
            gauss.gaussianIIRInplace(copy, radius, highQuality);
            return copy;
        } catch (Exception e) {
            Log.e("EnhancedBlurEffect", "Smart blur failed: " + e.getMessage());
            return fastBlur(bitmap, radius * 3.0F);
        }
    }

    public static final class Companion {
    }
}
