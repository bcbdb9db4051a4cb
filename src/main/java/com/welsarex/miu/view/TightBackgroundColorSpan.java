/*
 * Draws a span's background only as tall as the glyphs, from ascent to descent, rather than the
 * whole line box. When the host TextView's layout is available, it also covers only the span's
 * horizontal extent on each line. updateDrawState is empty, so BackgroundColorSpan never fills its
 * own box, and drawBackground paints the rectangle instead. It falls back to the full line width
 * if the view or its layout is gone, or if a measurement throws.
 */
package com.welsarex.miu.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;
import android.text.style.LineBackgroundSpan;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class TightBackgroundColorSpan extends BackgroundColorSpan implements LineBackgroundSpan {

    /**
     * Held weakly so that the span does not keep its TextView alive. Once the view is collected,
     * the rectangle spans the whole line.
     */
    public final WeakReference<TextView> viewRef;

    public TightBackgroundColorSpan(TextView view, int color) {
        super(color);
        this.viewRef = new WeakReference<>(view);
    }

    /**
     * BackgroundColorSpan would otherwise set the paint's bgColor, which fills the full line
     * height behind the text.
     */
    @Override
    public final void updateDrawState(TextPaint tp) {
        // 背景只在 drawBackground 中绘制
    }

    @Override
    public final void drawBackground(Canvas c, Paint p, int left, int right, int top, int baseline, int bottom,
                               CharSequence text, int start, int end, int lineNumber) {
        Paint.FontMetricsInt fm = p.getFontMetricsInt();
        if (fm == null) return;

        // ascent is negative, so with baseline 50, ascent -30 and descent 8, the rectangle runs
        // from 20 to 58, leaving out line-spacing padding.
        int drawTop = baseline + fm.ascent;
        int drawBottom = baseline + fm.descent;

        float rectLeft = left;
        float rectRight = right;

        if (text instanceof Spanned) {
            Spanned spanned = (Spanned) text;
            int sStart = spanned.getSpanStart(this);
            int sEnd = spanned.getSpanEnd(this);

            if (sStart >= 0 && sEnd > sStart) {
                TextView tv = viewRef.get();
                Layout layout = tv != null ? tv.getLayout() : null;

                if (layout != null) {
                    // Clips the span to the part that lies on this line; the line's characters are
                    // [start, end).
                    int lo = Math.max(sStart, start);
                    int hi = Math.min(sEnd, end);
                    if (lo < hi) {
                        try {
                            float scale = tv != null && tv.getResources() != null
                                    ? tv.getResources().getDisplayMetrics().density
                                    : 1f;
                            // The right edge is pulled in by 1 dp, which is 3 pixels at density 3.
                            float inset = scale;

                            float l = layout.getPrimaryHorizontal(lo);
                            float r;
                            // If the span ends mid-line, the right edge is the x position of its
                            // end offset. Otherwise the right edge comes from the last included
                            // character's position plus its measured width, not from the offset
                            // just past the line.
                            if (hi < end) {
                                r = layout.getPrimaryHorizontal(hi) - inset;
                            } else {
                                int lastIncInLine = hi - 1;
                                if (lastIncInLine >= lo && lastIncInLine >= start && lastIncInLine < end) {
                                    r = layout.getPrimaryHorizontal(lastIncInLine) + p.measureText(text, lastIncInLine, hi) - inset;
                                } else {
                                    r = layout.getPrimaryHorizontal(hi) - inset;
                                }
                            }
                            // Keeps the width from going negative, for example when a single
                            // narrow character is narrower than the inset.
                            if (r < l) {
                                r = l;
                            }
                            rectLeft = l;
                            rectRight = r;
                        } catch (Throwable ignored) {
                            // 仍用整行 left/right
                        }
                    }
                }
            }
        }

        // The same Paint is used for the text, so its colour and style are saved here and restored
        // after filling.
        int color = p.getColor();
        Paint.Style style = p.getStyle();

        p.setColor(getBackgroundColor());
        p.setStyle(Paint.Style.FILL);
        c.drawRect(rectLeft, drawTop, rectRight, drawBottom, p);

        p.setColor(color);
        p.setStyle(style);
    }
}
