/*
 * Connects the overlay TextureView's surface lifecycle to the camera. When the surface becomes
 * available, the watchdog starts and the camera opens; when the surface is destroyed, the camera
 * closes. Each size change or new frame refreshes the watchdog's timestamp, and a new frame also
 * resets the recovery counter.
 */
package com.welsarex.miu.service;

import android.graphics.SurfaceTexture;
import android.os.SystemClock;
import android.view.TextureView;

class OverlaySurfaceListener implements TextureView.SurfaceTextureListener {
    private final FrontCameraOverlayManager manager;

    OverlaySurfaceListener(FrontCameraOverlayManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        manager.scheduleWatchdog();
        manager.openFrontCamera();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        manager.lastFrameTime = SystemClock.elapsedRealtime();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        manager.closeCamera();
        // Returning true tells the TextureView it may release the SurfaceTexture now.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        manager.lastFrameTime = SystemClock.elapsedRealtime();
        manager.recoveryCount = 0;
    }
}
