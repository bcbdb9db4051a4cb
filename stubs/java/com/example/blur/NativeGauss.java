// Stand-in for com.example.blur.NativeGauss, a native (JNI) blur library no registry serves.
// The same blurs are done here in plain Java; there is no NEON path.
package com.example.blur;

import android.graphics.Bitmap;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class NativeGauss {
    public static final NativeGauss INSTANCE = new NativeGauss();
    public static final Lazy<Boolean> neonSupported = LazyKt.lazy(() -> INSTANCE.hasNeonSupport());

    private NativeGauss() {
    }

    public boolean hasNeonSupport() {
        return false;
    }

    /** Recursive (IIR) Gaussian of standard deviation radius, in place, on every channel. */
    public void gaussianIIRInplace(Bitmap bitmap, float radius, boolean highQuality) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (radius < 0.5f || w == 0 || h == 0) {
            return;
        }
        // A high-quality blur runs the filter twice at radius / sqrt(2), which is closer to a true Gaussian.
        if (highQuality) {
            gaussianIIRInplace(bitmap, radius / 1.41421356f, false);
            gaussianIIRInplace(bitmap, radius / 1.41421356f, false);
            return;
        }
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        float[][] ch = new float[4][w * h];
        for (int i = 0; i < pixels.length; i++) {
            for (int c = 0; c < 4; c++) {
                ch[c][i] = (pixels[i] >>> (c * 8)) & 0xFF;
            }
        }
        // Coefficients of Young and van Vliet's recursive Gaussian.
        float s = radius;
        float q = s >= 2.5f ? 0.98711f * s - 0.96330f : 3.97156f - 4.14554f * (float) Math.sqrt(1 - 0.26891f * s);
        float b0 = 1.57825f + 2.44413f * q + 1.4281f * q * q + 0.422205f * q * q * q;
        float b1 = (2.44413f * q + 2.85619f * q * q + 1.26661f * q * q * q) / b0;
        float b2 = -(1.4281f * q * q + 1.26661f * q * q * q) / b0;
        float b3 = 0.422205f * q * q * q / b0;
        float bb = 1 - (b1 + b2 + b3);
        float[] line = new float[Math.max(w, h)];
        for (float[] data : ch) {
            for (int y = 0; y < h; y++) {
                filter(data, y * w, 1, w, line, bb, b1, b2, b3);
            }
            for (int x = 0; x < w; x++) {
                filter(data, x, w, h, line, bb, b1, b2, b3);
            }
        }
        for (int i = 0; i < pixels.length; i++) {
            int p = 0;
            for (int c = 0; c < 4; c++) {
                p |= Math.min(255, Math.max(0, Math.round(ch[c][i]))) << (c * 8);
            }
            pixels[i] = p;
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    public void gaussianIIRNeonInplace(Bitmap bitmap, float radius, boolean highQuality) {
        gaussianIIRInplace(bitmap, radius, highQuality);
    }

    /** Three box blurs of the given radius, in place, which approach a Gaussian. */
    public void box3Inplace(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (radius < 1 || w == 0 || h == 0) {
            return;
        }
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        for (int pass = 0; pass < 3; pass++) {
            box(pixels, tmp, w, h, radius, true);
            box(tmp, pixels, w, h, radius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    // Forward then backward pass over n samples of data starting at start, step apart.
    private static void filter(float[] data, int start, int step, int n, float[] line,
                               float bb, float b1, float b2, float b3) {
        float w1 = data[start], w2 = w1, w3 = w1;
        for (int i = 0; i < n; i++) {
            float v = bb * data[start + i * step] + b1 * w1 + b2 * w2 + b3 * w3;
            line[i] = v;
            w3 = w2;
            w2 = w1;
            w1 = v;
        }
        float y1 = line[n - 1], y2 = y1, y3 = y1;
        for (int i = n - 1; i >= 0; i--) {
            float v = bb * line[i] + b1 * y1 + b2 * y2 + b3 * y3;
            data[start + i * step] = v;
            y3 = y2;
            y2 = y1;
            y1 = v;
        }
    }

    // One box blur along rows (horizontal) or columns, edges clamped.
    private static void box(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        int div = 2 * r + 1;
        for (int l = 0; l < lines; l++) {
            int base = horizontal ? l * w : l;
            for (int c = 0; c < 32; c += 8) {
                int sum = 0;
                for (int k = -r; k <= r; k++) {
                    sum += (src[base + Math.min(len - 1, Math.max(0, k)) * step] >>> c) & 0xFF;
                }
                for (int i = 0; i < len; i++) {
                    int idx = base + i * step;
                    dst[idx] = (c == 0 ? 0 : dst[idx]) | ((sum / div) << c);
                    int out = base + Math.max(0, i - r) * step;
                    int in = base + Math.min(len - 1, i + r + 1) * step;
                    sum += ((src[in] >>> c) & 0xFF) - ((src[out] >>> c) & 0xFF);
                }
            }
        }
    }
}
