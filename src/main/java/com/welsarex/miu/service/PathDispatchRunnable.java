package com.welsarex.miu.service;

import android.graphics.Path;

/**
 * Defers the capture step: ScreenshotGestureCallback is built and handed to postAction only when run()
 * executes. It gets the same Path object, so changes to that path before then carry over.
 */
public final class PathDispatchRunnable implements Runnable {
    public final FloatingBallService service;
    public final int code;
    public final Path path;
    public final int startValue;
    public final int endValue;

    public PathDispatchRunnable(FloatingBallService floatingBallService, int code, Path path, int startValue, int endValue) {
        this.service = floatingBallService;
        this.code = code;
        this.path = path;
        this.startValue = startValue;
        this.endValue = endValue;
    }

    @Override // java.lang.Runnable
    public final void run() {
        FloatingBallService floatingBallService = this.service;
        floatingBallService.postAction(new ScreenshotGestureCallback(floatingBallService, this.code, this.path, this.startValue, this.endValue));
    }
}
