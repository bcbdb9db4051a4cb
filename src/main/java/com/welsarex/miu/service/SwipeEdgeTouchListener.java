/*
 * Watches vertical drags on a RecyclerView and clicks a target view at most once per gesture when
 * a drag passes 50 pixels under the right edge conditions. Those conditions are read from flags
 * shared through one-element arrays. After a click fires, every later move in the same gesture is
 * intercepted, so the list does not scroll.
 */
package com.welsarex.miu.service;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class SwipeEdgeTouchListener extends RecyclerView.SimpleOnItemTouchListener {
    public final boolean[] canScrollDown, canScrollUp;
    public final View targetView;

    public float lastY;          // 记录按下时的 Y 坐标，用来减法算位移
    public boolean isSwiping = false; // 标记是否已经触发了跳转，防连发

    public SwipeEdgeTouchListener(boolean[] canScrollUp, boolean[] canScrollDown, View targetView) {
        this.canScrollUp = canScrollUp;
        this.canScrollDown = canScrollDown;
        this.targetView = targetView;
    }

    @Override
    public final boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        int action = e.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            lastY = e.getY();
            isSwiping = false;
            return false;
        }
        else if (action == MotionEvent.ACTION_MOVE) {
            // 已经跳转过了，直接强制吞掉后续所有手势
            if (isSwiping) return true;

            if (!canScrollUp[0]) {
                // 用按下位置减去当前位置得到位移
                // dy > 0 是手指往上划，dy < 0 是手指往下划
                float dy = lastY - e.getY();

                // 位移阈值 50
                if (Math.abs(dy) > 50) {
                    // Nothing fires while canScrollUp[0] is true, and both directions also need
                    // the list to be unable to scroll up. An upward drag fires when
                    // canScrollDown[0] is false; a downward drag fires when it is true. For
                    // example, pressing at y 400 and moving to 340 gives dy 60, an upward drag
                    // past the threshold.
                    if (dy > 0 && !rv.canScrollVertically(-1) && !canScrollDown[0]) {
                        isSwiping = true;
                        targetView.performClick();
                        return true;
                    } else if (dy < 0 && !rv.canScrollVertically(-1) && canScrollDown[0]) {
                        isSwiping = true;
                        targetView.performClick();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public final void onTouchEvent(RecyclerView rv, MotionEvent e) {}
}
