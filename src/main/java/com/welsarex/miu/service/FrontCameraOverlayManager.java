/*
 * Shows the front camera's live preview in a small floating window drawn over other apps, and
 * keeps that preview running. startFrontCamera inflates the overlay, starts a background
 * HandlerThread and adds the window; when the TextureView's surface becomes available the surface
 * listener opens the camera, and the state callbacks go on to startPreview and a repeating capture
 * request. A watchdog on the background handler compares lastFrameTime, which each new preview
 * frame refreshes, against a 1.5 s timeout and then restarts the preview or reopens the camera.
 * The window position is stored in the "AppSettings" preferences as fractions of free screen
 * space, so it can be restored after rotation. stopFrontCamera tears down camera, thread and
 * window in that order.
 */
package com.welsarex.miu.service;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.welsarex.miu.R;

import java.util.Collections;

import unnamed.CameraOverlayClickListener;

public class FrontCameraOverlayManager {

    /**
     * volatile so that the double-checked creation in getInstance publishes a fully constructed
     * object to other threads.
     */
    public static volatile FrontCameraOverlayManager instance;

    /**
     * True only while the overlay view is attached to the window manager; the watchdog,
     * setOverlayVisible and the repositioning methods do nothing while it is false.
     */
    public boolean overlayShowing = false;

    public Context appContext;
    public WindowManager windowManager;
    public FrameLayout overlayView;
    public WindowManager.LayoutParams layoutParams;

    /**
     * Set by CameraStateCallback.onOpened and SessionStateCallback.onConfigured, and set to null
     * on close, disconnect, error or configure failure; to the watchdog and restartPreview, null
     * means that part is not running.
     */
    public CameraDevice cameraDevice;
    public CameraCaptureSession captureSession;
    /**
     * Replaced by every startPreview; SessionStateCallback reads it to build the repeating request
     * once the session is configured.
     */
    public CaptureRequest.Builder previewRequestBuilder;
    /**
     * Kept so that the next startPreview can release the previous Surface before it wraps the
     * SurfaceTexture again.
     */
    private Surface previewSurface;

    /**
     * Found once by scanning the camera list, then reused for every reopen.
     */
    public String frontCameraId;

    /**
     * Camera callbacks, the watchdog and the delayed reopen tasks all run on this thread; a null
     * handler means the thread is stopped, and every scheduling site checks for that.
     */
    public HandlerThread backgroundThread;
    public Handler backgroundHandler;

    public ImageButton closeButton;
    public ImageButton resizeButton;
    public ImageButton rotateButton;

    public TextureView textureView;
    /**
     * The preview's rotation in degrees (0, 90, 180 or 270); the rotate button steps it by 90.
     */
    public float resizeRatio = 0f;

    /**
     * Elapsed-realtime milliseconds of the last sign of life from the preview. It is written from
     * the UI and camera threads and read by the watchdog, so it is volatile; 0 means no stamp yet,
     * and the stall check skips that case.
     */
    public volatile long lastFrameTime = 0L;
    /**
     * Stops scheduleWatchdog from posting a second loop, and when stopFrontCamera clears it, the
     * task that is still queued returns without reposting.
     */
    public volatile boolean watchdogRunning = false;
    private static final long FRAME_TIMEOUT_MS = 1500L;
    /**
     * Counts the watchdog recoveries in a row since the last frame or the last successful open.
     * Once it passes MAX_AUTO_RECOVERY (20), the watchdog only logs until a frame arrives and
     * onSurfaceTextureUpdated resets the counter.
     */
    public volatile int recoveryCount = 0;
    private static final int MAX_AUTO_RECOVERY = 20;

    // Checks once per second that preview frames keep arriving and recovers the camera if they stop.
    public final Runnable watchdogTask = new Runnable() {
        @Override
        public void run() {
            // Returning here also skips the repost at the end, which ends the loop; only a new
            // scheduleWatchdog call starts it again.
            if (!watchdogRunning || !overlayShowing) {
                return;
            }

            long now = SystemClock.elapsedRealtime();

            try {
                // When the device is missing, a reopen is tried only if the surface is ready. When
                // the device exists but its session does not yet, this tick does nothing.
                if (cameraDevice == null || captureSession == null) {
                    if (cameraDevice == null && textureView != null && textureView.isAvailable()) {
                        Log.w(TAG, "frame watchdog: 相机未运行但悬浮窗仍在，尝试重新打开");
                        openFrontCamera();
                    }
                } else if (lastFrameTime > 0 && (now - lastFrameTime) > FRAME_TIMEOUT_MS) {
                    recoveryCount++;
                    if (recoveryCount <= MAX_AUTO_RECOVERY) {
                        Log.w(TAG, "frame watchdog: 预览疑似卡死 " + (now - lastFrameTime)
                                + "ms，尝试恢复 (连续第 " + recoveryCount + " 次)");
                        restartPreview(FrontCameraOverlayManager.this);
                    } else {
                        Log.d(TAG, "frame watchdog: 已超过最大自动恢复次数，暂停重试，等待帧恢复");
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "frame watchdog: recovery attempt threw", e);
            }

            if (watchdogRunning && overlayShowing && backgroundHandler != null) {
                backgroundHandler.postDelayed(this, 1000L);
            }
        }
    };

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet, and the second
     * check stops two racing callers from each creating one.
     */
    public static FrontCameraOverlayManager getInstance() {
        if (instance == null) {
            synchronized (FrontCameraOverlayManager.class) {
                if (instance == null) {
                    instance = new FrontCameraOverlayManager();
                }
            }
        }
        return instance;
    }

    public final void startFrontCamera(Context context) {
        // A repeat call while the overlay is up builds nothing new; it only reopens a closed
        // camera and makes sure the watchdog runs.
        if (overlayShowing) {
            Log.d(TAG, "startFrontCamera: already showing, try to ensure camera preview running");
            try {
                if (cameraDevice == null && textureView != null && textureView.isAvailable()) {
                    Log.d(TAG, "startFrontCamera: overlay showing but camera closed, reopen front camera");
                    startBackgroundThread();
                    openFrontCamera();
                }
            } catch (Exception e) {
                Log.e(TAG, "startFrontCamera: failed to restart camera on existing overlay", e);
            }
            scheduleWatchdog();
            return;
        }

        // The application context is kept for the later preference, camera and window lookups.
        appContext = context.getApplicationContext();

        // Without the permission nothing is created and overlayShowing stays false, so a later
        // call will try the full setup again.
        if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            Log.w(TAG, "startFrontCamera: CAMERA permission not granted, skip starting camera");
            return;
        }

        if (windowManager == null) {
            windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        }

        if (windowManager == null) {
            Log.e(TAG, "startFrontCamera: windowManager is null");
            return;
        }

        // The background handler must exist before scheduleWatchdog and the surface listener run,
        // because both post to it or pass it to the camera.
        startBackgroundThread();

        LayoutInflater inflater = LayoutInflater.from(appContext);
        overlayView = (FrameLayout) inflater.inflate(R.layout.layout_front_camera_overlay, null);

        textureView = overlayView.findViewById(R.id.texture_front_camera);

        closeButton = overlayView.findViewById(R.id.btn_camera_close);
        resizeButton = overlayView.findViewById(R.id.btn_camera_resize);
        rotateButton = overlayView.findViewById(R.id.btn_camera_rotate);

        // The controls start hidden; OverlayTouchListener shows or hides them on a short tap.
        if (closeButton != null) closeButton.setVisibility(View.GONE);
        if (resizeButton != null) resizeButton.setVisibility(View.GONE);
        if (rotateButton != null) rotateButton.setVisibility(View.GONE);

        if (closeButton != null) closeButton.setOnClickListener(new CameraOverlayClickListener(this, 0));
        if (rotateButton != null) rotateButton.setOnClickListener(new CameraOverlayClickListener(this, 1));

        // Default window size is 120 by 160 dp, for example 240 by 320 px at density 2.0; the
        // other sizing code falls back to these same values.
        int winW = dpToPx(120, appContext);
        int winH = dpToPx(160, appContext);

        if (resizeButton != null) {
            resizeButton.setOnTouchListener(new ResizeTouchListener(this));
        }

        // FLAG_NOT_FOCUSABLE leaves key input to the window underneath, and the layout flags let
        // the x and y coordinates refer to the whole display.
        int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

        layoutParams = new WindowManager.LayoutParams(
                winW,
                winH,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                flags,
                PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.TOP | Gravity.START;

        // applySavedPosition writes into layoutParams, so the params must be built before it runs
        // and before addView.
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        applySavedPosition(metrics, winW, winH);

        try {
            windowManager.addView(overlayView, layoutParams);
            overlayShowing = true;
        } catch (Exception e) {
            Log.e(TAG, "startFrontCamera: failed to add overlay view", e);
            overlayShowing = false;
            stopBackgroundThread();
            return;
        }

        scheduleWatchdog();

        // The camera is opened from OverlaySurfaceListener.onSurfaceTextureAvailable, not here,
        // because the preview needs the texture's surface.
        overlayView.setOnTouchListener(new OverlayTouchListener(this));

        textureView.setSurfaceTextureListener(new OverlaySurfaceListener(this));
    }

    /**
     * The steps run in this order on purpose: clearing the flag makes a queued watchdog tick
     * return, the camera closes while its handler thread still exists, and only then is the thread
     * joined and the window removed. Nulling the view fields makes the next startFrontCamera build
     * a new overlay.
     */
    public final void stopFrontCamera() {
        Log.d(TAG, "stopFrontCamera");
        watchdogRunning = false;
        closeCamera();
        stopBackgroundThread();
        if (windowManager != null && overlayView != null && overlayShowing) {
            try {
                windowManager.removeView(overlayView);
            } catch (Exception e) {
                Log.e(TAG, "stopFrontCamera: failed to remove overlay view", e);
            }
        }
        overlayView = null;
        textureView = null;
        layoutParams = null;
        overlayShowing = false;
    }

    /**
     * With the stored ratios removed, applySavedPosition falls back to the bottom-right corner,
     * and a showing overlay is moved there at once.
     */
    public final void resetToDefaultPosition() {
        if (appContext == null) return;
        SharedPreferences prefs = appContext.getSharedPreferences(
                "AppSettings", Context.MODE_PRIVATE);
        prefs.edit()
                .remove("camera_overlay_x_ratio")
                .remove("camera_overlay_y_ratio")
                .apply();
        if (overlayShowing && windowManager != null && layoutParams != null && overlayView != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            int winW = layoutParams.width;
            int winH = layoutParams.height;
            // A size that is not positive, such as the -1 or -2 layout constants, is replaced by
            // the 120 by 160 dp default, and that default is also written back.
            if (winW <= 0 || winH <= 0) {
                winW = dpToPx(120, appContext);
                winH = dpToPx(160, appContext);
                layoutParams.width = winW;
                layoutParams.height = winH;
            }
            applySavedPosition(metrics, winW, winH);
            try {
                windowManager.updateViewLayout(overlayView, layoutParams);
            } catch (Exception e) {
                Log.e(TAG, "resetToDefaultPosition: failed to update overlay position", e);
            }
        }
    }

    /**
     * Re-applies the stored ratios against the current display size. For example, a window saved
     * at x ratio 0.5 stays centred in the free width after the screen turns. Unlike
     * resetToDefaultPosition, it does not write the fallback size into layoutParams.
     */
    public final void updatePositionForRotation() {
        if (!overlayShowing || windowManager == null || layoutParams == null || appContext == null) return;

        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);

        int winW = layoutParams.width;
        int winH = layoutParams.height;
        if (winW <= 0 || winH <= 0) {
            winW = dpToPx(120, appContext);
            winH = dpToPx(160, appContext);
        }

        applySavedPosition(metrics, winW, winH);

        try {
            windowManager.updateViewLayout(overlayView, layoutParams);
        } catch (Exception e) {
            Log.e(TAG, "updatePositionForRotation: failed to update overlay position", e);
        }
    }

    public final void setOverlayVisible(boolean visible) {
        if (!overlayShowing || overlayView == null) return;
        try {
            if (visible) {
                // A window that is hidden or only partly faded in restarts from alpha 0 and fades
                // in over 300 ms.
                if (overlayView.getVisibility() != View.VISIBLE || overlayView.getAlpha() < 0.99f) {
                    overlayView.setVisibility(View.VISIBLE);
                    overlayView.setAlpha(0f);
                    overlayView.animate()
                            .alpha(1f)
                            .setDuration(300L)
                            .start();
                }
            } else {
                if (overlayView.getVisibility() == View.VISIBLE) {
                    // The view is set to GONE only after the fade-out ends, so the fade stays
                    // visible.
                    overlayView.animate()
                            .alpha(0f)
                            .setDuration(300L)
                            .withEndAction(() -> overlayView.setVisibility(View.GONE))
                            .start();
                }
            }
        } catch (Throwable t) {
            Log.e(TAG, "setOverlayVisibleForCanvas: failed to toggle visibility", t);
        }
    }

    // Restores the saved position as a ratio of the free screen space, or falls back to the bottom-right corner.
    public final void applySavedPosition(DisplayMetrics metrics, int winW, int winH) {
        int screenW = metrics.widthPixels;
        int screenH = metrics.heightPixels;
        int maxX = Math.max(0, screenW - winW);
        int maxY = Math.max(0, screenH - winH);

        SharedPreferences prefs = appContext.getSharedPreferences(
                "AppSettings", Context.MODE_PRIVATE);
        float savedXRatio = prefs.getFloat("camera_overlay_x_ratio", -1f);
        float savedYRatio = prefs.getFloat("camera_overlay_y_ratio", -1f);

        if (savedXRatio >= 0f && savedYRatio >= 0f && maxX > 0 && maxY > 0) {
            layoutParams.x = (int)(savedXRatio * maxX);
            layoutParams.y = (int)(savedYRatio * maxY);
        } else {
            int margin = dpToPx(12, appContext);
            layoutParams.x = Math.max(0, maxX - margin);
            layoutParams.y = Math.max(0, maxY - margin);
        }
        
        clampToScreen(layoutParams, winW, winH);
    }

    /**
     * The session is closed before the device, each in its own try, so a failure closing the
     * session still lets the device close. Each reference is cleared only after its close call
     * returns.
     */
    public final void closeCamera() {
        try {
            if (captureSession != null) {
                captureSession.close();
                captureSession = null;
            }
        } catch (Exception e) {
            Log.e(TAG, "closeCamera: error closing captureSession", e);
        }
        try {
            if (cameraDevice != null) {
                cameraDevice.close();
                cameraDevice = null;
            }
        } catch (Exception e) {
            Log.e(TAG, "closeCamera: error closing cameraDevice", e);
        }
    }

    /**
     * Opening is asynchronous: the outcome arrives in CameraStateCallback on backgroundHandler.
     * The first camera in list order that faces the front is cached as the one to use.
     */
    public final void openFrontCamera() {
        if (appContext == null) {
            Log.w(TAG, "openFrontCamera: appContext is null");
            return;
        }

        CameraManager cameraManager = (CameraManager) appContext.getSystemService(Context.CAMERA_SERVICE);
        if (cameraManager == null) {
            Log.e(TAG, "openFrontCamera: CameraManager is null");
            return;
        }

        try {
            if (frontCameraId == null) {
                String[] ids = cameraManager.getCameraIdList();
                for (String id : ids) {
                    CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);
                    Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                    if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                        frontCameraId = id;
                        break;
                    }
                }
            }

            if (frontCameraId == null) {
                Log.w(TAG, "openFrontCamera: no front camera found");
                return;
            }

            // The permission is checked again here because this method also runs on reopen paths,
            // long after startFrontCamera checked it.
            if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                Log.w(TAG, "openFrontCamera: CAMERA permission not granted");
                return;
            }

            cameraManager.openCamera(frontCameraId, new CameraStateCallback(this), backgroundHandler);
        } catch (CameraAccessException e) {
            Log.e(TAG, "openFrontCamera: CameraAccessException", e);
        } catch (SecurityException e) {
            Log.e(TAG, "openFrontCamera: SecurityException", e);
        }
    }

    /**
     * Requires an open device and an available texture; otherwise it only logs, and the watchdog
     * or the surface listener will try again later.
     */
    public final void startPreview() {
        if (cameraDevice == null || textureView == null || !textureView.isAvailable()) {
            Log.w(TAG, "startPreview: cameraDevice or textureView not ready");
            return;
        }

        // Stamping the time here keeps the session setup that follows from being counted as a
        // stalled preview.
        lastFrameTime = SystemClock.elapsedRealtime();

        try {
            SurfaceTexture surfaceTexture = textureView.getSurfaceTexture();
            if (surfaceTexture == null) {
                Log.w(TAG, "startPreview: SurfaceTexture is null");
                return;
            }

            int targetWidth = 640;
            int targetHeight = 480;
            surfaceTexture.setDefaultBufferSize(targetWidth, targetHeight);

            // Every restart wraps the same SurfaceTexture in a new Surface, so the old one is
            // released first to avoid building up Surfaces.
            if (previewSurface != null) {
                previewSurface.release();
            }
            Surface surface = new Surface(surfaceTexture);
            previewSurface = surface;

            previewRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            previewRequestBuilder.addTarget(surface);

            // Session creation is asynchronous with this single output.
            // SessionStateCallback.onConfigured stores the session and starts the repeating
            // request that previewRequestBuilder describes.
            cameraDevice.createCaptureSession(Collections.singletonList(surface),
                    new SessionStateCallback(this), backgroundHandler);
        } catch (CameraAccessException e) {
            Log.e(TAG, "startPreview: CameraAccessException", e);
        }
    }

    /**
     * A second call does nothing while a thread exists, so startFrontCamera can call it again when
     * the overlay is already up.
     */
    public final void startBackgroundThread() {
        if (backgroundThread != null) return;
        backgroundThread = new HandlerThread("FrontCameraBackground");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }

    /**
     * quitSafely followed by join blocks the caller until the looper has finished the messages
     * already due. Both references are cleared even when the join is interrupted.
     */
    public final void stopBackgroundThread() {
        if (backgroundThread != null) {
            backgroundThread.quitSafely();
            try {
                backgroundThread.join();
            } catch (InterruptedException e) {
                Log.e(TAG, "stopBackgroundThread: interrupted", e);
            }
            backgroundThread = null;
            backgroundHandler = null;
        }
    }

    private static final String TAG = "FrontCameraOverlayMgr";

    /**
     * Rounds to the nearest pixel; for example, 12 dp at density 2.75 gives 33 px.
     */
    public static int dpToPx(int dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * The identity checks ignore callbacks from a session that has already been replaced or
     * cleared, so only the live preview session can trigger a restart.
     */
    public final CameraCaptureSession.CaptureCallback captureCallback =
            new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureFailed(@NonNull CameraCaptureSession session,
                        @NonNull CaptureRequest request,
                        @NonNull CaptureFailure failure) {
                    if (session != captureSession) return;
                    Log.e(TAG, "preview capture failed, restarting preview");
                    restartPreview(FrontCameraOverlayManager.this);
                }

                @Override
                public void onCaptureSequenceAborted(@NonNull CameraCaptureSession session,
                        int sequenceId) {
                    if (session != captureSession) return;
                    Log.e(TAG, "preview capture sequence aborted, restarting preview");
                    restartPreview(FrontCameraOverlayManager.this);
                }
            };

    // Stores the overlay position as a ratio of the free screen space so it survives rotation.
    public static void saveOverlayPosition(FrontCameraOverlayManager manager, WindowManager.LayoutParams lp,
            int winW, int winH) {
        if (manager.appContext == null || manager.windowManager == null || lp == null) return;
        DisplayMetrics metrics = new DisplayMetrics();
        manager.windowManager.getDefaultDisplay().getMetrics(metrics);
        int screenW = metrics.widthPixels;
        int screenH = metrics.heightPixels;
        int maxX = Math.max(0, screenW - winW);
        int maxY = Math.max(0, screenH - winH);
        if (maxX == 0 || maxY == 0) return;
        float xRatio = Math.max(0f, Math.min(1f, (float) lp.x / maxX));
        float yRatio = Math.max(0f, Math.min(1f, (float) lp.y / maxY));
        manager.appContext.getSharedPreferences("AppSettings", Context.MODE_PRIVATE)
                .edit()
                .putFloat("camera_overlay_x_ratio", xRatio)
                .putFloat("camera_overlay_y_ratio", yRatio)
                .apply();
    }

    /**
     * Keeps x between 0 and the screen width minus winW, and y the same way for height. A window
     * larger than the screen gets a maximum of 0 and is pinned to the top-left edge.
     */
    public final void clampToScreen(WindowManager.LayoutParams lp, int winW, int winH) {
        if (windowManager == null || lp == null) return;
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int screenW = metrics.widthPixels;
        int screenH = metrics.heightPixels;
        int maxX = Math.max(0, screenW - winW);
        int maxY = Math.max(0, screenH - winH);
        if (lp.x < 0) lp.x = 0;
        if (lp.y < 0) lp.y = 0;
        if (lp.x > maxX) lp.x = maxX;
        if (lp.y > maxY) lp.y = maxY;
    }

    /**
     * Only the first call after a stop posts the task; later calls do nothing while the loop runs.
     * The fresh timestamp stops the first tick from reacting to a stale value.
     */
    public final void scheduleWatchdog() {
        if (!watchdogRunning) {
            watchdogRunning = true;
            lastFrameTime = SystemClock.elapsedRealtime();
            if (backgroundHandler != null) {
                backgroundHandler.postDelayed(watchdogTask, 1000L);
            }
        }
    }

    /**
     * Closes only the session, stamps the time so the watchdog waits a full timeout again, then
     * rebuilds the preview on the existing device or, when the device is gone, reopens the camera.
     * With no available texture it does nothing further.
     */
    public static void restartPreview(FrontCameraOverlayManager manager) {
        try {
            if (manager.captureSession != null) {
                manager.captureSession.close();
                manager.captureSession = null;
            }
        } catch (Exception e) {
            Log.e(TAG, "restartPreview: failed to close old session", e);
        }
        manager.lastFrameTime = SystemClock.elapsedRealtime();
        if (manager.cameraDevice != null && manager.textureView != null && manager.textureView.isAvailable()) {
            manager.startPreview();
        } else if (manager.textureView != null && manager.textureView.isAvailable()) {
            manager.openFrontCamera();
        }
    }
}
