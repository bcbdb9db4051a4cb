/*
 * Paints the saturation-value square for one hue. Each pixel row is a horizontal gradient from
 * saturation 0 on the left to 1 on the right. The value falls from 1 on the top row toward 0 at
 * the bottom. The hsv array is shared state: setColor replaces all three parts, setmColorH
 * replaces only the hue, and drawing overwrites the saturation and value slots.
 */
package com.welsarex.miu.view.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class VirgoColorSVView extends View {
    public final Paint paint;
    public final float[] hsv = new float[3];
    public final int[] gradientColors = new int[2];
    public int viewHeight;
    public int viewWidth;

    public VirgoColorSVView(Context context, AttributeSet attributeset) {
        super(context, attributeset, 0);
        Color.colorToHSV(0xffff0000, hsv);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Writes saturation 0 into the shared array, so the result is a grey at the current row's
     * brightness.
     */
    private int getStartColor() {
        hsv[1] = 0.0F;
        return Color.HSVToColor(hsv);
    }

    private int getEndColor() {
        hsv[1] = 1.0F;
        return Color.HSVToColor(hsv);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < viewHeight; i++) {
            // Row i gets value (height - i) / height, so the top row is 1 and the bottom row is
            // 1/height. For example, with height 100, row 75 gets 0.25.
            hsv[2] = (float) (viewHeight - i) / (viewHeight * 1.0F);
            int startColor = getStartColor();
            gradientColors[0] = startColor;
            gradientColors[1] = getEndColor();
            // A new gradient is built for each row, since both end colours change with the row's
            // value.
            LinearGradient lineargradient = new LinearGradient(0.0F, 0.0F, viewWidth, 0.0F, gradientColors, null, Shader.TileMode.CLAMP);
            paint.setShader(lineargradient);
            canvas.drawLine(0.0F, i, viewWidth, i, paint);
        }
    }

    @Override
    public final void onLayout(boolean flag, int i, int j, int k, int l) {
        super.onLayout(flag, i, j, k, l);
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    /**
     * The saturation and value written here are overwritten on the next draw, so only the hue
     * lasts.
     */
    public void setColor(int i) {
        Color.colorToHSV(i, hsv);
        invalidate();
    }

    public void setmColorH(float h) {
        if (h > 360F || h < 0.0F) {
            return;
        }
        hsv[0] = h;
        invalidate();
    }
}
