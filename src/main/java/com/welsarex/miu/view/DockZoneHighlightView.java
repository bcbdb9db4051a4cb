/*
 * Overlays rounded outline boxes with centred labels on three dock targets, chrome, upper page and
 * lower page, and marks the active one with a thicker, brighter border. The rects are public, and
 * this class never sizes them; onDraw reads them as they stand and draws nothing unless
 * highlightEnabled is true. setActiveZone picks the emphasized zone, while the left and right
 * rects and constants are never drawn.
 */
package com.welsarex.miu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.welsarex.miu.R;

/**
 * 停靠区域高亮层，绘制 chrome、页面上半、页面下半三个区域；
 *   左右区域不绘制
 */
public class DockZoneHighlightView extends View {

    // 区域常量
    public static final int ZONE_CHROME = 0;
    public static final int ZONE_PAGE_TOP = 1;
    public static final int ZONE_PAGE_BOTTOM = 2;
    public static final int ZONE_LEFT = 3;
    public static final int ZONE_RIGHT = 4;
    public static final int ZONE_NONE = -1;

    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint activeBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final RectF chromeRect = new RectF();
    public final RectF topRect = new RectF();
    public final RectF bottomRect = new RectF();
    public final RectF leftRect = new RectF();
    public final RectF rightRect = new RectF();

    /**
     * ZONE_NONE by default, so no zone is emphasized; any value outside 0..2 has the same effect
     * on drawing.
     */
    public int activeZone = ZONE_NONE;
    /**
     * False by default, so the overlay stays blank until the flag is set.
     */
    public boolean highlightEnabled;

    public DockZoneHighlightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(0x00000000);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(0xFF1A6BF0);
        activeBorderPaint.setStyle(Paint.Style.STROKE);
        activeBorderPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        activeBorderPaint.setColor(0xFF0A84FF);
        labelPaint.setColor(0xFF1A6BF0);
        labelPaint.setTextSize(13 * getResources().getDisplayMetrics().density);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setAntiAlias(true);
        // Not clickable or focusable, so default View touch handling does not consume events.
        setClickable(false);
        setFocusable(false);
        // Ensures onDraw actually runs for this plain View.
        setWillNotDraw(false);
    }

    public final void drawZone(Canvas canvas, RectF rect, float radius, boolean isActive, String label) {
        // Rects under 2 px in either direction, such as a never-set empty RectF, are skipped so no
        // label floats over nothing.
        if (rect.width() < 2 || rect.height() < 2) return;
        fillPaint.setColor(isActive ? 0x00000000 : 0x00000000);
        canvas.drawRoundRect(rect, radius, radius, fillPaint);
        canvas.drawRoundRect(rect, radius, radius, isActive ? activeBorderPaint : borderPaint);
        labelPaint.setColor(isActive ? 0xFF0A84FF : 0xFF1A6BF0);
        // The baseline is centred using ascent (negative) and descent; e.g. ascent -12 and descent
        // 3 put the baseline at centerY + 4.5, so the glyph box's middle lands on the rect's
        // centre.
        float textY = rect.centerY() - labelPaint.descent() / 2f - labelPaint.ascent() / 2f;
        canvas.drawText(label, rect.centerX(), textY, labelPaint);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!highlightEnabled) return;

        // A 12 dp corner radius, recomputed each frame from the current density.
        float cornerR = 12 * getResources().getDisplayMetrics().density;

        // chrome 区域
        drawZone(canvas, chromeRect, cornerR,
                activeZone == ZONE_CHROME, getContext().getString(R.string.browser_paint_dock_chrome));
        // 页面上半
        drawZone(canvas, topRect, cornerR,
                activeZone == ZONE_PAGE_TOP, getContext().getString(R.string.browser_paint_dock_top));
        // 页面下半
        drawZone(canvas, bottomRect, cornerR,
                activeZone == ZONE_PAGE_BOTTOM, getContext().getString(R.string.browser_paint_dock_bottom));
    }

    public void setActiveZone(int zone) {
        // Returns early on a repeated zone, skipping a redraw that would change nothing.
        if (activeZone == zone) return;
        activeZone = zone;
        invalidate();
    }
}
