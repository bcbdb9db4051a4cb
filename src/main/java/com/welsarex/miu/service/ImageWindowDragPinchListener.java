/*
 * Moves a floating image window with one finger, scales it with two, and treats a short, still
 * touch as a click. Both gestures edit the single WindowManager.LayoutParams taken from the frame
 * at construction and push it with updateViewLayout. Pinch start values are saved when the second
 * finger goes down. When a finger lifts, the drag origin is reset to the remaining finger so the
 * window does not jump. The pinched flag keeps a gesture that included a pinch from ending as a
 * click.
 */
package com.welsarex.miu.service;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

class ImageWindowDragPinchListener implements View.OnTouchListener {
   public float startDistance;
   public boolean pinched;
   public int startWidth;
   public int startHeight;
   public int startLayoutX;
   public int startLayoutY;
   public float deltaX;
   public float deltaY;
   public int startX;
   public int startY;
   public float startRawY;
   public float startRawX;
   /**
    * Taken once at construction, so the frame must already have WindowManager layout params; every
    * gesture edits this same object.
    */
   public final WindowManager.LayoutParams params;
   public final WindowManager windowManager;
   public final FrameLayout frame;
   public final FloatingBallService service;

   public ImageWindowDragPinchListener(FloatingBallService service, FrameLayout frame, WindowManager windowManager) {
      this.service = service;
      this.frame = frame;
      this.windowManager = windowManager;
      this.deltaX = 0.0F;
      this.deltaY = 0.0F;
      this.params = (WindowManager.LayoutParams)frame.getLayoutParams();
      this.startDistance = 0.0F;
   }

   // Distance between the first two pointers of the event
   public static float spacing(MotionEvent event) {
      // Needs two pointers; it is only called while the event's pointer count is 2.
      float x0 = event.getX(0);
      float x1 = event.getX(1);
      float y0 = event.getY(0);
      float y1 = event.getY(1);
      return (float)Math.sqrt((double)((x0 - x1) * (x0 - x1) + (y0 - y1) * (y0 - y1)));
   }

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      if (event.getPointerCount() == 2) {
         int actionMasked = event.getActionMasked();
         // Masked codes: 5 is ACTION_POINTER_DOWN, 6 ACTION_POINTER_UP, 2 ACTION_MOVE.
         if (actionMasked != 5) {
            if (actionMasked != 6) {
               if (actionMasked != 2) {
                  return false;
               }

               // startDistance is 0 after a finger lifts, so later two-pointer moves are consumed
               // without scaling.
               if (this.startDistance > 0.0F) {
                  float distance = spacing(event);
                  // Scale by finger spread and keep the centre fixed: e.g. x 100, width 400 and
                  // scale 1.5 give width 600 and x 100 + 200 - 300 = 0.
                  float scale = distance / this.startDistance;
                  FrameLayout child = (FrameLayout)this.frame.getChildAt(0);
                  float layoutX = (float)this.startLayoutX;
                  float width = (float)this.startWidth;
                  float layoutY = (float)this.startLayoutY;
                  float height = (float)this.startHeight;
                  // Same 70 dp floor as the corner resize, with the inner frame kept 60 dp
                  // smaller.
                  int minSize = this.service.dpToPx(10) + this.service.dpToPx(30) * 2;
                  int newWidth = Math.max(minSize, (int)((float)this.startWidth * scale));
                  int newHeight = Math.max(minSize, (int)((float)this.startHeight * scale));
                  this.params.width = newWidth;
                  this.params.height = newHeight;
                  this.params.x = (int)(layoutX + width / 2.0F - (float)newWidth / 2.0F);
                  this.params.y = (int)(layoutY + height / 2.0F - (float)newHeight / 2.0F);
                  this.windowManager.updateViewLayout(this.frame, this.params);
                  ViewGroup.LayoutParams childParams = child.getLayoutParams();
                  childParams.width = newWidth - this.service.dpToPx(30) * 2;
                  childParams.height = newHeight - this.service.dpToPx(30) * 2;
                  child.setLayoutParams(childParams);
                  return true;
               }
            } else {
               this.startDistance = 0.0F;
               // With two pointers the one staying down has index 1 - actionIndex; its raw
               // position is its local one plus pointer 0's screen offset.
               int remaining = 1 - event.getActionIndex();
               this.startRawX = event.getX(remaining) + event.getRawX() - event.getX();
               this.startRawY = event.getY(remaining) + event.getRawY() - event.getY();
               // Restart the drag from the current position so the next one-finger move continues
               // from here.
               this.startX = this.params.x;
               this.startY = this.params.y;
               return true;
            }
         } else {
            this.startDistance = spacing(event);
            this.pinched = true;
            this.startWidth = this.params.width;
            this.startHeight = this.params.height;
            this.startLayoutX = this.params.x;
            this.startLayoutY = this.params.y;
            return true;
         }
      } else if (event.getPointerCount() == 1) {
         int action = event.getAction();
         if (action != 0) {
            if (action != 1) {
               if (action != 2) {
                  return false;
               }

               this.deltaX = event.getRawX() - this.startRawX;
               this.deltaY = event.getRawY() - this.startRawY;
               this.params.x = this.startX + (int)this.deltaX;
               this.params.y = this.startY + (int)this.deltaY;
               this.windowManager.updateViewLayout(this.frame, this.params);
            } else if (!this.pinched && Math.abs(this.deltaX) < 10.0F && Math.abs(this.deltaY) < 10.0F) {
               if (this.service.pinnedWindows.contains(this.frame)) {
                  this.service.onPinnedWindowClicked();
               } else {
                  view.performClick();
               }
            }
         } else {
            // Zeroing the deltas and pinched makes a tap with no move count as a click.
            this.startRawX = event.getRawX();
            this.startRawY = event.getRawY();
            this.startX = this.params.x;
            this.startY = this.params.y;
            this.deltaX = 0.0F;
            this.deltaY = 0.0F;
            this.pinched = false;
            return true;
         }
      } else {
         // Three or more pointers are not handled.
         return false;
      }

      return true;
   }
}
