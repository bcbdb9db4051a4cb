package com.welsarex.miu.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/**
 * Draws the "---" it covers in a note as a horizontal rule across the line.
 */
public class HorizontalDividerSpan extends ReplacementSpan {
    public final int thickness;
    public final int color;

    public HorizontalDividerSpan(int thickness, int color) {
        this.thickness = thickness;
        this.color = color;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Takes the rest of the line, so the rule spans the editor's width.
        return 4096;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Paint rule = new Paint(Paint.ANTI_ALIAS_FLAG);
        rule.setColor(color);
        rule.setStrokeWidth(Math.max(1, thickness));
        float mid = (top + bottom) / 2f;
        canvas.drawLine(x, mid, canvas.getClipBounds().right, mid, rule);
    }
}
