/*
 * Moves, resizes and taps a floating ball overlay in response to touches on it. One finger drags
 * the window by the change in raw pointer position. A second finger starts a pinch that scales the
 * stack view and resizes the window about its center. A release with no movement and no second
 * finger toggles the 3D controls. Gesture state lives in one-element arrays handed in by the
 * caller, so any other code holding the same arrays sees the moved and multi-touch flags. After
 * every layout change the rotate handle is repositioned to follow the window.
 */
package com.welsarex.miu.service;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.welsarex.miu.view.BlockStackView;

public final class BallTouchListener implements View.OnTouchListener {
    public final FloatingBallService service;
    /**
     * Each of these arrays is a one-element holder, and only index 0 is read or written here.
     */
    public final float[] lastRawX;
    public final float[] lastRawY;
    public final boolean[] moved;
    public final float[] initialSpan;
    public final float[] initialScale;
    public final BlockStackView stackView;
    public final int baseSize;
    public final int maxSize;
    public final int minSize;
    public final int padding;
    public final WindowManager.LayoutParams layoutParams;
    public final WindowManager windowManager;
    public final FrameLayout ballView;
    public final boolean[] multiTouch;
    public final FloatingBallService.Floating3DRotateHandleRef[] rotateHandles;
    /**
     * Raw position at ACTION_DOWN. It stays fixed for the whole gesture, while lastRawX and
     * lastRawY advance with each move.
     */
    private float downX;
    private float downY;

    public BallTouchListener(FloatingBallService service, float[] lastRawX, float[] lastRawY, boolean[] moved, boolean[] multiTouch, float[] initialSpan, float[] initialScale, BlockStackView stackView, int baseSize, int minSize, int maxSize, WindowManager.LayoutParams layoutParams, int padding, WindowManager windowManager, FrameLayout ballView, FloatingBallService.Floating3DRotateHandleRef[] rotateHandles) {
        this.service = service;
        this.lastRawX = lastRawX;
        this.lastRawY = lastRawY;
        this.moved = moved;
        this.multiTouch = multiTouch;
        this.initialSpan = initialSpan;
        this.initialScale = initialScale;
        this.stackView = stackView;
        this.baseSize = baseSize;
        this.minSize = minSize;
        this.maxSize = maxSize;
        this.layoutParams = layoutParams;
        this.padding = padding;
        this.windowManager = windowManager;
        this.ballView = ballView;
        this.rotateHandles = rotateHandles;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX[0] = event.getRawX();
                lastRawY[0] = event.getRawY();
                downX = lastRawX[0];
                downY = lastRawY[0];
                // A new gesture clears both flags, so it counts as a tap until movement or a
                // second finger says otherwise.
                moved[0] = false;
                multiTouch[0] = false;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2) {
                    multiTouch[0] = true;
                    // Setting moved as well keeps ACTION_UP from treating the end of a pinch as a
                    // tap, even after POINTER_UP has cleared multiTouch.
                    moved[0] = true;
                    // The span and scale at this moment are the baseline that every later pinch
                    // move is scaled against.
                    initialSpan[0] = FloatingBallService.pointerDistance(event);
                    initialScale[0] = stackView.getScaleFactor();
                    return true;
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // getPointerCount still includes the finger being lifted, so a count above two
                // means the pinch can go on. With exactly two, the gesture drops back to dragging.
                multiTouch[0] = event.getPointerCount() > 2;
                // Picks pointer 1 when pointer 0 is the one lifting, otherwise pointer 0, as the
                // finger left on the screen.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                // The remaining finger's local position is turned into raw coordinates by adding
                // pointer 0's raw-minus-local offset. The next drag delta then starts from that
                // finger, so the window does not jump.
                lastRawX[0] = event.getX(remaining) + (event.getRawX() - event.getX());
                lastRawY[0] = event.getY(remaining) + (event.getRawY() - event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (multiTouch[0] && event.getPointerCount() >= 2) {
                    float currentSpan = FloatingBallService.pointerDistance(event);
                    // A zero span, from two pointers at the same spot, would divide by zero, so
                    // that move changes nothing.
                    if (initialSpan[0] > 0f) {
                        // The scale is relative to the pinch start: an initial scale of 1.0 with
                        // the span growing from 200 to 300 gives 1.5.
                        float scaleFactor = initialScale[0] * currentSpan / initialSpan[0];
                        stackView.setScaleFactor(scaleFactor);
                        // With baseSize 100 and scale 1.5 this is 150, which is then clamped into
                        // the range minSize to maxSize. The stack view still receives the
                        // unclamped factor.
                        int baseDp = Math.round(baseSize * scaleFactor);
                        int newSizeDp = Math.min(maxSize, baseDp);
                        newSizeDp = Math.max(minSize, newSizeDp);
                        int oldWidth = layoutParams.width;
                        int oldHeight = layoutParams.height;
                        // Padding is added on both sides to give the window size.
                        int newSize = newSizeDp + padding * 2;
                        layoutParams.width = newSize;
                        layoutParams.height = newSize;
                        // Shifting by half the growth keeps the window centered: growing from 120
                        // to 180 moves x and y back by 30. Integer division drops an odd pixel.
                        layoutParams.x -= (newSize - oldWidth) / 2;
                        layoutParams.y -= (newSize - oldHeight) / 2;
                        windowManager.updateViewLayout(ballView, layoutParams);
                        service.updateRotateHandlePosition(windowManager, rotateHandles[0], layoutParams);
                    }
                    return true;
                } else {
                    // Deltas are taken from the last anchor rather than from DOWN, so each move
                    // applies only the change since the previous one.
                    float dx = event.getRawX() - lastRawX[0];
                    float dy = event.getRawY() - lastRawY[0];
                    // The 5-pixel threshold, measured from DOWN, only decides whether the gesture
                    // still counts as a tap. The window follows smaller moves too.
                    if (Math.abs(event.getRawX() - downX) > 5 || Math.abs(event.getRawY() - downY) > 5) {
                        moved[0] = true;
                    }
                    // The cast moves by whole pixels and the anchor advances by the same amount, so
                    // the fraction is carried into the next move.
                    layoutParams.x += (int) dx;
                    layoutParams.y += (int) dy;
                    windowManager.updateViewLayout(ballView, layoutParams);
                    service.updateRotateHandlePosition(windowManager, rotateHandles[0], layoutParams);
                    lastRawX[0] += (int) dx;
                    lastRawY[0] += (int) dy;
                    return true;
                }
            case MotionEvent.ACTION_UP:
                // Only a gesture that never crossed the move threshold and never had a second
                // finger counts as a tap.
                if (!moved[0] && !multiTouch[0]) {
                    FloatingBallService.toggleFloating3DControls(ballView);
                }
                multiTouch[0] = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // moved is left as it is, because the next ACTION_DOWN resets it.
                multiTouch[0] = false;
                return true;
            default:
                // Other actions are not consumed.
                return false;
        }
    }
}
