/*
 * Positions a popup root next to an anchor view once layout has produced real sizes, then makes
 * the content panel visible. It removes itself on the first call, so placement runs only once. It
 * merges the anchor's screen bounds with the drag bar and brush mode views when they are shown,
 * then picks a side: beside the panel in canvas mode, above or below it otherwise. The result is
 * clamped to the screen margins. If any size is zero or the anchor reports (0,0), the popup is
 * centered instead.
 */
package com.welsarex.miu.service;

import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import unnamed.MathStringUtil;

class PopupPlacementLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final View contentPanel;
    public final View root;
    public final View target;

    public final FloatingBallService service;

    public PopupPlacementLayoutListener(FloatingBallService service, View root,
            View target, View contentPanel) {
        this.service = service;
        this.root = root;
        this.target = target;
        this.contentPanel = contentPanel;
    }

    @Override
    public final void onGlobalLayout() {
        // Removed first because setLayoutParams below requests another layout pass, which would
        // call this listener again.
        this.root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int[] location = new int[2];
        target.getLocationOnScreen(location);
        int w = target.getWidth();
        int h = target.getHeight();
        int pw = root.getWidth();
        int ph = root.getHeight();
        // Zero sizes or a (0,0) anchor location are treated as not yet laid out, so the popup is
        // centered rather than placed from these numbers.
        if (pw == 0 || ph == 0 || w == 0 || h == 0 || (location[0] == 0 && location[1] == 0)) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) root.getLayoutParams();
            params.leftMargin = 0;
            params.topMargin = 0;
            params.gravity = Gravity.CENTER;
            root.setLayoutParams(params);
            contentPanel.setVisibility(View.VISIBLE);
            return;
        }

        int margin = service.dpToPx(8);
        int screenW = service.getScreenWidth();
        int screenH = service.getScreenHeight();
        int statusBarH = service.getStatusBarHeight();

        // Bounds of the anchor view
        int panelL = location[0], panelT = location[1];
        int panelR = panelL + w, panelB = panelT + h;

        // Expand by other panel views
        View dragBar = service.dragBar;
        // A view is included only when shown and sized, so a hidden bar does not stretch the
        // bounds.
        if (dragBar != null && dragBar.isShown() && dragBar.getWidth() > 0 && dragBar.getHeight() > 0) {
            int[] dl = new int[2];
            dragBar.getLocationOnScreen(dl);
            panelL = Math.min(panelL, dl[0]);
            panelT = Math.min(panelT, dl[1]);
            panelR = Math.max(panelR, dl[0] + dragBar.getWidth());
            panelB = Math.max(panelB, dl[1] + dragBar.getHeight());
        }
        View brushMode = service.brushMode;
        if (brushMode != null && brushMode.isShown() && brushMode.getWidth() > 0 && brushMode.getHeight() > 0) {
            int[] ml = new int[2];
            brushMode.getLocationOnScreen(ml);
            panelL = Math.min(panelL, ml[0]);
            panelT = Math.min(panelT, ml[1]);
            panelR = Math.max(panelR, ml[0] + brushMode.getWidth());
            panelB = Math.max(panelB, ml[1] + brushMode.getHeight());
        }
        // A 4 dp gap; at density 2.0 this gives 8 px.
        int gap = FloatingBallService.toPx(service.density * 4f);

        int x, y;
        if (service.inCanvasMode) {
            // Place beside the panel: to its right when the anchor is in the left half, else to its left
            boolean anchorOnLeft = location[0] < screenW / 2;
            int rightX = panelR + gap;
            // This position puts the popup's right edge gap pixels to the left of the panel.
            int leftX = panelL - gap - pw;

            boolean rightOk = rightX + pw <= screenW - margin;
            boolean leftOk = leftX >= margin;

            if (anchorOnLeft) {
                // Prefers the right side and moves left only when the right side overflows and the
                // left side fits; if neither fits, it stays right and the clamp below pulls it
                // back on screen.
                x = (!rightOk && leftOk) ? leftX : rightX;
            } else {
                x = (!leftOk && rightOk) ? rightX : leftX;
            }
            // Centers the popup vertically on the anchor: with anchor top 500, h 100 and popup
            // height 300, (100 - 300) / 2 + 500 = 400, before the status bar height is subtracted.
            y = (h - root.getHeight()) / 2 + location[1] - statusBarH;
        } else {
            // Place below the panel when the anchor is in the top half, else above it
            boolean anchorOnTop = location[1] < screenH / 2;
            // The status bar height is subtracted from both candidates, as in the canvas branch.
            int bottomY = panelB + gap - statusBarH;
            int topY = panelT - root.getHeight() - gap - statusBarH;

            boolean bottomOk = bottomY <= screenH - root.getHeight() - margin;
            boolean topOk = topY >= margin;

            // Prefers below when the anchor is in the top half and above otherwise, switching only
            // when the preferred side overflows and the other side fits.
            if (anchorOnTop) {
                y = (!bottomOk && topOk) ? topY : bottomY;
            } else {
                y = (!topOk && bottomOk) ? bottomY : topY;
            }
            x = MathStringUtil.divideOffset(w, pw, 2, location[0]);
        }

        // Clamp to screen
        x = Math.max(margin, Math.min(x, screenW - pw - margin));
        y = Math.max(margin, Math.min(y, screenH - root.getHeight() - margin));

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) root.getLayoutParams();
        params.leftMargin = x;
        params.topMargin = y;
        // START | TOP makes the margins act as absolute offsets, replacing the CENTER gravity used
        // by the fallback path.
        params.gravity = Gravity.START | Gravity.TOP;
        root.setLayoutParams(params);

        // In both paths the panel becomes visible only after the position has been set.
        contentPanel.setVisibility(View.VISIBLE);
    }
}
