/*
 * Drives a zoom animation on the drawing view. On each frame it recomputes the scale and both
 * translations from the animator's fraction and refreshes the percentage label unless the label is
 * frozen. It then applies the transform and redraws.
 */
package unnamed;

import android.animation.ValueAnimator;

import com.welsarex.miu.view.ScreenDrawingView;

import java.util.Locale;

public final class ZoomAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final ScreenDrawingView view;
    public final float xEnd;
    public final float xStart;
    public final float yEnd;
    public final float yStart;
    public final float scaleTarget;

    /**
     * The float parameters come in the order target scale, y end, y start, x end, x start, which
     * differs from the order of the field declarations.
     */
    public ZoomAnimationListener(ScreenDrawingView screenDrawingView, float f, float f2, float f3, float f4, float f5) {
        this.view = screenDrawingView;
        this.scaleTarget = f;
        this.yEnd = f2;
        this.yStart = f3;
        this.xEnd = f4;
        this.xStart = f5;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        ScreenDrawingView screenDrawingView = this.view;
        float animatedFraction = valueAnimator.getAnimatedFraction();
        // Scale is interpolated from 1.0 toward scaleTarget, and each translation from its start
        // toward its end, all using the same fraction so they stay in step.
        float f2 = MathStringUtil.mapLinear(1.0f, this.scaleTarget, animatedFraction, this.scaleTarget);
        screenDrawingView.scale = f2;
        screenDrawingView.translateY = MathStringUtil.mapLinear(this.yStart, this.yEnd, animatedFraction, this.yEnd);
        screenDrawingView.translateX = MathStringUtil.mapLinear(this.xStart, this.xEnd, animatedFraction, this.xEnd);
        if (!screenDrawingView.zoomLabelFrozen) {
            // The label is rounded to a whole percent in the default locale. Example: scale 1.5
            // shows "150%".
            screenDrawingView.zoomLabel = String.format(Locale.getDefault(), "%.0f%%", Float.valueOf(screenDrawingView.scale * 100.0f));
        }
        screenDrawingView.applyTransform();
        screenDrawingView.invalidate();
    }
}
