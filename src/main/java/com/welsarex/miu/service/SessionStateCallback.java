/*
 * Handles the outcome of configuring the preview capture session. On success it makes the session
 * current, sets automatic control mode on the manager's request builder and starts a repeating
 * request. That request reports to the manager's captureCallback on the background handler. On
 * failure it clears the session and posts a delayed task 300 ms later.
 */
package com.welsarex.miu.service;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.util.Log;

import androidx.annotation.NonNull;

class SessionStateCallback extends CameraCaptureSession.StateCallback {
    private static final String TAG = "FrontCameraOverlayMgr";

    final FrontCameraOverlayManager manager;

    SessionStateCallback(FrontCameraOverlayManager manager) {
        this.manager = manager;
    }

    @Override
    public void onConfigured(@NonNull CameraCaptureSession session) {
        // Storing the session first makes it the one that captureCallback's identity check
        // accepts, and it tells the watchdog that the preview is running.
        manager.captureSession = session;
        try {
            manager.previewRequestBuilder.set(CaptureRequest.CONTROL_MODE,
                    CameraMetadata.CONTROL_MODE_AUTO);
            // The repeating request keeps producing frames until the session is closed or
            // replaced, and each frame refreshes lastFrameTime through the surface listener.
            session.setRepeatingRequest(manager.previewRequestBuilder.build(),
                    manager.captureCallback, manager.backgroundHandler);
        } catch (CameraAccessException e) {
            Log.e(TAG, "startPreview: failed to start repeating request", e);
        }
    }

    @Override
    public void onConfigureFailed(@NonNull CameraCaptureSession session) {
        Log.e(TAG, "startPreview: onConfigureFailed, retry later");
        manager.captureSession = null;
        // When the background thread has already been stopped, nothing is posted.
        if (manager.backgroundHandler != null) {
            manager.backgroundHandler.postDelayed(
                    new MultiTaskRunnable(this, 3),
                    300L);
        }
    }
}
