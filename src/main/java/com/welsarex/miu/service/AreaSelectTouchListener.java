/*
 * Lets the user drag out a rectangle on a full-screen overlay and turns it into an area capture.
 * Each touch first passes a membership gate. ACTION_DOWN hides the overlay's hints and adds a
 * translucent pink box, and ACTION_MOVE stretches it between the start point and the finger.
 * ACTION_UP either captures the area at once or, when the primary switch is checked, swaps the box
 * for a resizable selection with cancel and confirm buttons. Once a selection exists, touches go
 * to that selection view first and no new drag can start. Positions are kept in raw screen pixels
 * and turned into container-local margins by subtracting the container's on-screen origin.
 */
package com.welsarex.miu.service;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.welsarex.miu.R;
import com.welsarex.miu.util.FeatureUnlockHelper;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.MembershipHelper;

import unnamed.MathStringUtil;
import unnamed.MenuActionClickListener;

class AreaSelectTouchListener implements View.OnTouchListener {
   public float startRawX;
   public float startRawY;
   /**
    * Set on ACTION_DOWN; moves and ups only act on the drag box while it is true.
    */
   public boolean selecting;
   /**
    * Set once an adjustable selection is shown; from then on a down the overlay does not take
    * returns false.
    */
   public boolean hasSelection;
   public Rect selectionRect;
   // The area that confirm captures, in screen coordinates; moving or resizing the selection updates it.
   public Rect captureResult;
   /**
    * Translucent box drawn during the drag; removed when selectionOverlay replaces it.
    */
   public View selectionView;
   public FloatingBallService.ResizableSelectionView selectionOverlay;
   public LinearLayout actionBar;
   /**
    * Reused buffer for getLocationOnScreen, holding the container's screen x and y.
    */
   public final int[] location;
   /**
    * Must be a FrameLayout: it is cast to ViewGroup and FrameLayout, and its children use
    * FrameLayout.LayoutParams.
    */
   public final View container;
   /**
    * "ExtractText" picks the extract-text permission check; the value is also passed on to the
    * capture and to the confirm button.
    */
   public final String type;
   /**
    * When null or unchecked, lifting the finger captures at once; when checked, an adjustable
    * selection is shown instead.
    */
   public final Switch primarySwitch;
   public final Switch secondarySwitch;
   public final FloatingBallService service;

   public AreaSelectTouchListener(FloatingBallService service, String type, View container, Switch primarySwitch, Switch secondarySwitch) {
      this.service = service;
      this.type = type;
      this.container = container;
      this.primarySwitch = primarySwitch;
      this.secondarySwitch = secondarySwitch;
      this.selecting = false;
      this.hasSelection = false;
      this.location = new int[2];
   }

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      // Without full access, ExtractText needs the extract_text feature and every other type needs
      // screenshot. A blocked user gets the unlock dialog, with the watch-ad option turned off for
      // ExtractText, and the touch is consumed.
      if (!FloatingBallService.hasFullAccess(FloatingBallService.context)) {
         boolean isExtractText = "ExtractText".equals(this.type);
         boolean canScreenshot = MembershipHelper.canAccessFeature(FloatingBallService.context, "screenshot");
         boolean canExtractText = MembershipHelper.canAccessFeature(FloatingBallService.context, "extract_text");
         if (isExtractText ? !canExtractText : !canScreenshot) {
            FeatureUnlockHelper.Config.Builder builder = new FeatureUnlockHelper.Config.Builder(isExtractText ? "extract_text" : "screenshot");
            int titleResId;
            if (isExtractText) {
               titleResId = R.string.extract_text_unlock_title;
            } else {
               titleResId = R.string.screenshot_unlock_title;
            }

            builder.titleResId = titleResId;
            if (isExtractText) {
               builder.showWatchAd = false;
            }

            FeatureUnlockHelper.showInFloatWindow(FloatingBallService.context, builder.build());
            return true;
         }
      }

      // An existing selection gets the event first so its handles can move or resize it; only
      // events it does not handle fall through.
      if (this.hasSelection && this.selectionOverlay != null && this.selectionOverlay.onTouchEvent(event)) {
         return true;
      } else {
         this.container.getLocationOnScreen(this.location);
         final int containerX = this.location[0];
         final int containerY = this.location[1];
         // Unmasked codes: 0 is ACTION_DOWN, 1 ACTION_UP, 2 ACTION_MOVE; any other code returns
         // false at the end.
         int action = event.getAction();
         if (action != 0) {
            if (action == 1) {
               if (this.selecting && this.selectionView != null) {
                  // Normalise the drag so left and top are the smaller coordinates whichever way
                  // the finger moved; the rect stays in raw screen pixels.
                  Rect rect = new Rect((int)Math.min(this.startRawX, event.getRawX()), (int)Math.min(this.startRawY, event.getRawY()), (int)Math.max(this.startRawX, event.getRawX()), (int)Math.max(this.startRawY, event.getRawY()));
                  if (this.primarySwitch == null || !this.primarySwitch.isChecked()) {
                     // Close the screenshot, extract-text and translate float windows, then
                     // capture the area straight away.
                     FloatWindowUtils.removeFloatView("screenshot");
                     FloatWindowUtils.removeFloatView("extractText");
                     FloatWindowUtils.removeFloatView("translate");
                     FloatingBallService.captureSelectedArea(this.service, rect, this.type);
                  } else {
                     this.selecting = false;
                     this.hasSelection = true;
                     this.selectionRect = rect;
                     this.captureResult = rect;
                     ((ViewGroup)this.container).removeView(this.selectionView);
                     this.selectionView = null;
                     FrameLayout frame = (FrameLayout)this.container;
                     if (this.actionBar != null) {
                        frame.removeView(this.actionBar);
                        this.actionBar = null;
                     }

                     // Refresh the container origin, used below to turn the screen rect into
                     // overlay-local bounds.
                     this.container.getLocationOnScreen(this.location);
                     this.selectionOverlay = new FloatingBallService.ResizableSelectionView(this.service);
                     // Handles 15 dp in radius, a white 3 dp border, pink handles and a
                     // translucent pink mask in the drag box colour.
                     this.selectionOverlay.handleRadius = this.service.dpToPx(15);
                     this.selectionOverlay.dragMode = 0;
                     this.selectionOverlay.borderPaint = new Paint();
                     this.selectionOverlay.borderPaint.setColor(-1);
                     this.selectionOverlay.borderPaint.setStrokeWidth((float)this.service.dpToPx(3));
                     this.selectionOverlay.borderPaint.setStyle(Paint.Style.STROKE);
                     this.selectionOverlay.handlePaint = new Paint();
                     this.selectionOverlay.handlePaint.setColor(Color.parseColor("#fa9faf"));
                     this.selectionOverlay.handlePaint.setStyle(Paint.Style.FILL);
                     this.selectionOverlay.maskPaint = new Paint();
                     this.selectionOverlay.maskPaint.setColor(Color.argb(100, 255, 192, 203));
                     this.selectionOverlay.maskPaint.setStyle(Paint.Style.FILL);
                     // Overlay bounds are local: e.g. a screen rect at left 200, top 500 in a
                     // container at (0, 80) becomes left 200, top 420.
                     this.selectionOverlay.selectionBounds = new RectF((float)rect.left - (float)this.location[0], (float)rect.top - (float)this.location[1], (float)rect.right - (float)this.location[0], (float)rect.bottom - (float)this.location[1]);
                     this.selectionOverlay.setClickable(true);
                     this.selectionOverlay.setFocusable(true);
                     frame.addView(this.selectionOverlay, new FrameLayout.LayoutParams(-1, -1));
                     this.selectionOverlay.selectionListener = new BallViewHandle(this, this.container);
                     GradientDrawable confirmBackground = MathStringUtil.createShapeDrawable(1);
                     confirmBackground.setColor(Color.argb(200, 0, 0, 0));
                     ImageView confirmButton = new ImageView(this.service);
                     confirmButton.setImageResource(R.drawable.ic_check_white);
                     confirmButton.setBackground(confirmBackground);
                     int buttonSize = this.service.dpToPx(56);
                     confirmButton.setPadding(this.service.dpToPx(12), this.service.dpToPx(12), this.service.dpToPx(12), this.service.dpToPx(12));
                     confirmButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
                     confirmButton.setOnClickListener(new ActionClickListener(this, 5, this.type));
                     ImageView cancelButton = new ImageView(this.service);
                     cancelButton.setImageResource(R.drawable.ic_close_circle_white);
                     GradientDrawable cancelBackground = new GradientDrawable();
                     cancelBackground.setShape(1);
                     cancelBackground.setColor(Color.argb(200, 0, 0, 0));
                     cancelButton.setBackground(cancelBackground);
                     cancelButton.setPadding(this.service.dpToPx(12), this.service.dpToPx(12), this.service.dpToPx(12), this.service.dpToPx(12));
                     cancelButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
                     cancelButton.setOnClickListener(new MenuActionClickListener(15));
                     this.actionBar = new LinearLayout(this.service);
                     // A centred horizontal row (17 is Gravity.CENTER); cancel sits left of
                     // confirm with 24 dp between them.
                     this.actionBar.setOrientation(0);
                     this.actionBar.setGravity(17);
                     LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(buttonSize, buttonSize);
                     cancelParams.setMargins(0, 0, this.service.dpToPx(24), 0);
                     cancelButton.setLayoutParams(cancelParams);
                     confirmButton.setLayoutParams(new LinearLayout.LayoutParams(buttonSize, buttonSize));
                     this.actionBar.addView(cancelButton);
                     this.actionBar.addView(confirmButton);
                     FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(-2, -2);
                     // 81 is Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, so the bar sits centred
                     // 100 dp above the bottom edge.
                     barParams.gravity = 81;
                     barParams.bottomMargin = this.service.dpToPx(100);
                     frame.addView(this.actionBar, barParams);
                     return true;
                  }
               }

               // An up with no active drag box is still consumed.
               return true;
            }

            if (action == 2) {
               if (this.selecting && this.selectionView != null) {
                  float rawX = event.getRawX();
                  float rawY = event.getRawY();
                  FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)this.selectionView.getLayoutParams();
                  // The box spans the start point to the finger: e.g. start (300, 500), finger
                  // (200, 700), container at (0, 80) gives width 100, height 200 and margins 200
                  // and 420.
                  layoutParams.width = (int)Math.abs(rawX - this.startRawX);
                  layoutParams.height = (int)Math.abs(rawY - this.startRawY);
                  layoutParams.leftMargin = (int)(Math.min(this.startRawX, rawX) - (float)containerX);
                  layoutParams.topMargin = (int)(Math.min(this.startRawY, rawY) - (float)containerY);
                  this.selectionView.setLayoutParams(layoutParams);
                  return true;
               }

               // A move with no active drag box is still consumed.
               return true;
            }
         } else {
            // While an adjustable selection is showing, a down is left unconsumed, so no second
            // drag starts.
            if (this.hasSelection) {
               return false;
            }

            // Clear the overlay tint (0 is transparent) and hide its hint, buttons and switches (4
            // is View.INVISIBLE) while the area is chosen.
            this.service.screenshotOverlay.setBackgroundColor(0);
            this.service.screenshotOverlay.findViewById(R.id.tv_area_selector).setVisibility(4);
            this.service.screenshotOverlay.findViewById(R.id.btn_full_screenshot).setVisibility(4);
            this.service.screenshotOverlay.findViewById(R.id.btn_long_screenshot).setVisibility(4);
            if (this.primarySwitch != null) {
               this.primarySwitch.setVisibility(4);
            }

            if (this.secondarySwitch != null) {
               this.secondarySwitch.setVisibility(4);
            }

            this.startRawX = event.getRawX();
            this.startRawY = event.getRawY();
            this.selecting = true;
            this.selectionView = new View(this.service);
            this.selectionView.setBackgroundColor(Color.argb(100, 255, 192, 203));
            // The box starts at zero size at the touch point and grows on ACTION_MOVE.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, 0);
            params.leftMargin = (int)(this.startRawX - (float)containerX);
            params.topMargin = (int)(this.startRawY - (float)containerY);
            ((ViewGroup)this.container).addView(this.selectionView, params);
            return true;
         }
      }

      return false;
   }
}
