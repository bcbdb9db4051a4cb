/*
 * Draws its text twice, first with a thick black stroke and then with a plain white fill on top,
 * so the text reads as white with a black outline. setZoomRatio turns a ratio into a short label
 * such as "2x" or "1.5x". onDraw briefly changes the shared text Paint and text color for the two
 * passes and puts them back at the end, so settings made elsewhere survive each frame.
 */
package com.welsarex.miu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

public class BrowserZoomIndicator extends AppCompatTextView {
    /**
     * Outline width in dp, turned into pixels on every draw so it tracks the display density; the
     * setter replaces non-positive values with 2.5.
     */
    public float strokeWidthDp = 2.5f;

    public BrowserZoomIndicator(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setIncludeFontPadding(false);
        // 关闭系统阴影层
        setShadowLayer(0, 0, 0, Color.TRANSPARENT);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // 1. 获取并保存 Paint 状态
        Paint paint = getPaint();
        float oldStrokeWidth = paint.getStrokeWidth();
        Paint.Style oldStyle = paint.getStyle();
        Paint.Join oldJoin = paint.getStrokeJoin();
        int oldColor = getCurrentTextColor();

        // 2. 开启描边绘制
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Round joins keep corners of the thick stroke from showing sharp spikes around glyph
        // corners.
        paint.setStrokeJoin(Paint.Join.ROUND);
        // dp -> px
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeWidthDp, getResources().getDisplayMetrics());
        paint.setStrokeWidth(px);

        // 3. 描边颜色：黑色
        setTextColor(0xFF000000);

        // 4. 执行描边
        super.onDraw(canvas);

        // 5. 开启前景绘制
        paint.setStyle(Paint.Style.FILL);
        // The fill pass must not grow the glyphs, or the white would cover the black outline.
        paint.setStrokeWidth(0);

        // 6. 填充颜色：白色
        setTextColor(0xFFFFFFFF);

        // 7. 执行填充
        super.onDraw(canvas);

        // 8. 恢复环境
        paint.setStyle(oldStyle);
        paint.setStrokeWidth(oldStrokeWidth);
        paint.setStrokeJoin(oldJoin);
        setTextColor(oldColor);
    }

    public void setStrokeWidthDp(float value) {
        // NaN also fails the > 0 test, so it falls back to 2.5 as well.
        strokeWidthDp = value > 0f ? value : 2.5f;
        invalidate();
    }

    public void setZoomRatio(float ratio) {
        float safeRatio = Float.isNaN(ratio) || ratio <= 0f ? 1.0f : ratio;
        // Rounds to one decimal: 1.96 gives round(19.6) = 20, then 2.0, which is near a whole
        // number, so the label is "2x". 1.54 gives 15, then 1.5, so "1.5x". NaN or 0 shows "1x".
        float roundedRatio = Math.round(safeRatio * 10f) / 10f;
        String text;
        if (Math.abs(roundedRatio - Math.round(roundedRatio)) < 0.05f) {
            text = Math.round(roundedRatio) + "x";
        } else {
            // Locale.US keeps the decimal point as "." whatever the device locale.
            text = String.format(Locale.US, "%.1fx", roundedRatio);
        }
        setText(text);
    }
}
