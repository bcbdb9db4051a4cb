/*
 * Resizes the floating note window from its bottom-left grip. The left edge moves with the finger
 * while the right edge stays where it was, so x shifts by as much as the width grows, and the
 * height follows the finger downward. Sizes are clamped to at least 160 dp and to the screen,
 * written to the window layout, and then passed to NotesManager.applyWindowSize.
 */
package com.welsarex.miu.service;

import android.view.MotionEvent;
import android.view.View;

class NoteLeftGripTouchListener implements android.view.View.OnTouchListener {
    public boolean dragging = false;
    public float touchStartX;
    public float touchStartY;
    /**
     * Window size and x are captured on ACTION_DOWN; every move is measured from these values.
     */
    public int initialWidth;
    public int initialHeight;
    public int initialWindowX;
    public final NotesManager manager;
    
    public NoteLeftGripTouchListener(NotesManager manager)
    {
        super();
        this.manager = manager;
    }
    // Resizes the floating window from its bottom-left corner, keeping the right edge in place.
    public boolean onTouch(android.view.View v, android.view.MotionEvent event) {
        if(manager.floatingView == null || manager.windowManager == null || manager.layoutParams == null)
            return false;
        switch(event.getAction()) {
        case MotionEvent.ACTION_DOWN: 
            initialWidth = manager.floatingView.getWidth();
            initialHeight = manager.floatingView.getHeight();
            // Before the first layout the view reports 0, so it is measured unconstrained to get a
            // starting size.
            if(initialWidth <= 0 || initialHeight <= 0) {
                manager.floatingView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                initialWidth = manager.floatingView.getMeasuredWidth();
                initialHeight = manager.floatingView.getMeasuredHeight();
            }
            initialWindowX = manager.layoutParams.x;
            touchStartX = event.getRawX();
            touchStartY = event.getRawY();
            dragging = false;
            return true;

        case MotionEvent.ACTION_MOVE: 
            float deltaX = event.getRawX() - touchStartX;
            float deltaY = event.getRawY() - touchStartY;
            // A 10 px threshold separates a tap from a resize; the first real drag gives haptic
            // feedback.
            if(!dragging && (Math.abs(deltaX) > 10 || Math.abs(deltaY) > 10)) {
                dragging = true;
                v.performHapticFeedback(1);
            }
            if(!dragging)
                return true;
            
            android.util.DisplayMetrics dm = new android.util.DisplayMetrics();
            manager.windowManager.getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;

            int minW = manager.dpToPx(160);
            int minH = manager.dpToPx(160);

            // Dragging left gives a negative deltaX, which widens the window.
            int newWidth = (int)((float)initialWidth - deltaX);
            int newHeight = (int)((float)initialHeight + deltaY);

            // The bottom may not go below the screen, but the 160 dp floor wins if the window
            // already sits lower.
            int maxH = screenHeight - manager.layoutParams.y;
            if(maxH < minH)
                maxH = minH;
            newHeight = Math.max(minH, Math.min(newHeight, maxH));

            newWidth = Math.max(minW, newWidth);
            // Keeps the right edge fixed. With x 200 and width 600, dragging 100 px left gives
            // width 700 and x 100, so the right edge is still at 800.
            int newX = initialWindowX + initialWidth - newWidth;
            // At the screen's left edge, x stops at 0 and the width is capped at the old right
            // edge, 800 in the example above.
            if(newX < 0) {
                newX = 0;
                newWidth = initialWindowX + initialWidth;
                if(newWidth < minW)
                    newWidth = minW;
            }
            // If the window would run past the right side, x is pulled back. If even x 0 cannot
            // fit it, the width becomes the screen width, but never below the minimum.
            if(newX + newWidth > screenWidth) {
                int adjustedX = screenWidth - newWidth;
                if(adjustedX < 0) {
                    adjustedX = 0;
                    newWidth = screenWidth - adjustedX;
                    if(newWidth < minW)
                        newWidth = minW;
                }
                newX = adjustedX;
            }
            manager.layoutParams.x = newX;
            manager.layoutParams.width = newWidth;
            manager.layoutParams.height = newHeight;
            try {
                manager.windowManager.updateViewLayout(manager.floatingView, manager.layoutParams);
            } catch(Exception exception) { }
            NotesManager.applyWindowSize(manager, newWidth, newHeight);
            return true;

        case MotionEvent.ACTION_UP: 
        case MotionEvent.ACTION_CANCEL: 
            dragging = false;
            return true;
        }
        return false;
    }
}
