package com.welsarex.miu.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.widget.TextView;

/**
 * An image in a note. It covers its "[[img:...]]" tag in the text and draws the picture at
 * scale times its base size, with an optional selection border, a centred overlay icon and a
 * caption line below.
 */
public class ResizableImageSpan extends ImageSpan {
    public String src;
    public float scale = 1.0f;
    public int baseWidth;
    public int baseHeight;
    public int displayWidth;
    public int displayHeight;
    public boolean showBorder = false;
    public String caption;
    public boolean showOverlay = false;
    public Drawable overlayIcon;

    public ResizableImageSpan(Drawable drawable, String src) {
        super(drawable, ImageSpan.ALIGN_BOTTOM);
        this.src = src;
        Rect bounds = drawable.getBounds();
        this.baseWidth = bounds.width() > 0 ? bounds.width() : drawable.getIntrinsicWidth();
        this.baseHeight = bounds.height() > 0 ? bounds.height() : drawable.getIntrinsicHeight();
        this.displayWidth = this.baseWidth;
        this.displayHeight = this.baseHeight;
        if (bounds.isEmpty() && this.baseWidth > 0 && this.baseHeight > 0) {
            drawable.setBounds(0, 0, this.baseWidth, this.baseHeight);
        }
    }

    /** percent is the size in percent of the base size, e.g. 50 for half size. */
    public final void resize(float percent, TextView view, boolean relayout) {
        this.scale = percent / 100.0f;
        this.displayWidth = Math.max(1, Math.round(this.baseWidth * this.scale));
        this.displayHeight = Math.max(1, Math.round(this.baseHeight * this.scale));
        getDrawable().setBounds(0, 0, this.displayWidth, this.displayHeight);
        if (view != null) {
            if (relayout) {
                // The span's size changed, so the text is re-laid out through a span change.
                CharSequence text = view.getText();
                if (text instanceof android.text.Spannable) {
                    android.text.Spannable spannable = (android.text.Spannable) text;
                    int start = spannable.getSpanStart(this);
                    int end = spannable.getSpanEnd(this);
                    if (start >= 0 && end > start) {
                        spannable.setSpan(this, start, end, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                view.requestLayout();
            }
            view.invalidate();
        }
    }

    public final void setBorderVisible(TextView view, boolean visible) {
        this.showBorder = visible;
        if (view != null) view.invalidate();
    }

    public final void setOverlay(TextView view, boolean visible, Drawable icon) {
        this.showOverlay = visible;
        this.overlayIcon = icon;
        if (view != null) view.invalidate();
    }

    public final void updateCaption(TextView view, String caption) {
        this.caption = caption;
        if (view != null) {
            // The caption's line changes the span's height, so the text is re-laid out through a span change.
            if (view.getText() instanceof android.text.Spannable) {
                android.text.Spannable spannable = (android.text.Spannable) view.getText();
                int start = spannable.getSpanStart(this);
                if (start >= 0) spannable.setSpan(this, start, spannable.getSpanEnd(this), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            view.requestLayout();
            view.invalidate();
        }
    }

    public final int captionHeight(Paint paint) {
        if (caption == null || caption.isEmpty()) return 0;
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        return fm.descent - fm.ascent;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect rect = getDrawable().getBounds();
        int height = rect.height() + captionHeight(paint);
        if (fm != null) {
            fm.ascent = -height;
            fm.descent = 0;
            fm.top = fm.ascent;
            fm.bottom = 0;
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        int captionH = captionHeight(paint);
        int imageTop = bottom - captionH - rect.height();
        canvas.save();
        canvas.translate(x, imageTop);
        drawable.draw(canvas);
        canvas.restore();
        if (showBorder) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(4.0f);
            border.setColor(0xFF2196F3);
            canvas.drawRect(x, imageTop, x + rect.width(), imageTop + rect.height(), border);
        }
        if (showOverlay && overlayIcon != null) {
            int size = Math.min(Math.min(rect.width(), rect.height()), 96);
            int left = (int) x + (rect.width() - size) / 2;
            int iconTop = imageTop + (rect.height() - size) / 2;
            overlayIcon.setBounds(left, iconTop, left + size, iconTop + size);
            overlayIcon.draw(canvas);
        }
        if (captionH > 0) {
            Paint captionPaint = new Paint(paint);
            captionPaint.setColor(0xFF757575);
            float textWidth = captionPaint.measureText(caption);
            float cx = x + Math.max(0, (rect.width() - textWidth) / 2);
            canvas.drawText(caption, cx, bottom - paint.getFontMetricsInt().descent, captionPaint);
        }
    }
}
