/*
 * Delivers the outcome of a screenshot on whatever thread runs it, first restoring the floating UI
 * when asked. The file constructor builds a success result and the message constructor builds an
 * error result. A success sends the file path as a local broadcast and then notifies the callback,
 * while an error only reports the message.
 */
package com.welsarex.miu.service;

import android.content.Intent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;

public final class ScreenshotResultTask implements Runnable {
    public final UiHiddenScreenshotCallback owner;
    public final File file;
    public final MediaProjectionService.ScreenshotCallback callback;
    public final boolean showOverlay;
    /**
     * A one-element holder that is read only when the task runs, so a value set after construction
     * is still seen.
     */
    public final boolean[] roundedCorners;
    public final String errorMessage;
    // true for a successful capture, false for an error report
    public final boolean hasFile;

    public ScreenshotResultTask(UiHiddenScreenshotCallback owner, boolean showOverlay, boolean[] roundedCorners, File file, MediaProjectionService.ScreenshotCallback callback) {
        this.owner = owner;
        this.file = file;
        this.callback = callback;
        this.showOverlay = showOverlay;
        this.roundedCorners = roundedCorners;
        this.errorMessage = null;
        this.hasFile = true;
    }

    public ScreenshotResultTask(UiHiddenScreenshotCallback owner, boolean showOverlay, boolean[] roundedCorners, MediaProjectionService.ScreenshotCallback callback, String errorMessage) {
        this.owner = owner;
        this.file = null;
        this.callback = callback;
        this.showOverlay = showOverlay;
        this.roundedCorners = roundedCorners;
        this.errorMessage = errorMessage;
        this.hasFile = false;
    }

    @Override
    public void run() {
        FloatingBallService service = owner.service;
        // Without showOverlay, the ball and toolbar are left as they are and only the callback
        // runs.
        if (showOverlay) {
            if (service.ballView != null) {
                service.ballView.setVisibility(View.VISIBLE);
            }
            // The toolbar is restored only when both the flag is set and the card exists. The card
            // then fades in over 300 ms from whatever alpha it currently holds.
            if (roundedCorners[0] && service.toolbarCard != null) {
                if (service.axesVisible) {
                    service.snapToEdge(false);
                }
                service.setPanelAlpha(0f);
                service.setToolboxVisibility(View.VISIBLE);
                service.toolbarCard.animate()
                        .alpha(1.0f)
                        .setDuration(300)
                        .setInterpolator(new AccelerateDecelerateInterpolator())
                        .start();
            }
        }

        if (hasFile) {
            // The file path is sent as a local intent before onScreenshotSaved runs.
            Intent intent = new Intent("com.yourapp.ADD_SCREENSHOT");
            intent.putExtra("file_path", file.getAbsolutePath());
            LocalBroadcastManager.getInstance(service.getApplicationContext()).sendBroadcast(intent);
            callback.onScreenshotSaved(file);
        } else {
            // The error path sends no broadcast.
            callback.onError(errorMessage);
        }
    }
}
