/*
 * One step of a scrolling capture. After each screenshot it shows the hidden overlay views again
 * and keeps the middle slice of the image. It stores that slice on the service, deletes the file,
 * then dispatches the stored path as an 800 ms gesture. TapGestureCallback and
 * GestureResultListener continue the chain and finally call onCaptureStepDone(true). On error, the
 * views are restored and the step is reported done at once.
 */
package com.welsarex.miu.service;

import android.accessibilityservice.GestureDescription;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;

class ScreenshotGestureCallback implements MediaProjectionService.ScreenshotCallback {
    public final FloatingBallService service;
    public final int cropHeight;
    public final Path path;
    public final int width;
    public final int height;

    public ScreenshotGestureCallback(FloatingBallService service,
                                     int cropHeight, Path path,
                                     int width, int height) {
        this.service = service;
        this.cropHeight = cropHeight;
        this.path = path;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void onScreenshotSaved(File file) {
        if (service.captureHiddenView != null) service.captureHiddenView.setVisibility(View.VISIBLE);
        if (service.capturePanel != null) ((ViewGroup)service.capturePanelContent.getParent()).getRootView().setVisibility(View.VISIBLE);

        Bitmap rawBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (rawBitmap != null) {
            // The slice starts at 15 percent of cropHeight and spans 70 percent of it across the
            // full bitmap width, so a cropHeight of 2000 keeps rows 300 to 1699.
            Bitmap trimBitmap = Bitmap.createBitmap(rawBitmap,
                    0,
                    (int) (cropHeight * 0.15f),
                    rawBitmap.getWidth(),
                    (int) (cropHeight * 0.7f));

            service.capturedBitmaps.add(trimBitmap);
            rawBitmap.recycle();

            service.capturedCount++;
            if (file.exists()) file.delete();
            FloatingBallService.refreshCaptureState(service);
        }

        // This runs even when decoding failed, so the chain goes on without adding a frame or
        // increasing capturedCount.
        final GestureDescription.StrokeDescription stroke1 = new GestureDescription.StrokeDescription(path, 0, 800L);
        final GestureDescription.Builder builder1 = new GestureDescription.Builder();
        builder1.addStroke(stroke1);
        service.dispatchGesture(builder1.build(), new TapGestureCallback(this), null);
    }

    @Override
    public final void onError(String error) {
        if (service.captureHiddenView != null) service.captureHiddenView.setVisibility(View.VISIBLE);
        if (service.capturePanel != null) ((ViewGroup)service.capturePanelContent.getParent()).getRootView().setVisibility(View.VISIBLE);
        FloatingBallService.refreshCaptureState(service);

        service.onCaptureStepDone(true);
    }
}
