package com.welsarex.miu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

/**
 * The mask of the step guide (GuideOverlayUtil): a dim layer over the whole view with a round-rect
 * hole at roundRect (corner radius cornerRadius, both in this view's pixels), a border around the
 * hole and the step's hint text below it, or above it when there is no room below.
 */
public class HollowRoundRectView extends View {
    public final RectF roundRect = new RectF();
    public int cornerRadius;
    public String hintText;
    public final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();

    public HollowRoundRectView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        this.maskPaint.setColor(0xB3000000);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(2.0f * density);
        this.borderPaint.setColor(Color.WHITE);
        this.textPaint.setColor(Color.WHITE);
        this.textPaint.setTextSize(16.0f * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setHintText(String text) {
        this.hintText = text;
        invalidate();
    }

    public void setBorderColor(int color) {
        this.borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.path.reset();
        this.path.setFillType(Path.FillType.EVEN_ODD);
        this.path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (!this.roundRect.isEmpty()) {
            this.path.addRoundRect(this.roundRect, this.cornerRadius, this.cornerRadius, Path.Direction.CW);
        }
        canvas.drawPath(this.path, this.maskPaint);
        if (this.roundRect.isEmpty()) {
            return;
        }
        canvas.drawRoundRect(this.roundRect, this.cornerRadius, this.cornerRadius, this.borderPaint);
        if (this.hintText == null || this.hintText.isEmpty()) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        int margin = (int) (24.0f * density);
        int width = Math.max(1, getWidth() - 2 * margin);
        StaticLayout layout = StaticLayout.Builder.obtain(this.hintText, 0, this.hintText.length(), this.textPaint, width)
                .setAlignment(Layout.Alignment.ALIGN_CENTER).build();
        float gap = 16.0f * density;
        float top = this.roundRect.bottom + gap;
        if (top + layout.getHeight() > getHeight()) {
            top = this.roundRect.top - gap - layout.getHeight();
        }
        canvas.save();
        canvas.translate(margin, Math.max(0, top));
        layout.draw(canvas);
        canvas.restore();
    }
}
