/*
 * Crops a selected screen area out of a saved full-screen capture and acts on it. The image file
 * is decoded, the screen-space region is scaled onto the bitmap's pixel grid and cropped. The crop
 * is then either previewed and saved, or a copy is sent to text recognition, depending on the
 * action string. The source bitmap is recycled in a finally block, so it is released even when
 * cropping throws. When restorePanel is set, the floating ball and panel are brought back on both
 * the success path and the error path.
 */
package com.welsarex.miu.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.io.File;

class AreaScreenshotCallback implements MediaProjectionService.ScreenshotCallback {
   /**
    * "Screenshot", "ExtractText" or "Translate" selects what is done with the crop; any other
    * value crops but does nothing with the result.
    */
   public final String action;
   /**
    * Area to crop, in real display pixels; it is scaled by the bitmap-to-display ratio before
    * cropping.
    */
   public final Rect region;
   public final boolean restorePanel;
   public final FloatingBallService service;

   public AreaScreenshotCallback(FloatingBallService service, Rect region, String action, boolean restorePanel) {
      this.service = service;
      this.region = region;
      this.action = action;
      this.restorePanel = restorePanel;
   }

   @Override
   public final void onScreenshotSaved(File file) {
      Rect region = this.region;
      String action = this.action;
      // decodeFile returns null for an unreadable file; then no crop happens, but the panel is
      // still restored below.
      Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
      if (bitmap != null) {
         try {
            DisplayMetrics metrics = new DisplayMetrics();
            this.service.windowManager.getDefaultDisplay().getRealMetrics(metrics);
            int screenWidth = metrics.widthPixels;
            int screenHeight = metrics.heightPixels;
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            // Scale factors map display pixels to bitmap pixels, e.g. a 1080x2400 display captured
            // into a 540x1200 bitmap gives 0.5 on both axes.
            float scaleX = (float)bitmapWidth / (float)screenWidth;
            float scaleY = (float)bitmapHeight / (float)screenHeight;
            int statusBarHeight = this.service.getStatusBarHeight();
            // The status bar height is taken off the top before scaling and added back, unscaled,
            // as the y offset in createBitmap; e.g. region top 300, bar 80, scale 0.5 gives
            // scaledTop 110 and a crop starting at row 190.
            int top = Math.max(0, region.top - statusBarHeight);
            int left = (int)((float)region.left * scaleX);
            int scaledTop = (int)((float)top * scaleY);
            int right = (int)((float)region.right * scaleX);
            int bottom = (int)((float)region.bottom * scaleY);
            Log.d("FloatingBallService", "转换后的位图坐标: left=" + left + ", top=" + scaledTop + ", right=" + right + ", bottom=" + bottom);
            // Clamping to the bitmap keeps the visible part of a region that runs off-screen; an
            // empty or inverted result skips the crop entirely.
            int cropLeft = Math.max(0, left);
            int cropTop = Math.max(0, scaledTop);
            int cropRight = Math.min(bitmapWidth, right);
            int cropBottom = Math.min(bitmapHeight, bottom);
            if (cropRight > cropLeft && cropBottom > cropTop) {
               // If the shifted rectangle runs past the bitmap or its height is not positive,
               // createBitmap throws and the catch block logs it.
               Bitmap cropped = Bitmap.createBitmap(bitmap, cropLeft, cropTop + statusBarHeight, cropRight - cropLeft, cropBottom - cropTop - statusBarHeight);
               // An immutable ARGB_8888 copy goes to the preview or recogniser, so recycling the
               // crop after saving leaves it intact.
               Bitmap copy = cropped.copy(Bitmap.Config.ARGB_8888, false);
               if (action.equals("Screenshot")) {
                  this.service.showScreenshotPreview(copy);
                  FloatingBallService.saveScreenshot(this.service, cropped);
                  cropped.recycle();
               } else if (action.equals("ExtractText")) {
                  this.service.currentAction = "ExtractText";
                  FloatingBallService.recognizeText(this.service, copy);
               } else if (action.equals("Translate")) {
                  this.service.currentAction = "Translate";
                  FloatingBallService.recognizeText(this.service, copy);
               }
            }
         } catch (Exception e) {
            // the source bitmap is still recycled below
            Log.e("FloatingBallService", "区域截图处理失败", e);
         } finally {
            if (!bitmap.isRecycled()) {
               bitmap.recycle();
            }

         }

      }

      // Show the ball again; if the panel is showing, collapse it, reset its offset and fade it to
      // full opacity over 300 ms.
      if (this.restorePanel) {
         Context context = FloatingBallService.context;
         this.service.showFloatingBall();
         if (this.service.panelShowing && this.service.panelView != null) {
            if (this.service.panelExpanded) {
               this.service.setPanelExpanded(false);
            }

            this.service.setPanelOffset(0.0F);
            this.service.setPanelVisibility(0);
            this.service.panelView.animate().alpha(1.0F).setDuration(300L).setInterpolator(new AccelerateDecelerateInterpolator()).start();
         }

         if (this.service.panelShowing) {
            this.service.setPanelVisibility(0);
         }
      }

   }

   @Override
   public final void onError(String message) {
      // A failed capture gets the same restore as a successful one.
      if (this.restorePanel) {
         Context context = FloatingBallService.context;
         this.service.showFloatingBall();
         if (this.service.panelShowing && this.service.panelView != null) {
            if (this.service.panelExpanded) {
               this.service.setPanelExpanded(false);
            }

            this.service.setPanelOffset(0.0F);
            this.service.setPanelVisibility(0);
            this.service.panelView.animate().alpha(1.0F).setDuration(300L).setInterpolator(new AccelerateDecelerateInterpolator()).start();
         }
      }

   }
}
