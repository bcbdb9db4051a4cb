/*
 * An image view that accepts a press only when it starts inside the largest circle centred in the
 * view. A press outside returns false, so the gesture goes on to views underneath.
 */
package com.welsarex.miu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CircleHitImageView extends ImageView {
    public CircleHitImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();
            float centerX = getWidth() / 2f;
            float centerY = getHeight() / 2f;
            // The radius is half the shorter side. For a 100x60 view the hit circle has radius 30
            // around (50, 30).
            float radius = Math.min(getWidth(), getHeight()) / 2f;
            float dx = x - centerX;
            float dy = y - centerY;
            // 点击点在圆外时返回 false 让事件穿透；在圆内时交由父类处理
            return (dx * dx + dy * dy) <= (radius * radius) && super.onTouchEvent(event);
        }
        // Later events in a gesture only arrive here after ACTION_DOWN was accepted.
        return super.onTouchEvent(event);
    }
}
