/*
 * Drags the floating ball image around its resting point. On down it records the touch point and
 * scales the image up. On move it rotates through the 3D rotate handler by the step since the last
 * event, and it translates the image by the offset from the start. On up or cancel it animates
 * back to rest. Each float array holds its value in slot 0, so the position state is shared with
 * whoever created the arrays.
 */
package com.welsarex.miu.service;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public final class FloatingBallTouchListener
        implements View.OnTouchListener {

    public final ImageView target;
    public final float[] startX;
    public final float[] startY;
    public final float[] lastX;
    public final float[] lastY;
    public final FloatingBallService.Floating3DRotateHandler rotateHandler;
    /**
     * Radius in pixels of the circle that the translation is confined to.
     */
    public final int maxDistance;


    public FloatingBallTouchListener(ImageView target, float[] startX, float[] startY, float[] lastX, float[] lastY, FloatingBallService.Floating3DRotateHandler rotateHandler, int maxDistance) {
        this.target = target;
        this.startX = startX;
        this.startY = startY;
        this.lastX = lastX;
        this.lastY = lastY;
        this.rotateHandler = rotateHandler;
        this.maxDistance = maxDistance;
    }
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        Context context = FloatingBallService.context;
        int actionMasked = event.getActionMasked();
        View target = this.target;
        float[] startX = this.startX;
        float[] startY = this.startY;
        float[] lastX = this.lastX;
        float[] lastY = this.lastY;
        // Action codes: 0 down, 1 up, 2 move, 3 cancel; up and cancel share the reset animation,
        // and any other action returns false.
        if (actionMasked != 0) {
            if (actionMasked != 1) {
                if (actionMasked == 2) {
                    float dx = event.getRawX() - lastX[0];
                    float dy = event.getRawY() - lastY[0];
                    this.rotateHandler.rotateBy(dx, dy);
                    float offsetX = event.getRawX() - startX[0];
                    float offsetY = event.getRawY() - startY[0];
                    float distance = (float) Math.sqrt(offsetY * offsetY + offsetX * offsetX);
                    float maxDist = maxDistance;
                    // 位移限制在 maxDistance 以内
                    if (distance > maxDist && distance > 0.0f) {
                        float ratio = maxDist / distance;
                        offsetX *= ratio;
                        offsetY *= ratio;
                    }
                    target.setTranslationX(offsetX);
                    target.setTranslationY(offsetY);
                    lastX[0] = event.getRawX();
                    lastY[0] = event.getRawY();
                    return true;
                }
                if (actionMasked != 3) {
                    return false;
                }
            }
            target.animate().translationX(0.0f).translationY(0.0f).scaleX(1.0f).scaleY(1.0f).setDuration(120L).start();
            return true;
        }
        // Any running return animation is cancelled before the new press starts.
        target.animate().cancel();
        startX[0] = event.getRawX();
        startY[0] = event.getRawY();
        lastX[0] = event.getRawX();
        lastY[0] = event.getRawY();
        target.animate().scaleX(1.08f).scaleY(1.08f).setDuration(90L).start();
        view.performHapticFeedback(1);
        return true;
    }
}
