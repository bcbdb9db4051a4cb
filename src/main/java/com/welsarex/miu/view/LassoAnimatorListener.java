/*
 * Copies each animation frame's value into the lasso controller's animatedOffset and invalidates
 * the drawing view so that it redraws with that offset.
 */
package com.welsarex.miu.view;

import android.animation.ValueAnimator;

public final class LassoAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final LassoController controller;

    public LassoAnimatorListener(LassoController controller) {
        this.controller = controller;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values, or the cast fails.
        float offset = (Float) animation.getAnimatedValue();
        controller.animatedOffset = offset;
        controller.drawingView.invalidate();
    }
}
