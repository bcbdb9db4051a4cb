package com.welsarex.miu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Amount text of a VIP option. With the gradient stroke enabled (the selected option) the text is
 * drawn with a gradient outline under its fill; disabled, it is plain text.
 */
public class GradientStrokeAmountTextView extends AppCompatTextView {
    public boolean gradientStrokeEnabled;

    public GradientStrokeAmountTextView(Context context) {
        super(context);
    }

    public GradientStrokeAmountTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGradientStrokeEnabled(boolean enabled) {
        this.gradientStrokeEnabled = enabled;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!gradientStrokeEnabled) {
            super.onDraw(canvas);
            return;
        }
        Paint paint = getPaint();
        // Outline first, with a gradient across the view, then the fill on top of it.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getTextSize() / 8f);
        paint.setShader(new LinearGradient(0, 0, getWidth(), 0, 0xFFFFB300, 0xFFFF5722, Shader.TileMode.CLAMP));
        super.onDraw(canvas);
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0f);
        super.onDraw(canvas);
    }
}
