package com.welsarex.miu.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.welsarex.miu.R;
import com.welsarex.miu.util.OverlayToastUtil;

import java.io.File;

/**
 * Callback for a full-screen capture: shows the image, saves it to the album and shows a two-second success toast.
 */
class FullScreenshotCallback implements MediaProjectionService.ScreenshotCallback {
   public final FloatingBallService service;

   public FullScreenshotCallback(FloatingBallService service) {
      this.service = service;
   }

   @Override
   public final void onScreenshotSaved(File file) {
      Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
      this.service.showScreenshotPreview(bitmap);
      // saved to the album like an area screenshot
      FloatingBallService.saveScreenshot(this.service, bitmap);
      OverlayToastUtil.showOverlayToast(this.service.getApplicationContext(), this.service.getString(R.string.toast_full_screenshot_success), 2000);
   }

   @Override
   public final void onError(String message) {
      // On failure capture is stopped and no toast is shown.
      MediaProjectionService.stopScreenCapture();
   }
}
