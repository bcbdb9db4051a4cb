/*
 * Finishes showing the drawing toolbar just before it is drawn, once it has been laid out.
 */
package com.welsarex.miu.activity;

import android.view.ViewTreeObserver;

class DrawingToolbarShowPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    public final BrowserActivity activity;
    public final int dockSide;

    public DrawingToolbarShowPreDrawListener(BrowserActivity browserActivity, int i) {
        this.activity = browserActivity;
        this.dockSide = i;
    }

    @Override
    public boolean onPreDraw() {
        // Without a toolbar, the frame goes ahead unchanged.
        if (this.activity.drawingToolbar == null) {
            return true;
        }
        // Removed first so that this runs only once; returning true lets the frame draw.
        this.activity.drawingToolbar.getViewTreeObserver().removeOnPreDrawListener(this);
        // The dock side is set without animation, and the tool state and paint settings are
        // applied before the pop-in starts.
        this.activity.drawingToolbar.setDockSideAnimated(this.dockSide, false);
        this.activity.drawingToolbar.refreshToolState();
        this.activity.applyPaintSettings();
        this.activity.popInView(this.activity.drawingToolbar);
        return true;
    }
}
