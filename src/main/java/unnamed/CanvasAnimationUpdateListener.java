/*
 * Animator update listener that, on each frame, recomputes a ScreenDrawingView's scale,
 * translation and pivot from the animator's fraction and writes them straight into the view's
 * public fields. It then rebuilds the view's matrix and asks for a redraw. The start values and
 * pivot end values are fixed at construction, so one listener instance serves one animation.
 */
package unnamed;

import android.animation.ValueAnimator;

import com.welsarex.miu.view.ScreenDrawingView;

/**
 * ScreenDrawingView 内的 ValueAnimator.AnimatorUpdateListener 实现类。
 */
public final class CanvasAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final ScreenDrawingView view;
    public final float startScale;
    public final float startTranslateX;
    public final float startTranslateY;
    public final float startPivotX;
    public final float endPivotX;
    public final float startPivotY;
    public final float endPivotY;

    public CanvasAnimationUpdateListener(ScreenDrawingView view,
                                         float startScale,
                                         float startTranslateX,
                                         float startTranslateY,
                                         float startPivotX,
                                         float endPivotX,
                                         float startPivotY,
                                         float endPivotY) {
        this.view = view;
        this.startScale = startScale;
        this.startTranslateX = startTranslateX;
        this.startTranslateY = startTranslateY;
        this.startPivotX = startPivotX;
        this.endPivotX = endPivotX;
        this.startPivotY = startPivotY;
        this.endPivotY = endPivotY;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        ScreenDrawingView self = this.view;

        // getAnimatedFraction gives the interpolated progress, so all five values follow the
        // animator's interpolator.
        float fraction = animation.getAnimatedFraction();
        // Scale is mapped between 1.0 and startScale, both translations between 0 and their start
        // values, and both pivots between their end and start values; all five use the same
        // fraction.
        float newScale = MathStringUtil.mapLinear(1.0f, this.startScale, fraction, this.startScale);
        float newTranslateX = MathStringUtil.mapLinear(0.0f, this.startTranslateX, fraction, this.startTranslateX);
        float newTranslateY = MathStringUtil.mapLinear(0.0f, this.startTranslateY, fraction, this.startTranslateY);
        float newPivotX = MathStringUtil.mapLinear(this.endPivotX, this.startPivotX, fraction, this.startPivotX);
        float newPivotY = MathStringUtil.mapLinear(this.endPivotY, this.startPivotY, fraction, this.startPivotY);
        self.scale = newScale;
        self.translateX = newTranslateX;
        self.translateY = newTranslateY;
        self.pivotX = newPivotX;
        self.pivotY = newPivotY;
        // updateMatrix is called once, after all five fields are assigned, and invalidate then
        // schedules the redraw.
        self.updateMatrix();
        self.invalidate();
    }
}
