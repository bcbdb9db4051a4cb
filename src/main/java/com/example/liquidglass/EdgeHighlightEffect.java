/*
 * Draws a white gradient rim along a rounded rectangle. buildRingPath cuts an inset copy out of
 * the outer shape. drawHighlight then fills that band with a linear gradient whose direction,
 * stops and strength follow a tilt vector, blended with a caller-chosen PorterDuff mode. Both
 * paths and the paint are reused and rebuilt on every draw.
 */
package com.example.liquidglass;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.Shader;

public final class EdgeHighlightEffect {

    public final Paint paint = new Paint(1);

    public final Paint maskPaint = new Paint(1);
    public boolean isActive;

    public final Path ringPath = new Path();

    public final Path innerPath = new Path();

    public final Path clipPath = new Path();
    public Xfermode xfermode;

    /**
     * Radii must hold eight values, an x and y radius per corner; each is reduced by the inset and
     * floored at 0, so radius 12 with inset 2 becomes 10 and radius 1 becomes 0.
     */
    public final void buildRingPath(RectF rect, float[] radii, float inset) {
        Path rectanglePath = ringPath;
        rectanglePath.reset();
        rectanglePath.addRoundRect(rect, radii, Path.Direction.CW);
        Path hollowPath = innerPath;
        hollowPath.reset();
        RectF insetRect = new RectF(rect.left + inset, rect.top + inset, rect.right - inset, rect.bottom - inset);
        float[] insetRadii = new float[8];
        for (int i = 0; i < 8; i++) {
            float radius = radii[i] - inset;
            if (radius < 0.0f) {
                radius = 0.0f;
            }
            insetRadii[i] = radius;
        }
        hollowPath.addRoundRect(insetRect, insetRadii, Path.Direction.CW);
        // The subtraction leaves only a band as wide as the inset in ringPath, which drawHighlight
        // fills.
        rectanglePath.op(hollowPath, Path.Op.DIFFERENCE);
    }

    public final void drawHighlight(Canvas canvas, RectF rect, float[] radii, PointF tilt, PorterDuff.Mode mode, float alpha, float inset) {
        // A tilt of 0 gives 135 degrees; each unit of tilt.x turns the gradient axis by 1.2
        // degrees.
        double angle = (float) Math.toRadians(tilt.x * 1.2F + 135.0F);
        float centerX = rect.centerX();
        float centerY = rect.centerY();
        // The axis is max(width, height) long and centred on the rectangle; CLAMP holds the
        // transparent end colours beyond it.
        float halfExtent = Math.max(rect.width(), rect.height()) / 2.0F;
        float startX = centerX - (float) Math.cos(angle) * halfExtent;
        float startY = centerY - (float) Math.sin(angle) * halfExtent;
        float endX = (float) Math.cos(angle) * halfExtent + centerX;
        float endY = halfExtent * (float) Math.sin(angle) + centerY;
        boolean screen = mode == PorterDuff.Mode.SCREEN;
        // SCREEN uses fainter levels; with tilt.x of 10 it gives mid 0.2 and peak 0.52, against
        // 0.4 and 0.72 for other modes.
        float midAlpha = Math.abs(tilt.x) * 0.008F + (screen ? 0.12F : 0.32F);
        float peakAlpha = Math.abs(tilt.x) * 0.012F + (screen ? 0.4F : 0.6F);
        // With tilt.y of 0 the stops sit at 0.33 and 0.66; the floor and cap keep them away from
        // the ends.
        float midStop = Math.max(0.1F, tilt.y * 0.003F + 0.33F);
        float peakStop = Math.min(0.9F, tilt.y * 0.004F + 0.66F);
        LinearGradient gradient = new LinearGradient(startX, startY, endX, endY,
                new int[]{Color.argb(0, 255, 255, 255), Color.argb((int) (midAlpha * 255.0F), 255, 255, 255),
                        Color.argb((int) (peakAlpha * 255.0F), 255, 255, 255), Color.argb(0, 255, 255, 255)},
                new float[]{0.0F, midStop, peakStop, 1.0F}, Shader.TileMode.CLAMP);
        buildRingPath(rect, radii, inset);
        Paint highlightPaint = this.paint;
        highlightPaint.reset();
        highlightPaint.setAntiAlias(true);
        highlightPaint.setShader(gradient);
        highlightPaint.setAlpha((int) (alpha * 255.0F));
        highlightPaint.setXfermode(new PorterDuffXfermode(mode));
        canvas.drawPath(ringPath, highlightPaint);
        // Clearing these stops the retained paint from keeping this call's gradient or blend mode.
        highlightPaint.setXfermode(null);
        highlightPaint.setShader(null);
    }
}
