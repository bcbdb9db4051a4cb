package com.welsarex.miu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Preview of the unified tool offset: two axes through the centre and a dot at (offsetX, -offsetY),
 * both kept within maxOffset.
 */
public class OffsetAxisView extends View {
    public int maxOffset = 40;
    public int offsetX;
    public int offsetY;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnOffsetChangeListener {
        void onOffsetChanged(int value);
    }

    public OffsetAxisView(Context context) {
        super(context);
    }

    public OffsetAxisView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2.0f;
        float cy = getHeight() / 2.0f;
        this.paint.setColor(0xFF9E9E9E);
        this.paint.setStrokeWidth(2.0f);
        canvas.drawLine(0.0f, cy, getWidth(), cy, this.paint);
        canvas.drawLine(cx, 0.0f, cx, getHeight(), this.paint);
        float scale = Math.min(cx, cy) / Math.max(1, this.maxOffset);
        this.paint.setColor(0xFF2196F3);
        canvas.drawCircle(cx + this.offsetX * scale, cy - this.offsetY * scale, 8.0f, this.paint);
    }
}
