/*
 * Draws a white stroked ring that the user drags within the view. Touches are clamped to the
 * bounds, and the ring moves to the touch point. The callback then receives the position as a
 * fraction of the width and a fraction of the height measured from the bottom. xRatio and yRatio
 * place the ring only at layout time, and touches never update them.
 */
package com.welsarex.miu.view.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class VirgoSelectCy extends View {
    public final Paint paint;
    public final VirgoPointf point = new VirgoPointf();
    public PointCallback callback;
    public int radius = 8;
    public int viewHeight;
    public int viewWidth;
    /**
     * These ratios are read only by onLayout; the defaults of 1 and 1 put the ring at x = width, y
     * = 0, the top-right corner.
     */
    public float xRatio = 1.0F;
    public float yRatio = 1.0F;

    public VirgoSelectCy(Context context, AttributeSet attributeset) {
        super(context, attributeset, 0);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(-1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2.0F);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Colour 0 is fully transparent, so with the default blend mode this paints nothing over
        // the background.
        canvas.drawColor(0);
        canvas.drawCircle(point.x, point.y, radius, paint);
    }

    @Override
    public final void onLayout(boolean flag, int i, int j, int k, int l) {
        super.onLayout(flag, i, j, k, l);
        viewWidth = getWidth();
        viewHeight = getHeight();
        float f = xRatio * viewWidth;
        float f1 = (1.0F - yRatio) * viewHeight;
        point.x = f;
        point.y = f1;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionevent) {
        super.onTouchEvent(motionevent);
        int i = motionevent.getAction();
        // Action 0 is ACTION_DOWN and 2 is ACTION_MOVE, so presses and drags move the ring while
        // other actions are ignored. Every event returns true, so the rest of the gesture keeps
        // arriving.
        if (i == 0 || i == 2) {
            float f = motionevent.getX();
            float f1 = motionevent.getY();
            if (f < 0.0F) {
                f = 0.0F;
            }
            if (f1 < 0.0F) {
                f1 = 0.0F;
            }
            if (f > (float) viewWidth) {
                f = viewWidth;
            }
            if (f1 > (float) viewHeight) {
                f1 = viewHeight;
            }


            point.x = f;
            point.y = f1;
            invalidate();
            // The fractions run from 0 to 1, and y is flipped so the bottom edge gives 0. For
            // example, in a 200 by 100 view, a touch at (50, 25) reports 0.25 and 0.75.
            float f2 = f / (float) viewWidth;
            float f3 = 1.0F - f1 / (float) viewHeight;
            if (f2 < 0.0F) {
                f2 = 0.0F;
            }
            if (f3 < 0.0F) {
                f3 = 0.0F;
            }
            callback.onPointChanged(f2, f3);
        }
        return true;
    }

    public void setCallback(PointCallback pointcallback) {
        callback = pointcallback;
    }

    public void setmRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public interface PointCallback {

        void onPointChanged(float f, float f1);
    }
}
