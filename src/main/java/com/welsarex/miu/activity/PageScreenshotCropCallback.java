package com.welsarex.miu.activity;

import android.graphics.RectF;

import com.welsarex.miu.view.ScreenshotCropView;

import unnamed.DispatchRunnable;

/**
 * Crop overlay listener of the page screenshot: the chosen rectangle is cut from a capture of the
 * window (MultiTaskCallback shows the result), a cancel only removes the overlay.
 */
class PageScreenshotCropCallback implements ScreenshotCropView.Callback {

    public final BrowserActivity activity;

    public PageScreenshotCropCallback(BrowserActivity browserActivity) {
        this.activity = browserActivity;
    }

    @Override
    public void onCancel() {
        this.activity.removeTopOverlay();
        this.activity.onCaptureFinished();
    }

    @Override
    public void onCropped(RectF cropRect) {
        // The overlay is removed first so that it is not part of the capture.
        this.activity.removeTopOverlay();
        this.activity.capturing = true;
        // Captured two posts later, once the frame without the overlay is on screen.
        this.activity.handler.post(new DispatchRunnable(this.activity, 2, this.activity.getWindow().getDecorView(), new RectF(cropRect)));
    }
}
