/*
 * Reopens the front camera as a deferred task after the camera was lost. Type 0 is logged as a
 * reopen after a disconnect and any other type as a reopen after an error, but both run the same
 * checks. The task acts only when the overlay is still showing, no camera device is held, and the
 * preview surface is available. A late run after the overlay was hidden, or after a camera was
 * opened again, therefore does nothing.
 */
package com.welsarex.miu.service;

import android.util.Log;
import android.view.TextureView;

public final class FrontCameraReopenRunnable implements Runnable {

    public final int taskType;
    public final CameraStateCallback overlayManagerTask;

    public FrontCameraReopenRunnable(CameraStateCallback overlayManagerTask, int taskType) {
        this.taskType = taskType;
        this.overlayManagerTask = overlayManagerTask;
    }

    @Override
    public final void run() {
        if (taskType == 0) {
            FrontCameraOverlayManager manager = this.overlayManagerTask.manager;
            if (manager.overlayShowing && manager.cameraDevice == null) {
                TextureView textureView = manager.textureView;
                if (textureView != null && textureView.isAvailable()) {
                    Log.d("FrontCameraOverlayMgr", "reopen front camera after disconnect");
                    manager.openFrontCamera();
                }
            }
            return;
        }
        FrontCameraOverlayManager manager = this.overlayManagerTask.manager;
        if (manager.overlayShowing && manager.cameraDevice == null) {
            TextureView textureView = manager.textureView;
            if (textureView != null && textureView.isAvailable()) {
                Log.d("FrontCameraOverlayMgr", "reopen front camera after error");
                manager.openFrontCamera();
            }
        }
    }
}
