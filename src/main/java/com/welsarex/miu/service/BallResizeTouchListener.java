/*
 * Resizes a square floating window by vertical drag: each move adds the change in raw screen Y to
 * the current side length, clamps the result between dpToPx(80) and dpToPx(600), and applies it as
 * both width and height through the WindowManager, then asks the service to reposition the rotate
 * handle. The last Y and the current size live in slot 0 of arrays supplied by the caller and
 * stored by reference, so the creator sees every size change made here.
 */
package com.welsarex.miu.service;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

public final class BallResizeTouchListener implements View.OnTouchListener {
    public final FloatingBallService service;
    public final float[] lastRawY;
    public final int[] size;
    public final WindowManager.LayoutParams layoutParams;
    public final WindowManager windowManager;
    public final FrameLayout ballView;
    public final FloatingBallService.Floating3DRotateHandleRef[] rotateHandles;

    public BallResizeTouchListener(FloatingBallService service, float[] lastRawY, int[] size, WindowManager.LayoutParams layoutParams, WindowManager windowManager, FrameLayout ballView, FloatingBallService.Floating3DRotateHandleRef[] rotateHandles) {
        this.service = service;
        this.lastRawY = lastRawY;
        this.size = size;
        this.layoutParams = layoutParams;
        this.windowManager = windowManager;
        this.ballView = ballView;
        this.rotateHandles = rotateHandles;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        Context context = FloatingBallService.context;
        int actionMasked = event.getActionMasked();
        switch (actionMasked) {
            case 0:
                this.lastRawY[0] = event.getRawY();
                view.performHapticFeedback(1);
                return true;
            case 1:
            case 3:
                return true;
            case 2:
                // The difference is truncated toward zero, and because lastRawY is reset below, a
                // fraction of a pixel is dropped rather than carried. Example: size 300 and Y
                // moving from 500 to 520 give 320, if that lies within the limits.
                int delta = (int) (event.getRawY() - this.lastRawY[0]);
                int requestedSize = this.size[0];
                requestedSize += delta;
                int newSize = Math.max(this.service.dpToPx(80), Math.min(this.service.dpToPx(600), requestedSize));
                if (newSize != this.size[0]) {
                    this.size[0] = newSize;
                    this.layoutParams.width = newSize;
                    this.layoutParams.height = newSize;
                    this.windowManager.updateViewLayout(this.ballView, this.layoutParams);
                    service.updateRotateHandlePosition(windowManager, rotateHandles[0], layoutParams);
                }
                // Updated even when the size was clamped, so motion past a limit is not stored up
                // and reversing the drag resizes at once.
                this.lastRawY[0] = event.getRawY();
                return true;
            default:
                return false;
        }
    }
}
