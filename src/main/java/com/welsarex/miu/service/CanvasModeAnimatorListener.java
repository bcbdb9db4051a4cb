package com.welsarex.miu.service;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * End of the canvas-mode animation (ServiceTaskRunnable 0): the canvas window takes its final
 * rectangle, size changes are handled again and the content is fitted to the new size.
 */
class CanvasModeAnimatorListener extends AnimatorListenerAdapter {
    public final FloatingBallService service;
    public final int width;
    public final int height;
    public final int x;
    public final int y;
    public final FloatingBallService.CanvasMode mode;

    public CanvasModeAnimatorListener(FloatingBallService service, int width, int height, int x, int y, FloatingBallService.CanvasMode mode) {
        this.service = service;
        this.width = width;
        this.height = height;
        this.x = x;
        this.y = y;
        this.mode = mode;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        FloatingBallService service = this.service;
        if (service.drawingView == null || service.drawingParams == null) {
            return;
        }
        service.drawingParams.width = this.width;
        service.drawingParams.height = this.height;
        service.drawingParams.x = this.x;
        service.drawingParams.y = this.y;
        try {
            service.windowManager.updateViewLayout(service.drawingView, service.drawingParams);
        } catch (IllegalArgumentException ignored) {
        }
        service.drawingView.setSuspendSizeChangeHandling(false);
        service.updateDrawingBounds();
        service.syncCanvasOverlays();
        // The view has its new size only after the next layout pass.
        service.drawingView.post(new ServiceTaskRunnable(this, 4, this.mode));
    }
}
