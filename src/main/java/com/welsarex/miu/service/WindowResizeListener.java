/*
 * Resize handle on the window's lower start corner. Dragging moves the left edge with the finger
 * while the right edge stays fixed, and the bottom follows the finger. Release saves the size as
 * screen ratios. The new x is written to windowParams before resizeWindow, which limits the width
 * by the space right of x.
 */
package com.welsarex.miu.service;

import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

/** 窗口缩放监听器，处理用户拖拽左下角缩放手柄调整窗口大小。 */
class WindowResizeListener implements View.OnTouchListener {
    public int startWidth;
    public int startHeight;
    public int startX;
    public float touchDownX;
    public float touchDownY;
    public final BrowserManager owner;
    public boolean resizing;

    public WindowResizeListener(BrowserManager owner) {
        this.owner = owner;
        this.resizing = false;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (this.owner.floatView == null || this.owner.windowManager == null || this.owner.windowParams == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.startWidth = this.owner.floatView.getWidth();
                this.startHeight = this.owner.floatView.getHeight();
                if (this.startWidth <= 0 || this.startHeight <= 0) {
                    this.owner.floatView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
                    this.startWidth = this.owner.floatView.getMeasuredWidth();
                    this.startHeight = this.owner.floatView.getMeasuredHeight();
                }
                // The right edge held fixed during the drag is derived from this x and the start
                // width.
                this.startX = this.owner.windowParams.x;
                this.touchDownX = event.getRawX();
                this.touchDownY = event.getRawY();
                this.resizing = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - this.touchDownX;
                float dy = event.getRawY() - this.touchDownY;
                if (!this.resizing && (Math.abs(dx) > 10.0F || Math.abs(dy) > 10.0F)) {
                    this.resizing = true;
                    v.performHapticFeedback(1);
                }
                if (this.resizing) {
                    DisplayMetrics dm = new DisplayMetrics();
                    this.owner.windowManager.getDefaultDisplay().getMetrics(dm);
                    int sw = dm.widthPixels;
                    int minWidth = this.owner.dpToPx(200.0F);
                    int minHeight = this.owner.dpToPx(200.0F);
                    // Dragging left (negative dx) widens the window. Height grows downward with dy
                    // and has a floor of 200 dp.
                    int newWidth = (int) ((float) this.startWidth - dx);
                    int newHeight = Math.max(minHeight, (int) ((float) this.startHeight + dy));
                    // 右边缘保持不动，左边缘随手指移动
                    int rightEdge = this.startX + this.startWidth;
                    if (newWidth < minWidth) {
                        newWidth = minWidth;
                    }
                    int newX = rightEdge - newWidth;
                    // Example at density 3 (minimum 600 px): x 100 and width 900 fix the right
                    // edge at 1000. A dx of -200 asks for width 1100 at x -100, which is clamped
                    // to x 0 and width 1000. A dx of +800 gives width 600 at x 400.
                    if (newX < 0) {
                        newX = 0;
                        newWidth = rightEdge < minWidth ? minWidth : rightEdge;
                    }
                    // If the window would pass the screen's right edge, it is shifted left, then
                    // narrowed to the remaining width but not below the minimum.
                    if (newX + newWidth > sw) {
                        int shiftedX = newX - (newX + newWidth - sw);
                        newX = shiftedX >= 0 ? shiftedX : 0;
                        newWidth = sw - newX < minWidth ? minWidth : sw - newX;
                    }
                    // x is set first because resizeWindow measures the allowed width from the
                    // current x.
                    this.owner.windowParams.x = newX;
                    BrowserManager.resizeWindow(this.owner, newWidth, newHeight);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a real resize saves the size; x itself is not saved here.
                if (this.resizing) {
                    this.owner.saveSize(this.owner.windowParams.width, this.owner.windowParams.height);
                }
                this.resizing = false;
                return true;
            default:
                return false;
        }
    }
}
