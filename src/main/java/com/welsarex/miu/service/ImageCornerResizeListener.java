/*
 * Resizes a floating image window by dragging its corner handle while keeping the aspect ratio.
 * ACTION_DOWN records the window size and the finger's offset from the bottom-right corner.
 * ACTION_MOVE puts that corner under the finger, applies a minimum size and the start aspect
 * ratio, then updates the window and the inner frame. The inner frame is kept 60 dp narrower and
 * shorter than the window.
 */
package com.welsarex.miu.service;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

class ImageCornerResizeListener implements View.OnTouchListener {
   public int startWidth;
   public int startHeight;
   public float offsetX;
   public float offsetY;
   public float startRawX;
   public final FrameLayout frame;
   public final FloatingBallService service;

   public ImageCornerResizeListener(FloatingBallService service, FrameLayout frame) {
      this.service = service;
      this.frame = frame;
   }

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      // The frame must be attached through the WindowManager and hold an inner FrameLayout as its
      // first child.
      WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams)this.frame.getLayoutParams();
      FrameLayout child = (FrameLayout)this.frame.getChildAt(0);
      ImageView imageView = (ImageView)child.getChildAt(0);
      int action = event.getAction();
      if (action != 0) {
         if (action != 1) {
            if (action != 2) {
               return false;
            }

            int draggedWidth = (int)(event.getRawX() + this.offsetX - (float)layoutParams.x);
            int draggedHeight = (int)(event.getRawY() + this.offsetY - (float)layoutParams.y);
            // Minimum of 70 dp: 10 dp of content plus 30 dp twice, the gap between the window and
            // the inner frame.
            int minSize = this.service.dpToPx(10) + this.service.dpToPx(30) * 2;
            int newWidth = Math.max(minSize, draggedWidth);
            int newHeight = Math.max(minSize, draggedHeight);
            float ratio = (float)this.startWidth / (float)this.startHeight;
            // Keep the original aspect ratio
            if ((float)newWidth / (float)newHeight > ratio) {
               // Only one side grows to match the ratio: e.g. a 400x300 start (ratio 1.33) dragged
               // to 500x300 gives a height of 375.
               newHeight = (int)((float)newWidth / ratio);
            } else {
               newWidth = (int)((float)newHeight * ratio);
            }

            layoutParams.width = newWidth;
            layoutParams.height = newHeight;
            this.service.windowManager.updateViewLayout(this.frame, layoutParams);
            ViewGroup.LayoutParams childParams = child.getLayoutParams();
            childParams.width = newWidth - this.service.dpToPx(30) * 2;
            childParams.height = newHeight - this.service.dpToPx(30) * 2;
            child.setLayoutParams(childParams);
         }

         return true;
      } else {
         this.startRawX = event.getRawX();
         float rawY = event.getRawY();
         this.startWidth = layoutParams.width;
         this.startHeight = layoutParams.height;
         // Keeping this offset lets the corner follow the finger without snapping to the touch
         // point.
         this.offsetX = (float)(layoutParams.x + layoutParams.width) - this.startRawX;
         this.offsetY = (float)(layoutParams.y + layoutParams.height) - rawY;
         return true;
      }
   }
}
