/*
 * Fills the whole view with a horizontal two-colour gradient. The right-hand colour is replaced by
 * setColor, or by setmColorH with that hue at full saturation and brightness, and each change
 * requests a redraw.
 */
package com.welsarex.miu.view.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class VirgoColorAView extends View {
    public final Paint paint;
    public int width;
    public RectF bounds;
    public final int[] gradientColors = new int[2];

    public VirgoColorAView(Context context, AttributeSet attributeset) {
        super(context, attributeset, 0);
        gradientColors[0] = Color.parseColor("");
        gradientColors[1] = Color.parseColor("");
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(android.graphics.Paint.Style.FILL);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The gradient is rebuilt on every draw so it follows the latest colours and the width
        // stored by onSizeChanged. CLAMP repeats the end colours past the span.
        LinearGradient lineargradient = new LinearGradient(0.0F, 0.0F, width, 0.0F, gradientColors, null, Shader.TileMode.CLAMP);
        paint.setShader(lineargradient);
        canvas.drawRect(bounds, paint);
    }

    @Override
    public final void onSizeChanged(int i, int j, int k, int l) {
        super.onSizeChanged(i, j, k, l);
        bounds = new RectF(0.0F, 0.0F, i, j);
        width = i;
    }

    public void setColor(int i) {
        gradientColors[1] = i;
        invalidate();
    }

    public void setmColorH(float h) {
        // Hues outside 0 to 360 are ignored and the colour stays as it is. For example, h 120
        // becomes HSV (120, 1, 1), which is pure green.
        if (h > 360F || h < 0.0F) {
            return;
        }
        setColor(Color.HSVToColor(new float[]{
                h, 1.0F, 1.0F
        }));
    }
}
