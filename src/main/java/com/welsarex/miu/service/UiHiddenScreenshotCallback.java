package com.welsarex.miu.service;

import java.io.File;

/**
 * Capture callback of a screenshot taken with the ball and toolbar out of the way: the outcome
 * goes to the main thread, where ScreenshotResultTask brings them back before it reaches callback.
 */
class UiHiddenScreenshotCallback implements MediaProjectionService.ScreenshotCallback {
    public final FloatingBallService service;
    public final boolean showOverlay;
    // toolbarShown[0]: the toolbar was on screen before the capture.
    public final boolean[] toolbarShown;
    public final MediaProjectionService.ScreenshotCallback callback;

    public UiHiddenScreenshotCallback(FloatingBallService service, boolean showOverlay, boolean[] toolbarShown, MediaProjectionService.ScreenshotCallback callback) {
        this.service = service;
        this.showOverlay = showOverlay;
        this.toolbarShown = toolbarShown;
        this.callback = callback;
    }

    @Override
    public final void onScreenshotSaved(File file) {
        this.service.mainHandler.post(new ScreenshotResultTask(this, this.showOverlay, this.toolbarShown, file, this.callback));
    }

    @Override
    public final void onError(String message) {
        this.service.mainHandler.post(new ScreenshotResultTask(this, this.showOverlay, this.toolbarShown, this.callback, message));
    }
}
