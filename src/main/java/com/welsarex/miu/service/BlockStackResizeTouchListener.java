/*
 * Resizes the square floating window around a BlockStackView by vertical drag: each move changes
 * the side length by the raw Y change, clamped between dpToPx(80) and dpToPx(600), updates the
 * window layout and the rotate handle, and rescales the stack view relative to baseSize. The last
 * Y and the current size are shared through slot 0 of caller-supplied arrays held by reference.
 */
package com.welsarex.miu.service;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.welsarex.miu.view.BlockStackView;

public final class BlockStackResizeTouchListener implements View.OnTouchListener {
    public final FloatingBallService service;
    public final float[] lastRawY;
    public final int[] size;
    public final WindowManager.LayoutParams layoutParams;
    public final WindowManager windowManager;
    public final FrameLayout frameLayout;
    public final FloatingBallService.Floating3DRotateHandleRef[] rotateHandles;
    /**
     * Side length at which the stack view draws at scale 1; dividing the new size by it gives the
     * scale factor.
     */
    public final int baseSize;
    public final BlockStackView blockStackView;

    public BlockStackResizeTouchListener(FloatingBallService service, float[] lastRawY, int[] size, WindowManager.LayoutParams layoutParams, WindowManager windowManager, FrameLayout frameLayout, FloatingBallService.Floating3DRotateHandleRef[] rotateHandles, int baseSize, BlockStackView blockStackView) {
        this.service = service;
        this.lastRawY = lastRawY;
        this.size = size;
        this.layoutParams = layoutParams;
        this.windowManager = windowManager;
        this.frameLayout = frameLayout;
        this.rotateHandles = rotateHandles;
        this.baseSize = baseSize;
        this.blockStackView = blockStackView;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        Context context = FloatingBallService.context;
        int actionMasked = event.getActionMasked();
        // Down records the start Y, up and cancel only consume the event, and move resizes; any
        // other action returns false and is left to the view.
        switch (actionMasked) {
            case 0:
                this.lastRawY[0] = event.getRawY();
                view.performHapticFeedback(1);
                return true;
            case 1:
            case 3:
                return true;
            case 2:
                float deltaY = event.getRawY() - this.lastRawY[0];
                int requestedSize = this.size[0];
                // Only the integer part of the change is applied, and the rest is lost when
                // lastRawY is reset, so a move of 0.7 px changes nothing.
                requestedSize += (int) deltaY;
                int newSize = Math.max(this.service.dpToPx(80), Math.min(this.service.dpToPx(600), requestedSize));
                if (newSize != this.size[0]) {
                    this.size[0] = newSize;
                    this.layoutParams.width = newSize;
                    this.layoutParams.height = newSize;
                    this.windowManager.updateViewLayout(this.frameLayout, this.layoutParams);
                    service.updateRotateHandlePosition(windowManager, rotateHandles[0], layoutParams);
                    // Example: baseSize 400 and newSize 600 give scale 1.5; newSize 200 gives 0.5.
                    float scale = (float) newSize / baseSize;
                    this.blockStackView.setScaleFactor(scale);
                }
                this.lastRawY[0] = event.getRawY();
                return true;
            default:
                return false;
        }
    }
}
