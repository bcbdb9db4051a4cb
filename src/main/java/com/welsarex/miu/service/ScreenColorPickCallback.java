/*
 * Takes a saved screenshot, decodes it into a bitmap and shows a full-screen color pick overlay
 * over it, with a cancel label near the bottom. A picked color reaches colorItem through
 * PickedColorCallback. If decoding fails, or a screenshot error is reported, an overlay toast is
 * shown for two seconds instead. The overlay and the label are added as separate overlay windows,
 * and the overlay receives the label, the window manager and a centered touch point after both are
 * added.
 */
package com.welsarex.miu.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.welsarex.miu.R;
import com.welsarex.miu.util.OverlayToastUtil;
import com.welsarex.miu.view.ScreenColorPickOverlay;
import com.welsarex.miu.view.ScreenColorSampler;
import com.welsarex.miu.view.color.ColorItem;

import java.io.File;

import unnamed.ColorPickClickListener;

class ScreenColorPickCallback implements MediaProjectionService.ScreenshotCallback {
    public final ColorItem colorItem;
    public final FloatingBallService service;

    public ScreenColorPickCallback(FloatingBallService service, ColorItem colorItem) {
        this.service = service;
        this.colorItem = colorItem;
    }

    @Override
    public final void onScreenshotSaved(File file) {
        Bitmap bitmap = null;
        // Throwable is caught, so an OutOfMemoryError on a large screenshot also ends in the
        // failure toast instead of a crash.
        try {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        } catch (Throwable th) {
        }
        if (bitmap == null) {
            OverlayToastUtil.showOverlayToast(this.service.getApplicationContext(), "截图失败", 2000);
            return;
        }
        // The bitmap's pixel width is passed as the second argument.
        ScreenColorSampler.PixelBuffer pixelBuffer = new ScreenColorSampler.PixelBuffer(bitmap, bitmap.getWidth());
        Context applicationContext = this.service.getApplicationContext();
        ScreenColorPickOverlay overlay = new ScreenColorPickOverlay(applicationContext, pixelBuffer,
                new PickedColorCallback(this));
        WindowManager windowManager = (WindowManager) applicationContext.getSystemService(Context.WINDOW_SERVICE);
        // Without a window manager nothing is shown and no toast appears.
        if (windowManager != null) {
            float density = applicationContext.getResources().getDisplayMetrics().density;
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.START;
            windowManager.addView(overlay, params);

            // Cancel button floating near the bottom edge, above the picker overlay
            TextView cancelView = new TextView(applicationContext);
            cancelView.setText(R.string.cancel);
            cancelView.setTextSize(15.0F);
            // Padding of 22 dp horizontally and 12 dp vertically, which is 66 and 36 px at density
            // 3.0.
            cancelView.setPadding(ScreenColorPickOverlay.dpToPx(density, 22), ScreenColorPickOverlay.dpToPx(density, 12),
                    ScreenColorPickOverlay.dpToPx(density, 22), ScreenColorPickOverlay.dpToPx(density, 12));
            ScreenColorPickOverlay.applyLabelStyle(cancelView);
            // Reuses the overlay's window type and flags; because it is added after the overlay,
            // the label sits above it.
            WindowManager.LayoutParams cancelParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    params.type, params.flags, PixelFormat.TRANSLUCENT);
            cancelParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            // With BOTTOM gravity, y is an offset of 40 dp up from the bottom edge.
            cancelParams.y = ScreenColorPickOverlay.dpToPx(density, 40);
            windowManager.addView(cancelView, cancelParams);
            cancelView.setOnClickListener(new ColorPickClickListener(overlay, 0));

            // Assigned after both addView calls; the touch point starts at the screen center, so a
            // 1080 x 2400 display gives 540 and 1200.
            overlay.hintView = cancelView;
            overlay.windowManager = windowManager;
            overlay.touchX = applicationContext.getResources().getDisplayMetrics().widthPixels / 2.0F;
            overlay.touchY = applicationContext.getResources().getDisplayMetrics().heightPixels / 2.0F;
        }
    }

    @Override
    public final void onError(String str) {
        // The error string from the screenshot service is shown as is.
        OverlayToastUtil.showOverlayToast(this.service.getApplicationContext(), str, 2000);
    }
}
