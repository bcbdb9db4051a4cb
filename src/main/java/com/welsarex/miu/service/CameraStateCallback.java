/*
 * Keeps a FrontCameraOverlayManager's camera fields in step with the device's state. On open it
 * stores the device, clears the recovery counter, stamps the frame time and starts the preview. On
 * disconnect or error it closes the device, clears the device and session references and posts a
 * reopen task 500 ms later on the background handler.
 */
package com.welsarex.miu.service;

import android.hardware.camera2.CameraDevice;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;

class CameraStateCallback extends CameraDevice.StateCallback {
    private static final String TAG = "FrontCameraOverlayMgr";

    final FrontCameraOverlayManager manager;

    CameraStateCallback(FrontCameraOverlayManager manager) {
        this.manager = manager;
    }

    @Override
    public void onOpened(@NonNull CameraDevice camera) {
        manager.cameraDevice = camera;
        // Zeroing the counter gives the watchdog its full budget of automatic recoveries for the
        // newly opened device, and the fresh timestamp keeps the time spent opening from being
        // counted as a stalled preview.
        manager.recoveryCount = 0;
        manager.lastFrameTime = SystemClock.elapsedRealtime();
        manager.startPreview();
    }

    @Override
    public void onDisconnected(@NonNull CameraDevice camera) {
        Log.w(TAG, "Camera disconnected, try to reopen");
        try { camera.close(); } catch (Exception ignored) {}
        // With both references null, the watchdog and restartPreview treat the camera as closed
        // and reopen it instead of restarting a session on a dead device.
        manager.cameraDevice = null;
        manager.captureSession = null;
        // Once stopBackgroundThread has run, the handler is null, so a teardown in progress does
        // not schedule a reopen.
        if (manager.backgroundHandler != null) {
            manager.backgroundHandler.postDelayed(
                    new FrontCameraReopenRunnable(this, 0),
                    500L);
        }
    }

    @Override
    public void onError(@NonNull CameraDevice camera, int error) {
        Log.e(TAG, "Camera error: " + error + ", try to reopen");
        try { camera.close(); } catch (Exception ignored) {}
        manager.cameraDevice = null;
        manager.captureSession = null;
        if (manager.backgroundHandler != null) {
            manager.backgroundHandler.postDelayed(
                    new FrontCameraReopenRunnable(this, 1),
                    500L);
        }
    }
}
