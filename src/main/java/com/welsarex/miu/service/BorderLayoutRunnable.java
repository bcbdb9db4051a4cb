/*
 * Sizes and styles two translucent grey panels, one pinned to the top and one to the bottom of a
 * FrameLayout, plus a full-width border strip on the inner edge of each. All sizes come from the
 * service's selection overlay height plus offset. It then attaches a
 * FloatingBallService.BorderTouchListener to each border, paired with the panel that border edges.
 * Because it reads getHeight(), it must run after the overlay has been laid out; before that the
 * height is 0 and everything is sized from offset alone.
 */
package com.welsarex.miu.service;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Lays out the top and bottom shade panels and their draggable borders,
 * sized from the current height of the service's selection overlay.
 */
public final class BorderLayoutRunnable implements Runnable {
    public final FloatingBallService service;
    public final int offset, width, borderHeight, borderColor;
    public final View leftBorder, topBorder, bottomPanel, bottomBorder;

    public BorderLayoutRunnable(FloatingBallService service, int offset, int width, View leftBorder, int borderHeight, View topBorder, int borderColor, View bottomPanel, View bottomBorder) {
        this.service = service;
        this.offset = offset;
        this.width = width;
        this.leftBorder = leftBorder;
        this.borderHeight = borderHeight;
        this.topBorder = topBorder;
        this.borderColor = borderColor;
        this.bottomPanel = bottomPanel;
        this.bottomBorder = bottomBorder;
    }

    @Override
    public final void run() {
        // Example: an overlay of 1000 px with offset 0 gives height 1000, a top panel of 100 px
        // and a bottom panel of 1000 - 850 = 150 px.
        int height = service.selectionOverlay.getHeight() + offset;

        FrameLayout.LayoutParams leftParams = new FrameLayout.LayoutParams(width, (int) (height * 0.1f), Gravity.TOP);
        leftBorder.setLayoutParams(leftParams);
        leftBorder.setBackgroundColor(Color.argb(220, 80, 80, 80));
        leftBorder.setAlpha(0.6f);

        // -1 is MATCH_PARENT, so both border strips span the parent's full width while the panels
        // use the given width.
        FrameLayout.LayoutParams topBorderParams = new FrameLayout.LayoutParams(-1, borderHeight, Gravity.TOP);
        // Puts the strip inside the top panel's lower edge: a 100 px panel with a 10 px border
        // gives a margin of 90.
        topBorderParams.topMargin = leftParams.height - borderHeight;
        topBorder.setLayoutParams(topBorderParams);
        topBorder.setBackgroundColor(borderColor);
        topBorder.setTag("topBorder");

        FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(width, height - (int) (height * 0.85f), Gravity.BOTTOM);
        bottomPanel.setLayoutParams(bottomParams);
        bottomPanel.setBackgroundColor(Color.argb(220, 80, 80, 80));
        bottomPanel.setAlpha(0.6f);

        FrameLayout.LayoutParams bottomBorderParams = new FrameLayout.LayoutParams(-1, borderHeight, Gravity.BOTTOM);
        // Mirrors the top pair: a 150 px bottom panel with a 10 px border gives a 140 px bottom
        // margin, so the strip lies on the panel's upper edge.
        bottomBorderParams.bottomMargin = bottomParams.height - borderHeight;
        bottomBorder.setLayoutParams(bottomBorderParams);
        bottomBorder.setBackgroundColor(borderColor);
        bottomBorder.setTag("bottomBorder");

        topBorder.setOnTouchListener(new FloatingBallService.BorderTouchListener(leftBorder, true));
        bottomBorder.setOnTouchListener(new FloatingBallService.BorderTouchListener(bottomPanel, false));
    }
}
