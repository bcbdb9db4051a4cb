/*
 * Resizes the floating note window from its bottom-right grip, keeping its top-left position
 * fixed. The drag delta since ACTION_DOWN is added to the starting width and height. Each is
 * clamped between 160 dp and the room left to the screen's right or bottom edge, written to the
 * window layout, and passed to NotesManager.applyWindowSize.
 */
package com.welsarex.miu.service;

import android.view.MotionEvent;
import android.view.View;

class NoteRightGripTouchListener implements android.view.View.OnTouchListener {
    public boolean dragging = false;
    public float touchStartX;
    public float touchStartY;
    /**
     * Window size captured on ACTION_DOWN; each move adds the total drag delta to it.
     */
    public int initialWidth;
    public int initialHeight;
    public final NotesManager manager;
    
    public NoteRightGripTouchListener(NotesManager manager)
    {
        super();
        this.manager = manager;
    }
    // Resizes the floating window from its bottom-right corner.
    public boolean onTouch(android.view.View v, android.view.MotionEvent event) {
        if(manager.floatingView == null || manager.windowManager == null || manager.layoutParams == null)
            return false;
        
        switch(event.getAction()) {
        case MotionEvent.ACTION_DOWN: 
            initialWidth = manager.floatingView.getWidth();
            initialHeight = manager.floatingView.getHeight();
            // A view not yet laid out reports 0, so it is measured unconstrained instead.
            if(initialWidth <= 0 || initialHeight <= 0) {
                manager.floatingView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                initialWidth = manager.floatingView.getMeasuredWidth();
                initialHeight = manager.floatingView.getMeasuredHeight();
            }
            touchStartX = event.getRawX();
            touchStartY = event.getRawY();
            dragging = false;
            return true;

        case MotionEvent.ACTION_MOVE: 
            float deltaX = event.getRawX() - touchStartX;
            float deltaY = event.getRawY() - touchStartY;
            // Moves within 10 px count as a tap; the first larger move starts the resize with
            // haptic feedback.
            if(!dragging && (Math.abs(deltaX) > 10 || Math.abs(deltaY) > 10)) {
                dragging = true;
                v.performHapticFeedback(1);
            }
            // Returning true still claims the gesture, so the later moves keep arriving here.
            if(!dragging)
                return true;
            
            int newWidth = (int)((float)initialWidth + deltaX);
            int newHeight = (int)((float)initialHeight + deltaY);

            int minW = manager.dpToPx(160);
            int minH = manager.dpToPx(160);

            android.util.DisplayMetrics dm = new android.util.DisplayMetrics();
            manager.windowManager.getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;

            // Room left to the screen edge. On a 1080 px screen with x 300, the width may reach
            // 780, so a drag that would give 900 stops there.
            int maxW = screenWidth - manager.layoutParams.x;
            int maxH = screenHeight - manager.layoutParams.y;
            // When the window already sits within 160 dp of an edge, the minimum wins over the
            // screen limit.
            if(maxH < minH)
                maxH = minH;
            if(maxW < minW)
                maxW = minW;
            newWidth = Math.max(minW, Math.min(newWidth, maxW));
            newHeight = Math.max(minH, Math.min(newHeight, maxH));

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
