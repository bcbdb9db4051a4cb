/*
 * Moves and resizes a floating overlay window that holds one 3D section view: one finger drags the
 * window, two fingers pinch its square size, and a tap with no drag or pinch calls
 * FloatingBallService.onFloatingViewClick. onTouch picks one of six per-shape handlers by mode.
 * Each handler reads and writes the same one-element arrays, the section's FrameLayout params and
 * the window's params, then pushes the window through WindowManager.updateViewLayout and asks the
 * service to reposition the rotate handle. A gesture needs ACTION_DOWN first, since it resets the
 * drag origin and the flags that later events test.
 */
package com.welsarex.miu.service;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.welsarex.miu.view.ConeSectionView;
import com.welsarex.miu.view.CubeNetFoldView;
import com.welsarex.miu.view.CubeSectionView;
import com.welsarex.miu.view.CylinderSectionView;
import com.welsarex.miu.view.TriangularPrismSectionView;
import com.welsarex.miu.view.TruncatedConeSectionView;

/**
 * Touch listener for section view drag and pinch-resize.
 * Each mode corresponds to a different section view type.
 */
public final class SectionTouchListener implements View.OnTouchListener {

    public final FloatingBallService service;
    /**
     * Selects the handler: 0 cone, 1 cylinder, 2 triangular prism, 3 cube, 4 cube net fold, any
     * other value truncated cone. It must match sectionView's class, because the pinch branch
     * casts sectionView to that type and a mismatch throws ClassCastException on the first resize
     * frame.
     */
    public final int mode;
    /**
     * One-element arrays passed in by the caller, so their values live outside this listener and
     * any other holder of the same arrays sees the updates; only index 0 is read or written here.
     * lastX and lastY hold the raw screen position of the previous drag event.
     */
    public final float[] lastX, lastY;
    /**
     * moved decides whether ACTION_UP counts as a click; multiTouch marks an active pinch, and
     * while it is true the single-finger drag is skipped.
     */
    public final boolean[] moved, multiTouch;
    /**
     * Pinch baseline captured at ACTION_POINTER_DOWN: the finger distance then and the section
     * width then. Each resize scales from this baseline rather than from the last frame, so
     * rounding does not compound across events.
     */
    public final float[] startSpan;
    public final int[] startWidths;
    public final android.widget.FrameLayout.LayoutParams sectionParams;
    public final android.view.WindowManager.LayoutParams windowParams;
    /**
     * Bounds in pixels for the section's side, and the space added on each side of it: the pinch
     * sets the window side to the section size plus twice margin.
     */
    public final int minSize, maxSize, margin;
    public final View sectionView;
    public final android.view.WindowManager windowManager;
    public final android.widget.FrameLayout rootLayout;
    /**
     * Only rotateRefs[0] is used; it goes to service.updateRotateHandlePosition after every window
     * move or resize.
     */
    public final FloatingBallService.Floating3DRotateHandleRef[] rotateRefs;
    /**
     * Raw position of the ACTION_DOWN, kept per listener instance, against which the 5 px drag
     * threshold is measured.
     */
    private float downX, downY;

    public SectionTouchListener(FloatingBallService service,
            float[] lastX, float[] lastY, boolean[] moved, boolean[] multiTouch,
            float[] startSpan, int[] startWidths,
            android.widget.FrameLayout.LayoutParams sectionParams,
            android.view.WindowManager.LayoutParams windowParams,
            int minSize, int maxSize, View sectionView, int margin,
            android.view.WindowManager windowManager, android.widget.FrameLayout rootLayout,
            FloatingBallService.Floating3DRotateHandleRef[] rotateRefs, int mode) {
        this.service = service;
        this.lastX = lastX;
        this.lastY = lastY;
        this.moved = moved;
        this.multiTouch = multiTouch;
        this.startSpan = startSpan;
        this.startWidths = startWidths;
        this.sectionParams = sectionParams;
        this.windowParams = windowParams;
        this.minSize = minSize;
        this.maxSize = maxSize;
        this.sectionView = sectionView;
        this.margin = margin;
        this.windowManager = windowManager;
        this.rootLayout = rootLayout;
        this.rotateRefs = rotateRefs;
        this.mode = mode;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Every branch of the chosen handler returns true except for unlisted actions, so
        // returning true on ACTION_DOWN keeps the rest of the gesture coming to this listener.
        switch (mode) {
            case 0:
                return touchCone(v, event);
            case 1:
                return touchCylinder(v, event);
            case 2:
                return touchTriangularPrism(v, event);
            case 3:
                return touchCube(v, event);
            case 4:
                return touchCubeNetFold(v, event);
            default:
                return touchTruncatedCone(v, event);
        }
    }

    /**
     * Reference handler; the five others repeat its logic and differ only in the view class used
     * for setLayoutParams during a pinch.
     */
    private boolean touchCone(View v, MotionEvent e) {
        switch (e.getActionMasked()) {
            // Resets both flags and records the start point twice: lastX/lastY advance with each
            // drag event, while downX/downY stay fixed for the click threshold.
            case MotionEvent.ACTION_DOWN:
                lastX[0] = e.getRawX();
                lastY[0] = e.getRawY();
                downX = e.getRawX();
                downY = e.getRawY();
                moved[0] = false;
                multiTouch[0] = false;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // With the second finger down, moved is set so that releasing never fires a click,
                // and the baseline span and width are taken now. A third finger reaches this
                // branch too and restarts the baseline from the current width.
                if (e.getPointerCount() >= 2) {
                    multiTouch[0] = true;
                    moved[0] = true;
                    startSpan[0] = FloatingBallService.getPointerDistance(e);
                    startWidths[0] = sectionParams.width;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (multiTouch[0] && e.getPointerCount() >= 2) {
                    float currentSpan = FloatingBallService.getPointerDistance(e);
                    // A zero span, two pointers on the same spot, would divide by zero, so that
                    // frame is skipped and the size stays as it was.
                    if (startSpan[0] > 0) {
                        // Example: width 300 at a 200 px span, fingers now 260 px apart, gives
                        // round(300 * 260 / 200) = 390, which is then clamped into
                        // minSize..maxSize; with maxSize 350 the side becomes 350.
                        int newSize = Math.round(startWidths[0] * currentSpan / startSpan[0]);
                        newSize = Math.max(minSize, Math.min(maxSize, newSize));
                        // The old window size is read before it is overwritten, for the centring
                        // shift below.
                        int oldWindowW = windowParams.width;
                        int oldWindowH = windowParams.height;
                        sectionParams.width = newSize;
                        // Height copies width, so the section is square after any pinch frame
                        // whatever its shape was before.
                        sectionParams.height = newSize;
                        ((ConeSectionView) sectionView).setLayoutParams(sectionParams);
                        int newWindowSize = newSize + margin * 2;
                        windowParams.width = newWindowSize;
                        windowParams.height = newWindowSize;
                        // Shifting x and y back by half the growth keeps the window's centre in
                        // place. Example: side 340 to 430 moves x by -45; integer division drops
                        // the half pixel on odd changes, and shrinking moves x forward.
                        windowParams.x -= (newWindowSize - oldWindowW) / 2;
                        windowParams.y -= (newWindowSize - oldWindowH) / 2;
                        // updateViewLayout applies the changed width, height, x and y in one call;
                        // the rotate handle is then placed from the same params so it follows the
                        // window.
                        windowManager.updateViewLayout(rootLayout, windowParams);
                        service.updateRotateHandlePosition(windowManager, rotateRefs[0], windowParams);
                    }
                } else {
                    // The delta is from the previous event, not from the down position. The window
                    // follows every move, but moved only turns true once the finger is over 5 px
                    // from the down position on either axis, so small jitter still ends as a
                    // click. Once true, moved stays true until the next ACTION_DOWN.
                    float dx = e.getRawX() - lastX[0];
                    float dy = e.getRawY() - lastY[0];
                    if (Math.abs(e.getRawX() - downX) > 5 || Math.abs(e.getRawY() - downY) > 5) moved[0] = true;
                    // The int cast drops the fractional part of each delta, so a dx of 2.7 moves 2
                    // px, while lastX still takes the exact raw value.
                    windowParams.x += (int) dx;
                    windowParams.y += (int) dy;
                    windowManager.updateViewLayout(rootLayout, windowParams);
                    service.updateRotateHandlePosition(windowManager, rotateRefs[0], windowParams);
                    lastX[0] = e.getRawX();
                    lastY[0] = e.getRawY();
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // getPointerCount still includes the finger being lifted, so lifting one of two
                // gives a count of 2 and ends the pinch; the next ACTION_MOVE then drags with the
                // remaining finger. With three or more fingers the pinch continues.
                multiTouch[0] = e.getPointerCount() > 2;
                // The drag origin moves to a finger that stays: pointer 1 if pointer 0 lifted,
                // else pointer 0. Its local x plus pointer 0's raw-minus-local offset gives a
                // screen x. Example: pointer 0 at raw 500 and local 100, pointer 1 at local 120,
                // gives 520. Without this the first drag step would jump by the distance between
                // the fingers.
                lastX[0] = e.getX(e.getActionIndex() == 0 ? 1 : 0) + e.getRawX() - e.getX();
                lastY[0] = e.getY(e.getActionIndex() == 0 ? 1 : 0) + e.getRawY() - e.getY();
                return true;
            case MotionEvent.ACTION_UP:
                // A click needs no movement past 5 px and no pinch during this gesture; moved is
                // left as is and only cleared on the next ACTION_DOWN.
                if (!moved[0] && !multiTouch[0]) FloatingBallService.onFloatingViewClick(rootLayout);
                multiTouch[0] = false;
                return true;
            // Cancel only ends the pinch and never counts as a click; the window stays where the
            // last move put it.
            case MotionEvent.ACTION_CANCEL:
                multiTouch[0] = false;
                return true;
            default: return false;
        }
    }

    /**
     * Same gesture handling as touchCone; only the pinch casts sectionView to CylinderSectionView,
     * which is the type mode 1 requires.
     */
    private boolean touchCylinder(View v, MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX[0] = e.getRawX();
                lastY[0] = e.getRawY();
                downX = e.getRawX();
                downY = e.getRawY();
                moved[0] = false;
                multiTouch[0] = false;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (e.getPointerCount() >= 2) {
                    multiTouch[0] = true;
                    moved[0] = true;
                    startSpan[0] = FloatingBallService.getPointerDistance(e);
                    startWidths[0] = sectionParams.width;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (multiTouch[0] && e.getPointerCount() >= 2) {
                    float currentSpan = FloatingBallService.getPointerDistance(e);
                    // The guard also covers a baseline taken when two fingers landed on one pixel:
                    // every frame of that pinch is skipped until a new finger sets a fresh
                    // startSpan.
                    if (startSpan[0] > 0) {
                        int newSize = Math.round(startWidths[0] * currentSpan / startSpan[0]);
                        newSize = Math.max(minSize, Math.min(maxSize, newSize));
                        int oldWindowW = windowParams.width;
                        int oldWindowH = windowParams.height;
                        // sectionParams is the same object passed in, so the width written here is
                        // what the next ACTION_POINTER_DOWN reads into startWidths.
                        sectionParams.width = newSize;
                        sectionParams.height = newSize;
                        ((CylinderSectionView) sectionView).setLayoutParams(sectionParams);
                        int newWindowSize = newSize + margin * 2;
                        windowParams.width = newWindowSize;
                        windowParams.height = newWindowSize;
                        windowParams.x -= (newWindowSize - oldWindowW) / 2;
                        windowParams.y -= (newWindowSize - oldWindowH) / 2;
                        windowManager.updateViewLayout(rootLayout, windowParams);
                        service.updateRotateHandlePosition(windowManager, rotateRefs[0], windowParams);
                    }
                } else {
                    float dx = e.getRawX() - lastX[0];
                    float dy = e.getRawY() - lastY[0];
                    if (Math.abs(e.getRawX() - downX) > 5 || Math.abs(e.getRawY() - downY) > 5) moved[0] = true;
                    windowParams.x += (int) dx;
                    windowParams.y += (int) dy;
                    windowManager.updateViewLayout(rootLayout, windowParams);
                    service.updateRotateHandlePosition(windowManager, rotateRefs[0], windowParams);
                    lastX[0] = e.getRawX();
                    lastY[0] = e.getRawY();
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                multiTouch[0] = e.getPointerCount() > 2;
                lastX[0] = e.getX(e.getActionIndex() == 0 ? 1 : 0) + e.getRawX() - e.getX();
                // Y is rebuilt the same way as x, from the staying pointer's local y plus pointer
                // 0's raw offset.
                lastY[0] = e.getY(e.getActionIndex() == 0 ? 1 : 0) + e.getRawY() - e.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved[0] && !multiTouch[0]) FloatingBallService.onFloatingViewClick(rootLayout);
                multiTouch[0] = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                multiTouch[0] = false;
                return true;
            default: return false;
        }
    }

    /**
     * Same as touchCone except that the pinch casts to TriangularPrismSectionView, the type mode 2
     * needs.
     */
    private boolean touchTriangularPrism(View v, MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX[0] = e.getRawX();
                lastY[0] = e.getRawY();
                downX = e.getRawX();
                downY = e.getRawY();
                moved[0] = false;
                multiTouch[0] = false;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (e.getPointerCount() >= 2) {
                    multiTouch[0] = true;
                    moved[0] = true;
                    startSpan[0] = FloatingBallService.getPointerDistance(e);
                    startWidths[0] = sectionParams.width;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (multiTouch[0] && e.getPointerCount() >= 2) {
                    float currentSpan = FloatingBallService.getPointerDistance(e);
                    if (startSpan[0] > 0) {
                        int newSize = Math.round(startWidths[0] * currentSpan / startSpan[0]);
                        // The clamp runs after rounding, so a pinch far past either bound pins the
                        // side there; with minSize 120, halving the span from width 200 gives 100
                        // and then 120.
                        newSize = Math.max(minSize, Math.min(maxSize, newSize));
                        int oldWindowW = windowParams.width;
                        int oldWindowH = windowParams.height;
                        sectionParams.width = newSize;
                        sectionParams.height = newSize;
                        ((TriangularPrismSectionView) sectionView).setLayoutParams(sectionParams);
                        int newWindowSize = newSize + margin * 2;
                        windowParams.width = newWindowSize;
                        windowParams.height = newWindowSize;
                        windowParams.x -= (newWindowSize - oldWindowW) / 2;
                        windowParams.y -= (newWindowSize - oldWindowH) / 2;
                        windowManager.updateViewLayout(rootLayout, windowParams);
                        service.updateRotateHandlePosition(windowManager, rotateRefs[0], windowParams);
                    }
                } else {
                    float dx = e.getRawX() - lastX[0];
                    float dy = e.getRawY() - lastY[0];
                    if (Math.abs(e.getRawX() - downX) > 5 || Math.abs(e.getRawY() - downY) > 5) moved[0] = true;
                    windowParams.x += (int) dx;
                    windowParams.y += (int) dy;
                    windowManager.updateViewLayout(rootLayout, windowParams);
                    service.updateRotateHandlePosition(windowManager, rotateRefs[0], windowParams);
                    lastX[0] = e.getRawX();
                    lastY[0] = e.getRawY();
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // multiTouch is assigned, not only cleared, so its value is recomputed from the
                // pointer count at each finger release.
                multiTouch[0] = e.getPointerCount() > 2;
                lastX[0] = e.getX(e.getActionIndex() == 0 ? 1 : 0) + e.getRawX() - e.getX();
                lastY[0] = e.getY(e.getActionIndex() == 0 ? 1 : 0) + e.getRawY() - e.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved[0] && !multiTouch[0]) FloatingBallService.onFloatingViewClick(rootLayout);
                multiTouch[0] = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                multiTouch[0] = false;
                return true;
            default: return false;
        }
    }

    /**
     * Same as touchCone except for the cast to CubeSectionView, needed for mode 3.
     */
    private boolean touchCube(View v, MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX[0] = e.getRawX();
                lastY[0] = e.getRawY();
                downX = e.getRawX();
                downY = e.getRawY();
                moved[0] = false;
                multiTouch[0] = false;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (e.getPointerCount() >= 2) {
                    multiTouch[0] = true;
                    moved[0] = true;
                    // The span measured here becomes the divisor for every later ACTION_MOVE of
                    // this pinch.
                    startSpan[0] = FloatingBallService.getPointerDistance(e);
                    startWidths[0] = sectionParams.width;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (multiTouch[0] && e.getPointerCount() >= 2) {
                    float currentSpan = FloatingBallService.getPointerDistance(e);
                    if (startSpan[0] > 0) {
                        int newSize = Math.round(startWidths[0] * currentSpan / startSpan[0]);
                        newSize = Math.max(minSize, Math.min(maxSize, newSize));
                        int oldWindowW = windowParams.width;
                        int oldWindowH = windowParams.height;
                        sectionParams.width = newSize;
                        sectionParams.height = newSize;
                        ((CubeSectionView) sectionView).setLayoutParams(sectionParams);
                        int newWindowSize = newSize + margin * 2;
                        windowParams.width = newWindowSize;
                        windowParams.height = newWindowSize;
                        windowParams.x -= (newWindowSize - oldWindowW) / 2;
                        windowParams.y -= (newWindowSize - oldWindowH) / 2;
                        windowManager.updateViewLayout(rootLayout, windowParams);
                        service.updateRotateHandlePosition(windowManager, rotateRefs[0], windowParams);
                    }
                } else {
                    // The drag runs when no pinch is active, and also when the pinch flag is set
                    // but only one pointer is reported, so such a move still drags the window.
                    float dx = e.getRawX() - lastX[0];
                    float dy = e.getRawY() - lastY[0];
                    if (Math.abs(e.getRawX() - downX) > 5 || Math.abs(e.getRawY() - downY) > 5) moved[0] = true;
                    windowParams.x += (int) dx;
                    windowParams.y += (int) dy;
                    windowManager.updateViewLayout(rootLayout, windowParams);
                    service.updateRotateHandlePosition(windowManager, rotateRefs[0], windowParams);
                    lastX[0] = e.getRawX();
                    lastY[0] = e.getRawY();
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                multiTouch[0] = e.getPointerCount() > 2;
                lastX[0] = e.getX(e.getActionIndex() == 0 ? 1 : 0) + e.getRawX() - e.getX();
                lastY[0] = e.getY(e.getActionIndex() == 0 ? 1 : 0) + e.getRawY() - e.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved[0] && !multiTouch[0]) FloatingBallService.onFloatingViewClick(rootLayout);
                multiTouch[0] = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                multiTouch[0] = false;
                return true;
            default: return false;
        }
    }

    /**
     * Same as touchCone, with the pinch casting to CubeNetFoldView for mode 4.
     */
    private boolean touchCubeNetFold(View v, MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX[0] = e.getRawX();
                lastY[0] = e.getRawY();
                downX = e.getRawX();
                downY = e.getRawY();
                moved[0] = false;
                multiTouch[0] = false;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (e.getPointerCount() >= 2) {
                    multiTouch[0] = true;
                    moved[0] = true;
                    startSpan[0] = FloatingBallService.getPointerDistance(e);
                    startWidths[0] = sectionParams.width;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (multiTouch[0] && e.getPointerCount() >= 2) {
                    float currentSpan = FloatingBallService.getPointerDistance(e);
                    if (startSpan[0] > 0) {
                        int newSize = Math.round(startWidths[0] * currentSpan / startSpan[0]);
                        newSize = Math.max(minSize, Math.min(maxSize, newSize));
                        // Width and height are read separately, so a window that was not square
                        // before the first pinch frame is still centred on each axis.
                        int oldWindowW = windowParams.width;
                        int oldWindowH = windowParams.height;
                        sectionParams.width = newSize;
                        sectionParams.height = newSize;
                        ((CubeNetFoldView) sectionView).setLayoutParams(sectionParams);
                        int newWindowSize = newSize + margin * 2;
                        windowParams.width = newWindowSize;
                        windowParams.height = newWindowSize;
                        windowParams.x -= (newWindowSize - oldWindowW) / 2;
                        windowParams.y -= (newWindowSize - oldWindowH) / 2;
                        windowManager.updateViewLayout(rootLayout, windowParams);
                        service.updateRotateHandlePosition(windowManager, rotateRefs[0], windowParams);
                    }
                } else {
                    float dx = e.getRawX() - lastX[0];
                    float dy = e.getRawY() - lastY[0];
                    if (Math.abs(e.getRawX() - downX) > 5 || Math.abs(e.getRawY() - downY) > 5) moved[0] = true;
                    windowParams.x += (int) dx;
                    windowParams.y += (int) dy;
                    windowManager.updateViewLayout(rootLayout, windowParams);
                    service.updateRotateHandlePosition(windowManager, rotateRefs[0], windowParams);
                    lastX[0] = e.getRawX();
                    lastY[0] = e.getRawY();
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                multiTouch[0] = e.getPointerCount() > 2;
                lastX[0] = e.getX(e.getActionIndex() == 0 ? 1 : 0) + e.getRawX() - e.getX();
                lastY[0] = e.getY(e.getActionIndex() == 0 ? 1 : 0) + e.getRawY() - e.getY();
                return true;
            case MotionEvent.ACTION_UP:
                // onFloatingViewClick is static and receives rootLayout, the same view whose
                // window this listener moves.
                if (!moved[0] && !multiTouch[0]) FloatingBallService.onFloatingViewClick(rootLayout);
                multiTouch[0] = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                multiTouch[0] = false;
                return true;
            default: return false;
        }
    }

    /**
     * Same as touchCone, with the pinch casting to TruncatedConeSectionView; it is reached for
     * every mode outside 0 to 4.
     */
    private boolean touchTruncatedCone(View v, MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX[0] = e.getRawX();
                lastY[0] = e.getRawY();
                downX = e.getRawX();
                downY = e.getRawY();
                moved[0] = false;
                multiTouch[0] = false;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (e.getPointerCount() >= 2) {
                    multiTouch[0] = true;
                    moved[0] = true;
                    startSpan[0] = FloatingBallService.getPointerDistance(e);
                    startWidths[0] = sectionParams.width;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (multiTouch[0] && e.getPointerCount() >= 2) {
                    float currentSpan = FloatingBallService.getPointerDistance(e);
                    if (startSpan[0] > 0) {
                        int newSize = Math.round(startWidths[0] * currentSpan / startSpan[0]);
                        newSize = Math.max(minSize, Math.min(maxSize, newSize));
                        int oldWindowW = windowParams.width;
                        int oldWindowH = windowParams.height;
                        sectionParams.width = newSize;
                        sectionParams.height = newSize;
                        ((TruncatedConeSectionView) sectionView).setLayoutParams(sectionParams);
                        int newWindowSize = newSize + margin * 2;
                        windowParams.width = newWindowSize;
                        windowParams.height = newWindowSize;
                        windowParams.x -= (newWindowSize - oldWindowW) / 2;
                        windowParams.y -= (newWindowSize - oldWindowH) / 2;
                        windowManager.updateViewLayout(rootLayout, windowParams);
                        service.updateRotateHandlePosition(windowManager, rotateRefs[0], windowParams);
                    }
                } else {
                    // dx is measured from lastX, which ACTION_POINTER_UP may have moved to another
                    // finger, so after a pinch the drag continues from where that finger is.
                    float dx = e.getRawX() - lastX[0];
                    float dy = e.getRawY() - lastY[0];
                    if (Math.abs(e.getRawX() - downX) > 5 || Math.abs(e.getRawY() - downY) > 5) moved[0] = true;
                    windowParams.x += (int) dx;
                    windowParams.y += (int) dy;
                    windowManager.updateViewLayout(rootLayout, windowParams);
                    service.updateRotateHandlePosition(windowManager, rotateRefs[0], windowParams);
                    lastX[0] = e.getRawX();
                    lastY[0] = e.getRawY();
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                multiTouch[0] = e.getPointerCount() > 2;
                lastX[0] = e.getX(e.getActionIndex() == 0 ? 1 : 0) + e.getRawX() - e.getX();
                lastY[0] = e.getY(e.getActionIndex() == 0 ? 1 : 0) + e.getRawY() - e.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved[0] && !multiTouch[0]) FloatingBallService.onFloatingViewClick(rootLayout);
                multiTouch[0] = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                multiTouch[0] = false;
                return true;
            // Other actions return false, so this listener does not consume them.
            default: return false;
        }
    }
}
