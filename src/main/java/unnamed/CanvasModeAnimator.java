/*
 * Drives each frame of the drawing canvas's resize animation. Every update turns the animator's
 * float fraction into a linear blend of the canvas window's start and end size and position,
 * writes them into the service's shared drawingParams and pushes them to the WindowManager. After
 * the canvas moves, overlays are resynced, the drawing view is told its new origin, and the
 * separate canvas control window slides along its own start-to-end path using the same fraction.
 * All state lives on the FloatingBallService, so a frame is skipped unless the drawing view and
 * its params already exist.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.WindowManager;

import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.view.ScreenDrawingView;

/**
 * Each animated coordinate has a start and an end field; the control pair moves the control
 * window, not the canvas.
 */
public final class CanvasModeAnimator implements ValueAnimator.AnimatorUpdateListener {

    public final FloatingBallService service;
    public final int startWidth;
    public final int endWidth;
    public final int startHeight;
    public final int endHeight;
    public final int startX;
    public final int endX;
    public final int startY;
    public final int endY;
    public final FloatingBallService.CanvasMode targetMode;
    public final int controlStartX;
    public final int controlEndX;
    public final int controlStartY;
    public final int controlEndY;

    public CanvasModeAnimator(FloatingBallService service, int startWidth, int endWidth, int startHeight, int endHeight, int startX, int endX, int startY, int endY, FloatingBallService.CanvasMode targetMode, int controlStartX, int controlEndX, int controlStartY, int controlEndY) {
        this.service = service;
        this.startWidth = startWidth;
        this.endWidth = endWidth;
        this.startHeight = startHeight;
        this.endHeight = endHeight;
        this.startX = startX;
        this.endX = endX;
        this.startY = startY;
        this.endY = endY;
        this.targetMode = targetMode;
        this.controlStartX = controlStartX;
        this.controlEndX = controlEndX;
        this.controlStartY = controlStartY;
        this.controlEndY = controlEndY;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        int controlStartX = this.controlStartX;
        int controlEndX = this.controlEndX;
        int controlStartY = this.controlStartY;
        int controlEndY = this.controlEndY;
        FloatingBallService floatingBallService = this.service;
        // Returning here leaves the window as it is for this frame; later frames still run and
        // apply their full value once both objects exist.
        if (floatingBallService.drawingView == null || floatingBallService.drawingParams == null) {
            return;
        }
        // The animator must supply Float values, as one made with ofFloat does; this cast sits
        // outside the try, so any other value type throws out of the listener.
        float fraction = (Float) animation.getAnimatedValue();
        // Each value is start + (end - start) * fraction, cut toward zero by the int cast:
        // startWidth 100, endWidth 300 and fraction 0.25 give 100 + 200 * 0.25 = 150.
        int width = (int) (((this.endWidth - this.startWidth) * fraction) + this.startWidth);
        int height = (int) (((this.endHeight - this.startHeight) * fraction) + this.startHeight);
        int x = (int) (((this.endX - this.startX) * fraction) + this.startX);
        int y = (int) (((this.endY - this.startY) * fraction) + this.startY);
        WindowManager.LayoutParams layoutParams = floatingBallService.drawingParams;
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.x = x;
        layoutParams.y = y;
        // In pass-through mode the canvas is also made not focusable and not touchable
        if (this.targetMode == FloatingBallService.CanvasMode.FULL_SCREEN) {
            layoutParams.flags = 800;
            if (floatingBallService.drawingPassThrough) {
                layoutParams.flags = 824;
            }
        } else {
            layoutParams.flags = 800;
            if (floatingBallService.drawingPassThrough) {
                layoutParams.flags = 824;
            }
        }
        // A failure from here on is swallowed, and the steps after the failing call are skipped
        // for this frame only.
        try {
            floatingBallService.windowManager.updateViewLayout(floatingBallService.drawingView, layoutParams);
            // Called only after the canvas window has accepted the new layout for this frame.
            floatingBallService.syncCanvasOverlays();
            ScreenDrawingView screenDrawingView = floatingBallService.drawingView;
            if (screenDrawingView != null) {
                screenDrawingView.onWindowPositionChanged(x, y);
            }
            // Outside full screen, DeferredServiceTask 27 is posted on every frame, not just at the
            // end.
            if (this.targetMode != FloatingBallService.CanvasMode.FULL_SCREEN) {
                floatingBallService.drawingView.post(new DeferredServiceTask(floatingBallService, 27));
            }
            View view = floatingBallService.canvasControlView;
            if (view != null) {
                WindowManager.LayoutParams controlParams = floatingBallService.canvasControlParams;
                if (controlParams != null) {
                    // Uses the same blend as the canvas with the control window's own start and
                    // end, so both windows reach their end points on the same frame.
                    controlParams.x = (int) (((controlEndX - controlStartX) * fraction) + controlStartX);
                    controlParams.y = (int) (((controlEndY - controlStartY) * fraction) + controlStartY);
                    floatingBallService.windowManager.updateViewLayout(view, controlParams);
                }
            }
        } catch (Exception ignored) {
        }
    }
}
