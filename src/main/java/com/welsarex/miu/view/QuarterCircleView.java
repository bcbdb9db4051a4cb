package com.welsarex.miu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.graphics.ColorUtils;

/**
 * The delete zone in the screen's bottom corner while something is dragged: a quarter circle that
 * turns from grey to red as highlightFraction goes from 0 to 1.
 */
public class QuarterCircleView extends View {
    public float highlightFraction;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public QuarterCircleView(Context context) {
        this(context, null);
    }

    public QuarterCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateColors();
    }

    public void updateColors() {
        this.paint.setColor(ColorUtils.blendARGB(Color.argb(160, 60, 60, 60), Color.argb(220, 229, 57, 53), this.highlightFraction));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(getWidth(), getHeight(), Math.min(getWidth(), getHeight()), this.paint);
    }
}
