/*
 * Feeds animator updates into a ScreenDrawingView. Mode 0 stores a Float animated value as the
 * view's animationProgress and requests a redraw. Any other mode passes the animator to
 * ScreenDrawingView.handleAnimatorUpdate.
 */
package unnamed;

import android.animation.ValueAnimator;

import com.welsarex.miu.view.ScreenDrawingView;

public final class DrawingAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final ScreenDrawingView view;

    public DrawingAnimatorListener(ScreenDrawingView screenDrawingView, int i) {
        this.mode = i;
        this.view = screenDrawingView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int i = this.mode;
        ScreenDrawingView screenDrawingView = this.view;
        switch (i) {
            case 0:
                int i2 = ScreenDrawingView.DEFAULT_COLOR;
                Object animatedValue = valueAnimator.getAnimatedValue();
                // Non-Float values are ignored, so animationProgress keeps its last value and no
                // redraw is requested.
                if (animatedValue instanceof Float) {
                    screenDrawingView.animationProgress = ((Float) animatedValue).floatValue();
                    // The redraw is scheduled for the next animation frame instead of being drawn
                    // at once.
                    screenDrawingView.postInvalidateOnAnimation();
                    return;
                }
                return;
            default:
                ScreenDrawingView.handleAnimatorUpdate(screenDrawingView, valueAnimator);
                return;
        }
    }
}
