/*
 * Drags an overlay window and reports a tap when the finger lifts without having moved more than 5
 * px from its DOWN point. DOWN records the start point. Each MOVE adds the whole-pixel change
 * since the last recorded point to the window's layout params, pushes them to the WindowManager
 * and repositions the rotate handle through the service. UP calls onFrameTapped unless a drag was
 * seen. lastX, lastY and dragged are one-element arrays, so their values are shared with whoever
 * built the listener.
 */
package com.welsarex.miu.service;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

public final class DragTouchListener implements View.OnTouchListener {
    public final FloatingBallService service;
    public final float[] lastX;
    public final float[] lastY;
    public final boolean[] dragged;
    public final WindowManager.LayoutParams layoutParams;
    public final WindowManager windowManager;
    public final FrameLayout container;
    public final FloatingBallService.Floating3DRotateHandleRef[] handleRef;
    /**
     * downX and downY keep the DOWN point for the whole gesture, while lastX and lastY advance
     * with every move.
     */
    private float downX;
    private float downY;

    public DragTouchListener(FloatingBallService floatingBallService, float[] lastX, float[] lastY, boolean[] dragged, WindowManager.LayoutParams layoutParams, WindowManager windowManager, FrameLayout frameLayout, FloatingBallService.Floating3DRotateHandleRef[] handleRef) {
        this.service = floatingBallService;
        this.lastX = lastX;
        this.lastY = lastY;
        this.dragged = dragged;
        this.layoutParams = layoutParams;
        this.windowManager = windowManager;
        this.container = frameLayout;
        this.handleRef = handleRef;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int actionMasked = motionEvent.getActionMasked();
        float[] lastX = this.lastX;
        float[] lastY = this.lastY;
        boolean[] dragged = this.dragged;
        // 0 is ACTION_DOWN. Returning true consumes the DOWN, which keeps this gesture's MOVE and
        // UP events coming to this listener.
        if (actionMasked == 0) {
            lastX[0] = motionEvent.getRawX();
            lastY[0] = motionEvent.getRawY();
            this.downX = lastX[0];
            this.downY = lastY[0];
            dragged[0] = false;
            return true;
        }
        // 1 is ACTION_UP and 2 is ACTION_MOVE. Other actions, such as CANCEL, are not consumed and
        // leave dragged as it was.
        if (actionMasked != 1) {
            if (actionMasked != 2) {
                return false;
            }
            float rawX = motionEvent.getRawX() - lastX[0];
            float rawY = motionEvent.getRawY() - lastY[0];
            // The 5 px threshold compares the distance from DOWN, so a slow drag in small steps
            // does not count as a tap.
            if (Math.abs(motionEvent.getRawX() - this.downX) > 5.0f || Math.abs(motionEvent.getRawY() - this.downY) > 5.0f) {
                dragged[0] = true;
            }
            WindowManager.LayoutParams layoutParams = this.layoutParams;
            // The cast moves the window by whole pixels; for example, a step of 4.7 moves the
            // window by 4 and the fraction is carried into the next step.
            layoutParams.x += (int) rawX;
            layoutParams.y += (int) rawY;
            this.windowManager.updateViewLayout(this.container, layoutParams);
            // handleRef[0] is read on every move, so a handle stored in the array after
            // construction is still repositioned.
            FloatingBallService.Floating3DRotateHandleRef floating3DRotateHandleRef = this.handleRef[0];
            this.service.updateRotateHandlePosition(this.windowManager, floating3DRotateHandleRef, layoutParams);
            lastX[0] += (int) rawX;
            lastY[0] += (int) rawY;
            return true;
        }
        // A release without dragging counts as a tap
        if (!dragged[0]) {
            FloatingBallService.onFrameTapped(this.container);
        }
        return true;
    }
}
