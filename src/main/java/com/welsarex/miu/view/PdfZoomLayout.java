package com.welsarex.miu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

/**
 * Zoom container of a PDF page: pinch gestures forwarded from the annotation overlay scale the
 * page (1x to 4x) around the pinch focus.
 */
public class PdfZoomLayout extends FrameLayout {
    public float zoom = 1.0F;
    public final ScaleGestureDetector scaleDetector;

    public PdfZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float next = Math.max(1.0F, Math.min(4.0F, PdfZoomLayout.this.zoom * detector.getScaleFactor()));
                PdfZoomLayout.this.setPivotX(detector.getFocusX());
                PdfZoomLayout.this.setPivotY(detector.getFocusY());
                PdfZoomLayout.this.zoom = next;
                PdfZoomLayout.this.setScaleX(next);
                PdfZoomLayout.this.setScaleY(next);
                return true;
            }
        });
    }

    public final void handleZoomTouch(MotionEvent event) {
        this.scaleDetector.onTouchEvent(event);
    }
}
