/*
 * Draws two side-by-side rounded drop zones for a split layout; nothing is drawn while activeSide
 * is SIDE_NONE. The active half gets a stronger fill and stroke and a centered pill label. The
 * label text comes from the "place" strings when emptySide equals activeSide, and from the
 * "release" strings otherwise. Both setters store a new value and redraw only when it changes. The
 * view is neither clickable nor focusable.
 */
package com.welsarex.miu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.welsarex.miu.R;

public class SplitDropPreviewView extends View {
    public static final int SIDE_NONE = -1;
    public static final int SIDE_LEFT = 0;
    public static final int SIDE_RIGHT = 1;

    public final Paint activeFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint inactiveFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint activeStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint inactiveStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint labelBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF leftRect = new RectF();
    public final RectF rightRect = new RectF();
    public final RectF labelRect = new RectF();

    /**
     * SIDE_NONE hides the whole preview. In onDraw, any value other than SIDE_LEFT puts the label
     * on the right half.
     */
    public int activeSide = SIDE_NONE;
    /**
     * Compared with activeSide to choose between the place and release wording.
     */
    public int emptySide = SIDE_NONE;

    public SplitDropPreviewView(Context context) {
        super(context);
        initPaints(context);
    }

    public final void initPaints(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        activeFillPaint.setColor(0x240A84FF);
        inactiveFillPaint.setColor(0x0D1A6BF0);
        activeStrokePaint.setStyle(Paint.Style.STROKE);
        activeStrokePaint.setStrokeWidth(3f * density);
        activeStrokePaint.setColor(0xFF0A84FF);
        inactiveStrokePaint.setStyle(Paint.Style.STROKE);
        inactiveStrokePaint.setStrokeWidth(2f * density);
        inactiveStrokePaint.setColor(0xFF1A6BF0);
        labelBackgroundPaint.setColor(0xE6FFFFFF);
        labelPaint.setColor(0xFF0A84FF);
        labelPaint.setTextSize(13f * density);
        labelPaint.setFakeBoldText(true);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        // Not clickable, so it doesn't consume touches and can sit over other content.
        setClickable(false);
        setFocusable(false);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(activeSide == SIDE_NONE) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float margin = 8f * density;
        float gap = 4f * density;
        // Each half gets the width left after two margins and one gap. At density 3 on 1080px,
        // that is (1080 − 48 − 12) / 2 = 510px.
        float width = (getWidth() - margin * 2f - gap) / 2f;
        float bottom = getHeight() - margin;
        float radius = 14f * density;
        // If either half would be under 40dp wide or tall, nothing is drawn.
        if(width < 40f * density || bottom - margin < 40f * density) {
            return;
        }
        leftRect.set(margin, margin, width + margin, bottom);
        // The right half runs from width + margin + gap to the far margin, which gives the same
        // width: 546..1056 in the example above.
        rightRect.set(width + margin + gap, margin, getWidth() - margin, bottom);
        boolean leftActive = activeSide == SIDE_LEFT;
        // The fill is drawn before the stroke, so the outline sits on top.
        canvas.drawRoundRect(leftRect, radius, radius, leftActive ? activeFillPaint : inactiveFillPaint);
        canvas.drawRoundRect(leftRect, radius, radius, leftActive ? activeStrokePaint : inactiveStrokePaint);
        boolean rightActive = activeSide == SIDE_RIGHT;
        canvas.drawRoundRect(rightRect, radius, radius, rightActive ? activeFillPaint : inactiveFillPaint);
        canvas.drawRoundRect(rightRect, radius, radius, rightActive ? activeStrokePaint : inactiveStrokePaint);

        RectF activeRect = activeSide == SIDE_LEFT ? leftRect : rightRect;
        String text;
        if(emptySide == activeSide) {
            text = activeSide == SIDE_LEFT ? getResources().getString(R.string.browser_split_place_left) :
                    getResources().getString(R.string.browser_split_place_right);
        } else {
            text = activeSide == SIDE_LEFT ? getResources().getString(R.string.browser_split_release_left) :
                    getResources().getString(R.string.browser_split_release_right);
        }
        float textWidth = labelPaint.measureText(text);
        // The pill adds 16dp of padding on each side of the text. A corner radius of half the 30dp
        // height fully rounds both ends.
        float labelWidth = textWidth + 32f * density;
        float labelHeight = 30f * density;
        float centerX = activeRect.centerX();
        float centerY = activeRect.centerY();
        labelRect.set(centerX - labelWidth / 2f, centerY - labelHeight / 2f, centerX + labelWidth / 2f, centerY + labelHeight / 2f);
        canvas.drawRoundRect(labelRect, labelHeight / 2f, labelHeight / 2f, labelBackgroundPaint);
        Paint.FontMetrics fontMetrics = labelPaint.getFontMetrics();
        // Vertically centers the glyphs, since ascent is negative and descent positive. With
        // ascent −30 and descent 8, the baseline is centerY + 11.
        float baseline = centerY - (fontMetrics.ascent + fontMetrics.descent) / 2f;
        canvas.drawText(text, centerX, baseline, labelPaint);
    }

    /**
     * Returning early on an unchanged value avoids a redundant invalidate during repeated drag
     * updates.
     */
    public void setActiveSide(int side) {
        if(activeSide == side) {
            return;
        }
        activeSide = side;
        invalidate();
    }

    public void setEmptySide(int side) {
        if(emptySide == side) {
            return;
        }
        emptySide = side;
        invalidate();
    }

    /**
     * The constructor used for inflation from a layout; it sets up the same paints.
     */
    public SplitDropPreviewView(Context context, AttributeSet set) {
        super(context, set);
        initPaints(context);
    }
}
