/*
 * On each animation frame, sets the ScreenDrawingView's offsets from the animator's progress, then
 * applies them and redraws. The base offsets are mapped between their start and end values with
 * MathStringUtil.mapLinear. The extra offsets are mapped from 0 toward the end translations. In
 * the constructor, each end value comes before its start value: endX, startX, endY, startY, then
 * the two end translations.
 */
package unnamed;

import android.animation.ValueAnimator;

import com.welsarex.miu.view.ScreenDrawingView;

/**
 画布视图偏移的 动画更新监听器。
 */
public final class DrawingAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final float endX;
    public final float startX;
    public final ScreenDrawingView view;
    public final float startY;
    public final float endY;
    public final float endTranslationX;
    public final float endTranslationY;

    /** 初始化*/
    public DrawingAnimationUpdateListener(final ScreenDrawingView screenDrawingView, final float d, final float d1, final float d2, final float d3, final float d4, final float d5) {

        this.view = screenDrawingView;
        this.endX = d;
        this.startX = d1;
        this.endY = d2;
        this.startY = d3;
        this.endTranslationX = d4;
        this.endTranslationY = d5;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // getAnimatedFraction is the fraction after the interpolator. An overshooting interpolator
        // can push it past 1.
        float progress = valueAnimator.getAnimatedFraction();

        ScreenDrawingView view = this.view;
        view.offsetX = MathStringUtil.mapLinear(this.startX, this.endX, progress, this.endX);
        view.offsetY = MathStringUtil.mapLinear(this.startY, this.endY, progress, this.endY);
        view.extraOffsetX = MathStringUtil.mapLinear(0.0f, this.endTranslationX, progress, this.endTranslationX);
        view.extraOffsetY = MathStringUtil.mapLinear(0.0f, this.endTranslationY, progress, this.endTranslationY);

        // applyOffset runs only after all four fields are set, so it sees one consistent frame.
        view.applyOffset();
        view.invalidate();
    }
}
