package com.welsarex.miu.view;

import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * First pre-draw of a new drag ghost: the ghost now has its layout, so it is placed under the
 * finger before it is drawn, and the listener removes itself.
 */
public final class DragGhostPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    public final BrowserDrawingToolbar this$0;

    public final ImageView ghost;

    public DragGhostPreDrawListener(BrowserDrawingToolbar toolbar, ImageView ghost) {
        this.this$0 = toolbar;
        this.ghost = ghost;
    }

    @Override
    public boolean onPreDraw() {
        ViewTreeObserver observer = this.ghost.getViewTreeObserver();
        if (observer.isAlive()) {
            observer.removeOnPreDrawListener(this);
        }
        BrowserDrawingToolbar toolbar = this.this$0;
        if (toolbar.dragGhostView == this.ghost) {
            toolbar.updateDragGhost(toolbar.sortMoveRawX, toolbar.sortMoveRawY);
        }
        return true;
    }
}
