/*
 * Shows an image through its own Matrix so it can be panned and zoomed. Each touch first goes to a
 * pinch detector that scales around the fingers' focus, keeping the matrix scale within 0.5..5,
 * and to a double-tap detector that jumps between scale 2 and 1; a single-finger drag then
 * translates. fitImageToView fits and centres the drawable once per image, when the size changes
 * or a new image is set, and imageFitted stops later size changes from undoing the user's zoom.
 * The zoom limits read MSCALE_X of the shared matrix, which is the uniform scale because only
 * equal x and y scales and translations are applied.
 */
package com.welsarex.miu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class ZoomableImageView extends AppCompatImageView implements View.OnTouchListener {
    public final ScaleGestureDetector scaleDetector;
    public final GestureDetector gestureDetector;
    public final Matrix matrix = new Matrix();
    /**
     * Reused buffer, so reading the current scale allocates nothing.
     */
    public final float[] matrixValues = new float[9];
    public final PointF lastTouch = new PointF();
    public boolean dragging = false;
    /**
     * Set once the fit has been applied and cleared by the image setters.
     */
    public boolean imageFitted = false;

    public ZoomableImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ImageView.ScaleType.MATRIX);
        setOnTouchListener(this);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener(){
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Keep the resulting scale within 0.5x..5x
                factor = getCurrentScale()*factor < 0.5f? 0.5f/getCurrentScale() : factor;factor = getCurrentScale()*factor > 5.0f? 5.0f/getCurrentScale() : factor;
                // E.g. at scale 4 a detector factor of 1.5 would reach 6, so it becomes 5 / 4 =
                // 1.25; scaling about the focus keeps the point under the fingers in place.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
        gestureDetector = new GestureDetector(context,new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Below 1.5 the target is 2, otherwise 1; dividing by the current scale turns the
                // target into a relative factor, e.g. 1.25 gives 1.6 and 3 gives 1/3.
                float factor = getCurrentScale() < 1.5f? 2f : 1f;
                factor /= getCurrentScale();
                matrix.postScale(factor, factor, e.getX(), e.getY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    public final void fitImageToView() {
        if (imageFitted)
            return;

        Drawable drawable = getDrawable();
        if (drawable == null)
            return;

        int viewWidth = getWidth();
        int viewHeight = getHeight();

        // Before layout the size is 0, so the fit is retried on the next size change.
        if (viewWidth == 0 || viewHeight == 0)
            return;

        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();

        // Drawables without an intrinsic size report -1 and cannot be fitted.
        if (drawableWidth <= 0 || drawableHeight <= 0)
            return;

        matrix.reset();

        // Uses the smaller ratio so the whole image fits; e.g. a 1000 x 500 image in a 400 x 400
        // view gets 0.4, becomes 400 x 200, and dy is (400 - 200) / 2 = 100.
        float scale = Math.min(
                viewWidth / (float) drawableWidth,
                viewHeight / (float) drawableHeight
        );

        matrix.postScale(scale, scale);

        float dx = (viewWidth - drawableWidth * scale) / 2;
        float dy = (viewHeight - drawableHeight * scale) / 2;

        matrix.postTranslate(dx, dy);

        setImageMatrix(matrix);

        imageFitted = true;
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs on every size change, but imageFitted lets only the first successful fit per image
        // take effect.
        fitImageToView();
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Both detectors see every event before the drag handling below.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouch.set(event.getX(), event.getY());
                dragging = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger stops the drag so panning does not mix with pinching.
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // After a pinch ends with one finger left, dragging is false, so the first move
                // only re-anchors lastTouch instead of jumping the image.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    if (dragging) {
                        float dx = event.getX() - lastTouch.x;
                        float dy = event.getY() - lastTouch.y;
                        matrix.postTranslate(dx, dy);
                        setImageMatrix(matrix);
                        lastTouch.set(event.getX(), event.getY());
                    } else {
                        lastTouch.set(event.getX(), event.getY());
                        dragging = true;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return true;
    }

    private float getCurrentScale() {
        matrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Clearing the flag makes the new image fit the view even if an earlier one had been
        // fitted.
        imageFitted = false;
        fitImageToView();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        imageFitted = false;
        fitImageToView();
    }
}
