/*
 * Feeds each frame of a ValueAnimator into a size. Modes 0 and 1 resize the floating toolbar
 * window through the service's WindowManager. They animate the height when isHorizontal is set and
 * the width otherwise, hold the other side at the fixed dimension, and differ only in their log
 * message. Any other mode reads the value as a fraction and sets the target view's height to that
 * fraction of the dimension.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.welsarex.miu.service.FloatingBallService;

/**
 * Applies animated sizes to the toolbar window (expand/collapse) or to a view's height.
 */
public final class ToolbarAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final Object target;
    public final int dimension;

    /**
     * Arguments arrive as size, mode, target, while the fields are stored mode first, so callers
     * must pass the dimension first.
     */
    public ToolbarAnimationListener(int i, int i2, Object obj) {
        this.mode = i2;
        this.target = obj;
        this.dimension = i;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int animatedValue;
        int mode = this.mode;
        int dimension = this.dimension;
        Object target = this.target;
        switch (mode) {
            case 0:
                FloatingBallService floatingBallService = (FloatingBallService) target;
                // If any of the three is null the frame is skipped, so updates arriving while the
                // toolbar is not set up do nothing.
                if (floatingBallService.toolbarView == null || floatingBallService.toolbarLayoutParams == null || floatingBallService.windowManager == null) {
                    return;
                }
                // Modes 0 and 1 need an Integer-valued animator; a Float value would throw
                // ClassCastException here.
                animatedValue = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                // Example: dimension 120 and a frame value of 300 give width 120 and height 300
                // when horizontal, or width 300 and height 120 otherwise.
                if (floatingBallService.isHorizontal) {
                    floatingBallService.toolbarLayoutParams.width = dimension;
                    floatingBallService.toolbarLayoutParams.height = animatedValue;
                } else {
                    floatingBallService.toolbarLayoutParams.width = animatedValue;
                    floatingBallService.toolbarLayoutParams.height = dimension;
                }
                // A failing updateViewLayout is logged and swallowed, so one bad frame does not
                // throw out of the animator callback.
                try {
                    floatingBallService.windowManager.updateViewLayout(floatingBallService.toolbarView, floatingBallService.toolbarLayoutParams);
                    return;
                } catch (Exception e) {
                    Log.e("FloatingBallService", "toolbar expand anim: update failed", e);
                    return;
                }
            case 1:
                FloatingBallService floatingBallService2 = (FloatingBallService) target;
                if (floatingBallService2.toolbarView == null || floatingBallService2.toolbarLayoutParams == null || floatingBallService2.windowManager == null) {
                    return;
                }
                animatedValue = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                if (floatingBallService2.isHorizontal) {
                    floatingBallService2.toolbarLayoutParams.width = dimension;
                    floatingBallService2.toolbarLayoutParams.height = animatedValue;
                } else {
                    floatingBallService2.toolbarLayoutParams.width = animatedValue;
                    floatingBallService2.toolbarLayoutParams.height = dimension;
                }
                try {
                    floatingBallService2.windowManager.updateViewLayout(floatingBallService2.toolbarView, floatingBallService2.toolbarLayoutParams);
                    return;
                } catch (Exception e2) {
                    Log.e("FloatingBallService", "toolbar collapse anim: update failed", e2);
                    return;
                }
            default:
                View view = (View) target;
                Context context = FloatingBallService.context;
                // Example: dimension 400 and a value of 0.25 give height 100; the int cast
                // truncates toward zero.
                float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = (int) (((float) dimension) * floatValue);
                // Setting the params back, not only changing them, requests the layout pass that
                // applies the new height.
                view.setLayoutParams(layoutParams);
                return;
        }
    }
}
