/*
 * Draws a horizontal hue spectrum as one vertical line per pixel column, each at full saturation
 * and brightness. The whole spectrum is clipped to a pill-shaped rounded rectangle, and onLayout
 * supplies the size.
 */
package com.welsarex.miu.view.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class VirgoColorHView extends View {
    public final Paint paint;
    public final Path clipPath = new Path();
    public final RectF rect = new RectF();
    /**
     * This HSV triple is reused on every draw. Saturation and value stay at 1 from the red seed,
     * and only the hue slot changes per column.
     */
    public final float[] hsvBuffer = new float[3];
    public int viewHeight;
    public int viewWidth;

    public VirgoColorHView(Context context, AttributeSet attributeset) {
        super(context, attributeset, 0);
        Color.colorToHSV(0xffff0000, hsvBuffer);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 圆角裁剪，使色条为圆角矩形
        float radius = Math.min(viewWidth, viewHeight) / 2.0F;
        rect.set(0, 0, viewWidth, viewHeight);
        clipPath.reset();
        // A radius of half the shorter side makes the ends fully round; for example, a 300 by 20
        // view gets a radius of 10.
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // save and restore keep this clip from affecting anything drawn on the canvas afterwards.
        canvas.save();
        canvas.clipPath(clipPath);

        for (int i = 0; i < viewWidth; i++) {
            // Column i maps to hue i / width * 360, so the last column stays just below 360. For
            // example, with width 180, column 90 gets hue 180, which is cyan.
            hsvBuffer[0] = ((float) i / (viewWidth * 1.0F)) * 360F;
            int color = Color.HSVToColor(hsvBuffer);
            paint.setColor(color);
            canvas.drawLine(i, 0, i, viewHeight, paint);
        }

        canvas.restore();
    }

    @Override
    public final void onLayout(boolean flag, int i, int j, int k, int l) {
        super.onLayout(flag, i, j, k, l);
        viewWidth = getWidth();
        viewHeight = getHeight();
    }
}
