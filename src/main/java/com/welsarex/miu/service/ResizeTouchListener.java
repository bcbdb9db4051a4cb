/*
 * Resizes the floating window while the user drags the resize button, keeping the width-to-height
 * ratio captured at touch down. The larger of the horizontal and vertical drag distances changes
 * the width, and the height follows from the ratio. The width is kept between 80 dp and 60% of the
 * screen width, the window is kept on screen, and the layout updates on every move. Releasing the
 * button saves the position against the new size.
 */
package com.welsarex.miu.service;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class ResizeTouchListener implements android.view.View.OnTouchListener {
    private static final String TAG = "FrontCameraOverlayMgr";

    private final FrontCameraOverlayManager manager;

    private int startWidth;
    private int startHeight;
    private float startRawX;
    private float startRawY;
    private float aspectRatio;

    ResizeTouchListener(FrontCameraOverlayManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (manager.windowManager == null || manager.layoutParams == null) return false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startWidth = manager.layoutParams.width;
                startHeight = manager.layoutParams.height;
                // A height that is not positive is replaced by 160 dp so the ratio below never
                // divides by zero.
                if (startHeight <= 0) startHeight = FrontCameraOverlayManager.dpToPx(160, manager.appContext);
                aspectRatio = (float) startWidth / startHeight;
                startRawX = event.getRawX();
                startRawY = event.getRawY();
                return true;

            case MotionEvent.ACTION_MOVE:
                float deltaX = event.getRawX() - startRawX;
                float deltaY = event.getRawY() - startRawY;

                // Example: starting at 240 by 320 (ratio 0.75), a drag of (+60, +20) uses 60,
                // giving width 300 and height 400. Dragging up and to the left makes both values
                // negative and shrinks the window.
                float delta = Math.max(deltaX, deltaY);
                int newWidth = startWidth + (int) delta;
                // A drag that would make the width zero or negative keeps the starting width, and
                // the bounds below still apply.
                if (newWidth <= 0) newWidth = startWidth;
                int newHeight = (int) (newWidth / aspectRatio);

                // Example at density 2 on a 1080 px wide screen: the minimum is 160 px and the
                // maximum 648 px, so a width of 700 becomes 648 with height 864 at ratio 0.75.
                int minWidth = FrontCameraOverlayManager.dpToPx(80, manager.appContext);
                DisplayMetrics metrics = new DisplayMetrics();
                manager.windowManager.getDefaultDisplay().getMetrics(metrics);
                int maxWidth = (int) (metrics.widthPixels * 0.6F);

                if (newWidth < minWidth) {
                    newWidth = minWidth;
                    newHeight = (int) (newWidth / aspectRatio);
                }
                // The maximum is applied last, so on a screen where 60% is under 80 dp the smaller
                // maximum wins.
                if (newWidth > maxWidth) {
                    newWidth = maxWidth;
                    newHeight = (int) (newWidth / aspectRatio);
                }

                manager.layoutParams.width = newWidth;
                manager.layoutParams.height = newHeight;
                manager.clampToScreen(manager.layoutParams, newWidth, newHeight);
                try {
                    manager.windowManager.updateViewLayout(manager.overlayView, manager.layoutParams);
                } catch (Exception e) {
                    Log.e(TAG, "btn_camera_resize: updateViewLayout failed", e);
                }
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // saveOverlayPosition stores only the x and y ratios, computed against the new
                // window size.
                FrontCameraOverlayManager.saveOverlayPosition(manager, manager.layoutParams,
                        manager.layoutParams.width, manager.layoutParams.height);
                return true;

            default:
                return false;
        }
    }
}
