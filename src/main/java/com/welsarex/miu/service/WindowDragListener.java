/*
 * Resize handle on the window's lower end corner. A drag changes width and height by the finger's
 * travel while the window's top-left stays put. resizeWindow clamps each step, and the final size
 * is saved as screen ratios on release.
 */
package com.welsarex.miu.service;

import android.view.MotionEvent;
import android.view.View;

/** 窗口缩放监听器，拖动时按位移调整窗口宽高。 */
class WindowDragListener implements View.OnTouchListener {
    public final BrowserManager owner;
    public float touchDownX;
    public float touchDownY;
    public int startWidth;
    public int startHeight;
    public boolean dragging;

    public WindowDragListener(BrowserManager owner) {
        this.owner = owner;
        this.dragging = false;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (this.owner.floatView == null || this.owner.windowManager == null || this.owner.windowParams == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The size at touch-down is the base for the whole drag. A view not yet laid out
                // is measured unconstrained instead.
                this.startWidth = this.owner.floatView.getWidth();
                this.startHeight = this.owner.floatView.getHeight();
                if (this.startWidth <= 0 || this.startHeight <= 0) {
                    this.owner.floatView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
                    this.startWidth = this.owner.floatView.getMeasuredWidth();
                    this.startHeight = this.owner.floatView.getMeasuredHeight();
                }
                this.touchDownX = event.getRawX();
                this.touchDownY = event.getRawY();
                this.dragging = false;
                // Returning true on down is needed to keep receiving the move and up events.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - this.touchDownX;
                float dy = event.getRawY() - this.touchDownY;
                // Movement under 10 px on both axes is ignored, so a tap does not resize.
                if (!this.dragging && (Math.abs(dx) > 10.0F || Math.abs(dy) > 10.0F)) {
                    this.dragging = true;
                    v.performHapticFeedback(1);
                }
                if (this.dragging) {
                    // Example: starting from 900x1500, a finger moved 100 right and 200 up asks
                    // for 1000x1300.
                    BrowserManager.resizeWindow(this.owner, (int) ((float) this.startWidth + dx), (int) ((float) this.startHeight + dy));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a real drag saves the size; a tap leaves the saved ratios alone.
                if (this.dragging) {
                    this.owner.saveSize(this.owner.windowParams.width, this.owner.windowParams.height);
                }
                this.dragging = false;
                return true;
            default:
                return false;
        }
    }
}
