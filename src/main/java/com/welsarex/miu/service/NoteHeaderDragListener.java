/*
 * Lets the user drag the floating note window by its header. ACTION_DOWN records the window's
 * layout position and the raw touch point. ACTION_MOVE, once the finger has travelled more than 50
 * px, moves the window by the same delta through the WindowManager. ACTION_UP saves the final
 * position only if a drag happened.
 */
package com.welsarex.miu.service;

import android.view.MotionEvent;
import android.view.View;

class NoteHeaderDragListener implements android.view.View.OnTouchListener {
    public boolean dragging = false;
    public float windowStartX;
    public float windowStartY;
    public float touchStartX;
    public float touchStartY;
    public final NotesManager manager;
    public final View view;
    
    public NoteHeaderDragListener(NotesManager manager, View view)
    {
        super();
        this.manager = manager;
        this.view = view;
    }
    public boolean onTouch(android.view.View touchedView, android.view.MotionEvent event) {
        if(manager.windowManager == null || manager.layoutParams == null)
            return false;
        switch(event.getAction())
        {
        case MotionEvent.ACTION_DOWN: 
            windowStartX = manager.layoutParams.x;
            windowStartY = manager.layoutParams.y;
            touchStartX = event.getRawX();
            touchStartY = event.getRawY();
            dragging = false;
            // The down event is consumed only on non-clickable views, so clickable header views
            // still receive their clicks.
            return !touchedView.isClickable();

        case MotionEvent.ACTION_MOVE: 
            float deltaX = event.getRawX() - touchStartX;
            float deltaY = event.getRawY() - touchStartY;
            // The 50 px threshold keeps taps from nudging the window. From x 100, a 30 px move
            // does nothing, while an 80 px move starts dragging and sets x to 180.
            if(!dragging && (Math.abs(deltaX) > 50 || Math.abs(deltaY) > 50))
                dragging = true;
            // Until dragging starts, the move is left to other handlers.
            if(!dragging)
                return false;
            
            int newX = (int)(windowStartX + deltaX);
            int newY = (int)(windowStartY + deltaY);
            manager.layoutParams.x = newX;
            manager.layoutParams.y = newY;
            try {
                manager.windowManager.updateViewLayout(view, manager.layoutParams);
            } catch(Exception exception) { }
            return true;

        case MotionEvent.ACTION_UP: 
            if(dragging) {
                manager.saveWindowPosition(manager.layoutParams.x, manager.layoutParams.y);
                dragging = false;
                return true;
            }
            return false;

        case MotionEvent.ACTION_CANCEL: 
            // A cancelled gesture clears the flag and saves nothing.
            dragging = false;
            return true;
        }
        return false;
    }
}
