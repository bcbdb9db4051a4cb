/*
 * Shows a crop rectangle with round handles at its four corners that can be moved and resized. A
 * down event picks a mode by testing the corners first and then the interior. Each move applies
 * the finger's change since the previous event either to the whole rectangle or to the grabbed
 * corner's two edges. Up clears the mode. The rectangle starts at (100,100)-(400,400) in view
 * pixels, and resizing keeps it at least minSize wide and tall.
 */
package com.welsarex.miu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class CropOverlayView extends View {
    public RectF cropRect;
    public Paint borderPaint;
    public Paint handlePaint;
    /**
     * Handles are drawn with this radius, but a touch counts as on a handle within 1.5 times it,
     * which is 45 px.
     */
    public final float handleRadius = 30f;
    public Mode mode = Mode.NONE;
    public float lastTouchX, lastTouchY;
    public final float minSize = 100f;

    public enum Mode {
        NONE,
        MOVE,
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT
    }

    public CropOverlayView(Context context) {
        super(context);
        initShapes();
    }

    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initShapes();
    }

    public final void initShapes() {
        cropRect = new RectF(100, 100, 400, 400);

        borderPaint = new Paint();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(4f);
        borderPaint.setStyle(Paint.Style.STROKE);

        handlePaint = new Paint();
        handlePaint.setColor(Color.parseColor("#fa9faf"));
        handlePaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Uses straight-line distance, so a touch 40 px from a corner grabs it and one 50 px away does
     * not.
     */
    public final boolean isNearHandle(float x, float y, float hx, float hy) {
        return Math.hypot(x - hx, y - hy) < handleRadius * 1.5;
    }

    public final void logCorners() {
        Log.d("CropOverlayView", "Left-Top: (" + cropRect.left + ", " + cropRect.top + ")");
        Log.d("CropOverlayView", "Right-Top: (" + cropRect.right + ", " + cropRect.top + ")");
        Log.d("CropOverlayView", "Left-Bottom: (" + cropRect.left + ", " + cropRect.bottom + ")");
        Log.d("CropOverlayView", "Right-Bottom: (" + cropRect.right + ", " + cropRect.bottom + ")");
    }

    /**
     * Returns a copy, so a caller cannot move the overlay by editing the result.
     */
    public RectF getCropRect() {
        return new RectF(cropRect);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawRect(cropRect, borderPaint);

        canvas.drawCircle(cropRect.left, cropRect.top, handleRadius, handlePaint);
        canvas.drawCircle(cropRect.right, cropRect.top, handleRadius, handlePaint);
        canvas.drawCircle(cropRect.left, cropRect.bottom, handleRadius, handlePaint);
        canvas.drawCircle(cropRect.right, cropRect.bottom, handleRadius, handlePaint);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Corners are tested before the interior, so a touch near a corner but inside the
                // rectangle resizes rather than moves. A touch outside everything gives NONE, and
                // the moves that follow leave the rectangle alone.
                if (isNearHandle(x, y, cropRect.left, cropRect.top))
                    mode = Mode.TOP_LEFT;
                else if (isNearHandle(x, y, cropRect.right, cropRect.top))
                    mode = Mode.TOP_RIGHT;
                else if (isNearHandle(x, y, cropRect.left, cropRect.bottom))
                    mode = Mode.BOTTOM_LEFT;
                else if (isNearHandle(x, y, cropRect.right, cropRect.bottom))
                    mode = Mode.BOTTOM_RIGHT;
                else if (cropRect.contains(x, y))
                    mode = Mode.MOVE;
                else
                    mode = Mode.NONE;

                lastTouchX = x;
                lastTouchY = y;
                return true;

            case MotionEvent.ACTION_MOVE:
                // The deltas are measured from the previous event, which is why lastTouch is
                // refreshed after every move below.
                float dx = x - lastTouchX;
                float dy = y - lastTouchY;

                switch (mode) {
                    case MOVE:
                        cropRect.offset(dx, dy);
                        break;
                    case TOP_LEFT:
                        cropRect.left += dx;
                        cropRect.top += dy;
                        break;
                    case TOP_RIGHT:
                        cropRect.right += dx;
                        cropRect.top += dy;
                        break;
                    case BOTTOM_LEFT:
                        cropRect.left += dx;
                        cropRect.bottom += dy;
                        break;
                    case BOTTOM_RIGHT:
                        cropRect.right += dx;
                        cropRect.bottom += dy;
                        break;
                }

                // The minimum size is restored by moving the dragged edge back, so the opposite
                // edge stays where it is.
                if (cropRect.width() < minSize) {
                    // Example: dragging TOP_LEFT until the width would be 80 sets left to right
                    // minus 100; in the other modes, right is the edge that moves.
                    if (mode == Mode.TOP_LEFT || mode == Mode.BOTTOM_LEFT) cropRect.left = cropRect.right - minSize;
                    else cropRect.right = cropRect.left + minSize;
                }
                if (cropRect.height() < minSize) {
                    if (mode == Mode.TOP_LEFT || mode == Mode.TOP_RIGHT) cropRect.top = cropRect.bottom - minSize;
                    else cropRect.bottom = cropRect.top + minSize;
                }

                lastTouchX = x;
                lastTouchY = y;

                invalidate();
                // Logs all four corners after every move event.
                logCorners();
                return true;

            case MotionEvent.ACTION_UP:
                mode = Mode.NONE;
                return true;
        }

        // Other actions, such as a second pointer going down, fall through to the default View
        // handling.
        return super.onTouchEvent(event);
    }
}
