/*
 * Lets the user drag the floating window and toggle its control buttons with a tap. Once the
 * finger moves more than 10 px on either axis from where it went down, the window follows it
 * relative to its starting position and is kept on screen. On release, a press of 200 ms or more,
 * or one that moved, saves the position. A shorter press that stayed still counts as a tap and
 * shows or hides the buttons.
 */
package com.welsarex.miu.service;

import android.view.MotionEvent;
import android.view.View;

class OverlayTouchListener implements android.view.View.OnTouchListener {
    private final FrontCameraOverlayManager manager;

    /**
     * Captured at ACTION_DOWN; every move is measured from these values rather than from the
     * previous event, so truncating the offsets to int does not add up over a drag.
     */
    private int startX;
    private int startY;
    private float startRawX;
    private float startRawY;
    private long downTime;

    OverlayTouchListener(FrontCameraOverlayManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false before the overlay is set up and after stopFrontCamera clears
        // layoutParams.
        if (manager.windowManager == null || manager.layoutParams == null) return false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = manager.layoutParams.x;
                startY = manager.layoutParams.y;
                startRawX = event.getRawX();
                startRawY = event.getRawY();
                downTime = System.currentTimeMillis();
                return true;

            case MotionEvent.ACTION_MOVE:
                float moveX = event.getRawX() - startRawX;
                float moveY = event.getRawY() - startRawY;
                // Example: the finger goes down at raw (500, 800) with the window at (600, 1200),
                // then moves to (530, 790); the x offset of 30 is over the threshold, so the
                // window moves to (630, 1190) before clamping.
                if (Math.abs(moveX) > 10.0F
                        || Math.abs(moveY) > 10.0F) {
                    manager.layoutParams.x = startX + (int) moveX;
                    manager.layoutParams.y = startY + (int) moveY;
                    manager.clampToScreen(manager.layoutParams,
                            manager.layoutParams.width, manager.layoutParams.height);
                    manager.windowManager.updateViewLayout(manager.overlayView, manager.layoutParams);
                }
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float upX = event.getRawX() - startRawX;
                float upY = event.getRawY() - startRawY;
                long elapsed = System.currentTimeMillis() - downTime;
                // ACTION_CANCEL also lands here, so an interrupted drag still saves its last
                // position.
                if (elapsed >= 200L
                        || Math.abs(upX) > 10.0F
                        || Math.abs(upY) > 10.0F) {
                    FrontCameraOverlayManager.saveOverlayPosition(manager, manager.layoutParams,
                            manager.layoutParams.width, manager.layoutParams.height);
                } else {
                    // A short tap toggles the control buttons.
                    if (manager.closeButton != null || manager.resizeButton != null || manager.rotateButton != null) {
                        // If any button is visible, the tap hides all three; they are shown again
                        // only when every existing button is hidden.
                        int newVisibility;
                        if (manager.closeButton != null && manager.closeButton.getVisibility() == View.VISIBLE) {
                            newVisibility = View.GONE;
                        } else if (manager.resizeButton != null && manager.resizeButton.getVisibility() == View.VISIBLE) {
                            newVisibility = View.GONE;
                        } else if (manager.rotateButton != null && manager.rotateButton.getVisibility() == View.VISIBLE) {
                            newVisibility = View.GONE;
                        } else {
                            newVisibility = View.VISIBLE;
                        }
                        if (manager.closeButton != null) manager.closeButton.setVisibility(newVisibility);
                        if (manager.resizeButton != null) manager.resizeButton.setVisibility(newVisibility);
                        if (manager.rotateButton != null) manager.rotateButton.setVisibility(newVisibility);
                    }
                }
                return true;
        }
        return false;
    }
}
