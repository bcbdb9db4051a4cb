package com.welsarex.miu.activity;

import android.graphics.RectF;

import com.welsarex.miu.view.ScreenColorSampler;
import com.welsarex.miu.view.ScreenshotCropView;

import unnamed.MultiTaskCallback;

/**
 * Crop overlay listener of the page screenshot: the chosen rectangle is cut from a capture of the
 * window (MultiTaskCallback shows the result), a cancel only removes the overlay.
 */
class BrowserActivity$33 implements ScreenshotCropView.Callback {

    public final BrowserActivity activity;

    public BrowserActivity$33(BrowserActivity browserActivity) {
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
        ScreenColorSampler.captureWindowBitmap(this.activity, new MultiTaskCallback(this.activity, 0, new RectF(cropRect)));
    }
}
