/*
 * Records where a finger lands on a RecyclerView in screen-absolute coordinates. It writes into
 * one-element arrays shared with whoever created it, so that code can read the position after this
 * listener returns.
 */
package com.welsarex.miu.service;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

class RawTouchPositionListener extends RecyclerView.SimpleOnItemTouchListener {
    public final float[] rawX, rawY;

    public RawTouchPositionListener(float[] rawX, float[] rawY) {
        this.rawX = rawX;
        this.rawY = rawY;
    }

    @Override
    public final boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // 只记录手指按下的绝对屏幕坐标
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            rawX[0] = e.getRawX();
            rawY[0] = e.getRawY();
        }
        return false; // 不拦截事件
    }
}
