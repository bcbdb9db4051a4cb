package com.welsarex.miu.service;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Drags a floating text's window with the finger; a touch that does not move stays a click.
 */
class FloatingTextDragListener implements View.OnTouchListener {
    public final WindowManager.LayoutParams params;
    public final WindowManager windowManager;
    public final TextView textView;
    public float downRawX;
    public float downRawY;
    public int startX;
    public int startY;
    public boolean moved;

    public FloatingTextDragListener(WindowManager.LayoutParams params, WindowManager windowManager, TextView textView) {
        this.params = params;
        this.windowManager = windowManager;
        this.textView = textView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.downRawX = event.getRawX();
                this.downRawY = event.getRawY();
                this.startX = this.params.x;
                this.startY = this.params.y;
                this.moved = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - this.downRawX);
                int dy = (int) (event.getRawY() - this.downRawY);
                // Less than 10 px of travel is still a tap.
                if (!this.moved && Math.abs(dx) < 10 && Math.abs(dy) < 10) {
                    return false;
                }
                this.moved = true;
                this.params.x = this.startX + dx;
                this.params.y = this.startY + dy;
                if (this.textView.getParent() != null) {
                    this.windowManager.updateViewLayout(this.textView, this.params);
                }
                return true;
            default:
                return this.moved;
        }
    }
}
