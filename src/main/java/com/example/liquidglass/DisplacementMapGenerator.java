/*
 * Generates an opaque bitmap encoding a per-pixel displacement field in one of three
 * DisplacementMode shapes. One pass maps each normalised position through roundedRectDistance and
 * smoothStep to a target point and stores the pixel offset to it. Later passes find the largest
 * absolute offset and pack every offset, scaled by it, into colour channels around mid grey.
 */
package com.example.liquidglass;

import android.graphics.Bitmap;
import android.graphics.Color;

import kotlin.NoWhenBranchMatchedException;
import kotlin.ranges.RangesKt;

public final class DisplacementMapGenerator {
    public static final Companion Companion = new Companion();
    public final int width;
    public final int height;

    public static final class Companion {
    }

    public DisplacementMapGenerator(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final Bitmap generate(DisplacementMode mode) {
        int width = this.width;
        int height = this.height;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Each row holds interleaved x/y offsets, two values per pixel
        float[][] offsets = new float[height][];
        for (int y = 0; y < height; y++) {
            int rowLength = width * 2;
            float[] row = new float[rowLength];
            for (int i = 0; i < rowLength; i++) {
                // Slots 2k and 2k+1 both belong to pixel k, so each pixel's target is computed
                // twice; the even slot keeps the x offset and the odd slot the y offset.
                float px = i / 2;
                float widthF = width;
                float u = px / widthF;
                float py = y;
                float heightF = height;
                float v = py / heightF;
                Vec2 target;
                // Case numbers are ordinals: STANDARD 0, POLAR 1, PROMINENT 2.
                switch (mode.ordinal()) {
                    case 0: {
                        float dx = u - 0.5F;
                        float dy = v - 0.5F;
                        // Scale is 1 inside the shape, which leaves pixels in place, and falls
                        // toward 0 outside, which pulls them to the centre. At the top-left corner
                        // the distance is about 0.60 and the scale about 0.35, so a 100 pixel wide
                        // map gets an x offset near 32.5.
                        float scale = smoothStep(0.0F, 1.0F, smoothStep(0.8F, 0.0F, roundedRectDistance(dx, dy, 0.3F, 0.2F, 0.6F) - 0.15F));
                        target = new Vec2(dx * scale + 0.5F, dy * scale + 0.5F);
                        break;
                    }
                    case 1: {
                        float dx = u - 0.5F;
                        float dy = v - 0.5F;
                        float distance = (float) Math.sqrt(dy * dy + dx * dx);
                        double angle = (float) Math.atan2(dy, dx);
                        // Keeps the angle and shrinks the radius by up to 30 percent inside the
                        // shape, so offsets point toward the centre; far outside the factor
                        // returns to 1.
                        float radius = (1.0F - smoothStep(0.7F, 0.0F, roundedRectDistance(dx, dy, 0.35F, 0.25F, 0.5F) - 0.1F) * 0.3F) * distance;
                        target = new Vec2((float) Math.cos(angle) * radius + 0.5F, radius * (float) Math.sin(angle) + 0.5F);
                        break;
                    }
                    case 2: {
                        float dx = u - 0.5F;
                        float dy = v - 0.5F;
                        // Scale runs from 1 far outside the shape to 1.2 inside, pushing pixels
                        // outward.
                        float scale = (float) Math.pow(smoothStep(0.9F, 0.0F, roundedRectDistance(dx, dy, 0.25F, 0.15F, 0.7F) - 0.2F), 1.5) * 0.2F + 1.0F;
                        target = new Vec2(dx * scale + 0.5F, dy * scale + 0.5F);
                        break;
                    }
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                row[i] = i % 2 == 0 ? target.x * widthF - px : target.y * heightF - py;
            }
            offsets[y] = row;
        }
        float largest = 0.0F;
        for (int y = 0; y < height; y++) {
            for (float value : offsets[y]) {
                largest = Math.max(largest, Math.abs(value));
            }
        }
        // Floored at 1 so an all-zero field does not divide by zero and offsets below one pixel
        // are not magnified.
        float maxOffset = Math.max(largest, 1.0F);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int rowStart = y * width;
            for (int x = 0; x < width; x++) {
                float[] row = offsets[y];
                int index = x * 2;
                float offsetX = row[index];
                float offsetY = row[index + 1];
                // Fade the offsets out over the outermost pixels
                float edgeFade = Math.min(1.0F, Math.min(Math.min(x, y), Math.min(width - x - 1, height - y - 1)) / 2.0F);
                // Maps offsets in -maxOffset..maxOffset onto 0..1, so zero displacement becomes
                // 0.5, which truncates to 127.
                float red = RangesKt.coerceIn(offsetX * edgeFade / maxOffset * 0.5F + 0.5F, 0.0F, 1.0F);
                int green = (int) (RangesKt.coerceIn(offsetY * edgeFade / maxOffset * 0.5F + 0.5F, 0.0F, 1.0F) * 255.0F);
                // Green and blue both carry the y offset; alpha is always opaque.
                pixels[rowStart + x] = Color.argb(255, (int) (red * 255.0F), green, green);
            }
        }
        bitmap.setPixels(pixels, 0, this.width, 0, 0, this.width, this.height);
        return bitmap;
    }

    // Signed distance from (x, y) to a rounded rectangle centred at the origin
    public static float roundedRectDistance(float x, float y, float halfWidth, float halfHeight, float radius) {
        float qx = Math.abs(x) - halfWidth + radius;
        float qy = Math.abs(y) - halfHeight + radius;
        float outside = (float) Math.sqrt((float) Math.pow(Math.max(qx, 0.0F), 2.0)
                + (float) Math.pow(Math.max(qy, 0.0F), 2.0));
        return Math.min(Math.max(qx, qy), 0.0F) + outside - radius;
    }

    public static float smoothStep(float edge0, float edge1, float value) {
        // With edge0 above edge1 the ramp is reversed: the result is 1 at or below edge1 and 0 at
        // or above edge0.
        float t = RangesKt.coerceIn((value - edge0) / (edge1 - edge0), 0.0F, 1.0F);
        return (3.0F - t * 2.0F) * (t * t);
    }

    public abstract static class WhenMappings {
        public static final int[] $EnumSwitchMapping$0;

        static {
            // Maps each mode ordinal to a 1-based case number, leaving 0 for a constant absent at
            // run time.
            int[] mapping = new int[DisplacementMode.values().length];
            try {
                mapping[DisplacementMode.STANDARD.ordinal()] = 1;
            } catch (NoSuchFieldError e) {
            }
            try {
                mapping[DisplacementMode.POLAR.ordinal()] = 2;
            } catch (NoSuchFieldError e) {
            }
            try {
                mapping[DisplacementMode.PROMINENT.ordinal()] = 3;
            } catch (NoSuchFieldError e) {
            }
            $EnumSwitchMapping$0 = mapping;
        }
    }
}
