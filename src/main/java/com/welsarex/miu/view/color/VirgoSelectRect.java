/*
 * A horizontal slider thumb. onLayout sizes a square thumb to the view height and maps progress
 * from 0..maxProgress onto a track whose width is the view width minus the thumb size.
 * onTouchEvent moves the thumb under the finger and reports the new progress to the callback, and
 * setProgress moves it from code. Only the thumb is drawn: a white disc with a smaller core tinted
 * by setThumbCoreColor.
 */
package com.welsarex.miu.view.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class VirgoSelectRect extends View {

    public interface RectCallback {
        void onProgress(float progress);
    }

    public final Paint coreCirclePaint;
    public RectCallback callback;
    /**
     * progress shares the unit of maxProgress, such as 255 for alpha or 360 for hue in the
     * pickers.
     */
    public float maxProgress = 100.0F;
    public float progress = 0.0F;
    public final Paint thumbPaint;
    public final RectF thumbRect = new RectF();
    /**
     * Each layout replaces this with the view height.
     */
    public int thumbSize = 12;
    /**
     * After layout, this is the distance the thumb's left edge may travel: the full width minus
     * thumbSize.
     */
    public int trackWidth;
    public int viewHeight;

    public VirgoSelectRect(Context context, AttributeSet attributeset) {
        super(context, attributeset, 0);
        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setColor(-1);
        thumbPaint.setStyle(android.graphics.Paint.Style.FILL);
        coreCirclePaint = new Paint();
        coreCirclePaint.setAntiAlias(true);
        coreCirclePaint.setStyle(android.graphics.Paint.Style.FILL);
        coreCirclePaint.setColor(Color.parseColor(""));
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(0);
        float density = getResources().getDisplayMetrics().density;
        float strokeWidthPx = 2.0F * density;
        // The radius fills the height less a 2 dp inset on each side, and below 4 px it falls back
        // to half the smaller of thumbSize and the height. For example, height 40 px at density 2
        // gives (40 - 8) / 2 = 16, with a core of 6.08.
        float thumbRadius = (viewHeight - 2.0F * strokeWidthPx) / 2.0F;
        if (thumbRadius < 4F) {
            thumbRadius = 0.5F * Math.min(thumbSize, viewHeight);
        }
        float cx = thumbRect.centerX();
        float cy = thumbRect.centerY();
        canvas.drawCircle(cx, cy, thumbRadius, thumbPaint);
        canvas.drawCircle(cx, cy, 0.38F * thumbRadius, coreCirclePaint);
    }

    @Override
    public final void onLayout(boolean flag, int i, int j, int k, int l) {
        super.onLayout(flag, i, j, k, l);
        trackWidth = getWidth();
        // 滑块宽度取视图高度
        thumbSize = viewHeight = getHeight();
        float density = getResources().getDisplayMetrics().density;
        float strokeWidthPx = 2.0F * density;
        // For example, width 300 and height 40 give a track of 260. Progress 180 of 360 then puts
        // the thumb's left edge at 130 and its right edge at 170.
        trackWidth = Math.max(0, trackWidth - thumbSize);
        float f2 = (progress / maxProgress) * (float) trackWidth;
        float f3 = f2 + thumbSize;
        float f4 = (float) viewHeight - strokeWidthPx;
        // This rect is inset vertically by the stroke width, unlike in touch handling and
        // setProgress. onDraw uses only its centre, which is height / 2 either way.
        thumbRect.set(f2, strokeWidthPx, f3, f4);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionevent) {
        super.onTouchEvent(motionevent);
        int i = motionevent.getAction();
        if (i == 0 || i == 2) {
            float f = motionevent.getX();
            if (f < 0.0F) {
                f = 0.0F;
            }
            // Touch x becomes the thumb's left edge, clamped to 0..trackWidth so the thumb stays
            // inside the view.
            if (f > (float) trackWidth) {
                f = trackWidth;
            }
            thumbRect.set(f, 0, f + thumbSize, viewHeight);
            invalidate();
            // For example, trackWidth 260 and x 65 give 0.25 of maxProgress, which is 90 for hue.
            progress = (f / (float) trackWidth) * maxProgress;
            callback.onProgress(progress);
        }
        return true;
    }

    public void setCallback(RectCallback rectcallback) {
        callback = rectcallback;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // Before the first layout trackWidth is 0, so only progress is stored, and onLayout
        // positions the thumb from it later.
        if (trackWidth > 0) {
            float centerPixel = (progress / maxProgress) * (float) trackWidth;
            thumbRect.set(centerPixel, 0, centerPixel + thumbSize, viewHeight);
            invalidate();
        }
    }

    public void setThumbCoreColor(int i) {
        coreCirclePaint.setColor(i);
        invalidate();
    }

    /**
     * The new maximum takes effect at the next layout or setProgress; the thumb is not moved now.
     */
    public void setmMaxProgress(float i) {
        maxProgress = i;
    }

    /**
     * The next layout overwrites this with the view height.
     */
    public void setmRW(int rectwidth) {
        thumbSize = rectwidth;
        invalidate();
    }

}
