/*
 * Draws a filled tab with rounded top corners whose bottom edge deforms with stretch. Near zero
 * stretch the bottom corners flare outward toward anchorLeft and anchorRight. A large stretch of
 * either sign rounds the bottom into a belly and raises a drop shadow, and a small negative
 * stretch sags the bottom edge like a pulled thread. The public fields are read only in draw, so
 * changes show on the next draw.
 */
package com.welsarex.miu.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class LiquidTabDrawable extends Drawable {
    /**
     * Bézier factor for approximating a quarter circle: control points sit K times the radius from
     * each end point.
     */
    private static final float K = 0.5522847498f;

    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();
    public final float density;

    public float anchorLeft = 0f;
    public float anchorRight = 0f;
    public float stretch = 0f;

    public LiquidTabDrawable(float density, int color) {
        this.density = density;
        fillPaint.setColor(color);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Hermite smoothstep with t clamped to 0..1; e.g. smoothstep(0, 0.48, 0.24) is 0.5.
     */
    public static float smoothstep(float edge0, float edge1, float x) {
        float t = (x - edge0) / (edge1 - edge0);
        if (t < 0f) {
            t = 0f;
        } else if (t > 1f) {
            t = 1f;
        }
        return t * t * (3f - 2f * t);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float w = bounds.width();
        if (w <= 0f) {
            return;
        }

        float h = bounds.height();
        // liquid is |stretch| over 23 dp, clamped to 0..1; at density 2 a stretch of 46 px or more
        // gives 1.
        float liquid = Math.abs(stretch) / (23f * density);
        liquid = liquid < 0f ? 0f : (liquid > 1f ? 1f : liquid);

        float standT;
        float bellyR;
        // Below 0.48 the flare size shrinks from 12 dp to nothing; from 0.48 up the belly grows
        // from 0 to 12 dp, so the two never coexist.
        if (liquid < 0.48f) {
            standT = 1f - smoothstep(0f, 0.48f, liquid);
            bellyR = 0f;
        } else {
            standT = 0f;
            bellyR = smoothstep(0.48f, 1f, liquid) * (12f * density);
        }

        float topFlat = 12f * density * standT;
        float leftCorner = Math.min(topFlat, Math.max(0f, anchorLeft));
        // The right flare is limited to the gap between anchorLeft + w and anchorRight; no gap
        // means no flare.
        float rightGap = Math.max(0f, anchorRight - (anchorLeft + w));
        float rightCorner = Math.min(topFlat, rightGap);

        float traction = stretch < 0f ? -stretch : 0f;
        float threadMax = 12f * density;
        // Sag is a half sine of the pulled distance: 0 at 0 and at 12 dp, peaking at 6 dp, so it
        // appears only for small negative stretch.
        float threadSag = traction > 0f && traction < threadMax
            ? (float) Math.sin((traction / threadMax) * Math.PI)
            : 0f;
        float threadDepth = 2.6f * density * threadSag;
        float visualR = 12f * density;
        float visualH = h + (3.2f * density * threadSag);

        // Radii are capped at 48% of the width so the left and right curves cannot cross.
        float maxOrgan = w * 0.48f;
        float positiveR = Math.min(bellyR, Math.min(maxOrgan, visualH * 0.48f));
        float rightVisualR = Math.min(rightCorner, maxOrgan);
        float leftVisualR = Math.min(leftCorner, maxOrgan);

        float shadow = Math.abs(stretch) / (23f * density);
        shadow = shadow < 0f ? 0f : (shadow > 1f ? 1f : shadow);
        // The shadow begins once liquid passes 0.26 and reaches an 18 dp blur, a 10 dp offset and
        // alpha 56 at full stretch.
        shadow = smoothstep(0.26f, 1f, shadow);
        if (shadow > 0.01f) {
            fillPaint.setShadowLayer(18f * density * shadow, 0f, 10f * density * shadow,
                Color.argb((int) (0.22f * 255f * shadow), 0, 0, 0));
        } else {
            fillPaint.clearShadowLayer();
        }

        path.reset();
        path.moveTo(visualR, 0f);
        path.lineTo(w - visualR, 0f);
        path.cubicTo(w - visualR + visualR * K, 0f, w, visualR - visualR * K, w, visualR);

        if (positiveR > 0.05f) {
            path.lineTo(w, visualH - positiveR);
            path.cubicTo(w, visualH - positiveR + positiveR * K,
                w - positiveR + positiveR * K, visualH,
                w - positiveR, visualH);

            path.lineTo(positiveR, visualH);
            path.cubicTo(positiveR - positiveR * K, visualH,
                0f, visualH - positiveR + positiveR * K,
                0f, visualH - positiveR);
        } else {
            if (rightVisualR > 0.05f) {
                // Flares curve outward past the bounds, so the bottom line ends at w +
                // rightVisualR on the right and -leftVisualR on the left.
                path.lineTo(w, visualH - rightVisualR);
                path.cubicTo(w, visualH - rightVisualR + rightVisualR * K,
                    w + rightVisualR - rightVisualR * K, visualH,
                    w + rightVisualR, visualH);
            } else {
                path.lineTo(w, visualH);
            }

            if (threadDepth > 0.05f) {
                // The control point sits threadDepth below the bottom, so the middle of the curve
                // dips by half that depth.
                path.quadTo(w * 0.5f, visualH + threadDepth,
                    -leftVisualR, visualH);
            } else {
                path.lineTo(-leftVisualR, visualH);
            }

            if (leftVisualR > 0.05f) {
                path.cubicTo(-leftVisualR + leftVisualR * K, visualH,
                    0f, visualH - leftVisualR + leftVisualR * K,
                    0f, visualH - leftVisualR);
            } else {
                path.lineTo(0f, visualH);
            }
        }

        path.lineTo(0f, visualR);
        path.cubicTo(0f, visualR - visualR * K, visualR - visualR * K, 0f, visualR, 0f);
        path.close();

        canvas.drawPath(path, fillPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
