package com.welsarex.miu.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.welsarex.miu.util.MediaProjectionHelper;
import com.welsarex.miu.util.NotificationHelper;

import java.io.File;
import java.nio.ByteBuffer;

import unnamed.MediaProjectionImageListener;

/**
 * Keeps the screen-capture grant alive: a foreground service holding the MediaProjection that
 * MediaProjectionHelper was granted, with a virtual display that mirrors the screen into an
 * ImageReader. Screenshots read the latest frame from it.
 */
public class MediaProjectionService extends Service {
    public static MediaProjection mediaProjection;
    public static VirtualDisplay virtualDisplay;
    public static ImageReader imageReader;
    /** Raised once the reader has received a frame, so a capture has something to read. */
    public static boolean imageAvailable;

    /** Result of one screenshot: the saved file, or why it failed. */
    public interface ScreenshotCallback {
        void onScreenshotSaved(File file);

        void onError(String message);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationHelper.showForegroundNotification(this, "截屏", false);
        if (mediaProjection == null && MediaProjectionHelper.resultData != null) {
            mediaProjection = MediaProjectionHelper.getProjectionManager().getMediaProjection(MediaProjectionHelper.resultCode, MediaProjectionHelper.resultData);
            if (mediaProjection != null) {
                startScreenCapture(this);
            }
        }
        return START_NOT_STICKY;
    }

    /** Mirrors the screen, at its real size, into a two-frame RGBA reader. */
    public static void startScreenCapture(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(metrics);
        Handler handler = new Handler(Looper.getMainLooper());
        mediaProjection.registerCallback(new ProjectionStopCallback(), handler);
        imageReader = ImageReader.newInstance(metrics.widthPixels, metrics.heightPixels, PixelFormat.RGBA_8888, 2);
        imageReader.setOnImageAvailableListener(new MediaProjectionImageListener(), handler);
        virtualDisplay = mediaProjection.createVirtualDisplay("ScreenCapture", metrics.widthPixels, metrics.heightPixels, metrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, imageReader.getSurface(), null, handler);
    }

    /** The latest screen frame as a bitmap, or null when no frame has arrived. */
    public static Bitmap captureBitmap() {
        if (imageReader == null) {
            return null;
        }
        Image image = imageReader.acquireLatestImage();
        if (image == null) {
            return null;
        }
        try {
            Image.Plane plane = image.getPlanes()[0];
            ByteBuffer buffer = plane.getBuffer();
            int pixelStride = plane.getPixelStride();
            int rowPadding = plane.getRowStride() - pixelStride * image.getWidth();
            Bitmap padded = Bitmap.createBitmap(image.getWidth() + rowPadding / pixelStride, image.getHeight(), Bitmap.Config.ARGB_8888);
            padded.copyPixelsFromBuffer(buffer);
            Bitmap bitmap = Bitmap.createBitmap(padded, 0, 0, image.getWidth(), image.getHeight());
            if (bitmap != padded) {
                padded.recycle();
            }
            return bitmap;
        } finally {
            image.close();
        }
    }

    public static void releaseCapture() {
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        imageAvailable = false;
    }

    /** Ends the capture and gives up the projection; a new grant is needed afterwards. */
    public static void stopScreenCapture() {
        releaseCapture();
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
    }

    /** When the system ends the projection, the display and reader go with it. */
    public static final class ProjectionStopCallback extends MediaProjection.Callback {
        @Override
        public void onStop() {
            releaseCapture();
            mediaProjection = null;
        }
    }

    @Override
    public void onDestroy() {
        stopScreenCapture();
        MediaProjectionHelper.serviceRunning = false;
        super.onDestroy();
    }
}
