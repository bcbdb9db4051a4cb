/*
 * Listener shared by three animations, picked by kind, with the five generic fields holding
 * different objects for each. Kinds 0 and 1 move the floating ball window along x or y from an
 * integer animator, keep service.ballParams pointing at the params they change, and let a
 * following toolbar track the ball. If the view is detached, no params exist or the WindowManager
 * rejects the update, they set the shared cancel flag and cancel the whole AnimatorSet. Any other
 * kind blends two colours from a float animator into an AppBarLayout's background drawable and
 * status bar foreground.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.WindowManager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.animation.ArgbEvaluatorCompat;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.welsarex.miu.service.FloatingBallService;


public final class WindowAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    /**
     * For kinds 0 and 1 these hold the service, the ball view, a one-element cancel flag, the
     * AnimatorSet and optional layout params. For any other kind they hold the app bar, the start
     * and end colours, its shape drawable and a colour that is only checked for null.
     */
    public final Object owner;
    public final Object viewOrStartColor;
    public final Object cancelFlagOrEndColor;
    public final Object animatorSetOrDrawable;
    public final Object paramsOrColor;
    public final int kind;

    public WindowAnimationListener(Object owner, Object viewOrStartColor, Object cancelFlagOrEndColor, Object animatorSetOrDrawable, Object paramsOrColor, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.viewOrStartColor = viewOrStartColor;
        this.cancelFlagOrEndColor = cancelFlagOrEndColor;
        this.animatorSetOrDrawable = animatorSetOrDrawable;
        this.paramsOrColor = paramsOrColor;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        int kind = this.kind;
        if (kind == 0) {
            FloatingBallService service = (FloatingBallService) this.owner;
            View view = (View) this.viewOrStartColor;
            boolean[] animationCancelled = (boolean[]) this.cancelFlagOrEndColor;
            AnimatorSet animatorSet = (AnimatorSet) this.animatorSetOrDrawable;
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) this.paramsOrColor;
            Context context = FloatingBallService.context;
            // A view with no parent or window token is no longer attached, so its layout cannot be
            // updated; flagging and cancelling stops the rest of the set as well.
            if (view.getParent() == null || view.getWindowToken() == null) {
                // The flag sits in a shared one-element array, so code holding the same array can
                // see after the set ends that it was cancelled rather than finished.
                animationCancelled[0] = true;
                animatorSet.cancel();
                return;
            }
            // The animator must supply Integer values, as one made with ofInt does, or this cast
            // throws.
            int animatedValue = (Integer) animation.getAnimatedValue();
            if (layoutParams == null) {
                // Null params fall back to the service's current ball params, and the changed
                // object is written back so later code reads the new x.
                layoutParams = service.ballParams;
            }
            if (layoutParams != null) {
                layoutParams.x = animatedValue;
                service.ballParams = layoutParams;
                try {
                    service.windowManager.updateViewLayout(view, layoutParams);
                    // The toolbar moves only when it follows the ball, the ball is showing, the
                    // toolbar view and params exist and the ball is not being dragged.
                    if (service.toolBarFollowsBall && service.ballShowing && service.toolbarView != null && service.toolbarLayoutParams != null && !service.ballDragging) {
                        service.updateToolbarPosition(false);
                        return;
                    }
                    return;
                } catch (IllegalArgumentException ignored) {
                    animationCancelled[0] = true;
                    animatorSet.cancel();
                    return;
                }
            } else {
                animationCancelled[0] = true;
                animatorSet.cancel();
                return;
            }
        } else if (kind != 1) {
            AppBarLayout appBarLayout = (AppBarLayout) this.owner;
            ColorStateList startColors = (ColorStateList) this.viewOrStartColor;
            ColorStateList endColors = (ColorStateList) this.cancelFlagOrEndColor;
            MaterialShapeDrawable materialShapeDrawable = (MaterialShapeDrawable) this.animatorSetOrDrawable;
            Integer backgroundColor = (Integer) this.paramsOrColor;
            // The animated value is read as a Float. Together with the two default colours it
            // gives argb, which becomes the drawable's fill and the status bar foreground's tint.
            int argb = ArgbEvaluatorCompat.getInstance().evaluate((Float) animation.getAnimatedValue(), startColors.getDefaultColor(), endColors.getDefaultColor());
            materialShapeDrawable.setFillColor(ColorStateList.valueOf(argb));
            // The tint is applied only when a status bar foreground exists and the colour in
            // paramsOrColor is non-null.
            if (appBarLayout.getStatusBarForeground() != null && backgroundColor != null) {
                appBarLayout.getStatusBarForeground().setTint(argb);
            }
        } else {
            FloatingBallService service2 = (FloatingBallService) this.owner;
            View view2 = (View) this.viewOrStartColor;
            boolean[] animationCancelled2 = (boolean[]) this.cancelFlagOrEndColor;
            AnimatorSet animatorSet2 = (AnimatorSet) this.animatorSetOrDrawable;
            WindowManager.LayoutParams layoutParams3 = (WindowManager.LayoutParams) this.paramsOrColor;
            Context context2 = FloatingBallService.context;
            if (view2.getParent() == null || view2.getWindowToken() == null) {
                animationCancelled2[0] = true;
                animatorSet2.cancel();
                return;
            }
            // Same checks and cancelling as kind 0; only the y coordinate changes here.
            int intValue = (Integer) animation.getAnimatedValue();
            if (layoutParams3 == null) {
                layoutParams3 = service2.ballParams;
            }
            if (layoutParams3 != null) {
                layoutParams3.y = intValue;
                service2.ballParams = layoutParams3;
                try {
                    service2.windowManager.updateViewLayout(view2, layoutParams3);
                    if (service2.toolBarFollowsBall && service2.ballShowing && service2.toolbarView != null && service2.toolbarLayoutParams != null && !service2.ballDragging) {
                        service2.updateToolbarPosition(false);
                        return;
                    }
                    return;
                } catch (IllegalArgumentException ignored) {
                    animationCancelled2[0] = true;
                    animatorSet2.cancel();
                    return;
                }
            } else {
                animationCancelled2[0] = true;
                animatorSet2.cancel();
                return;
            }
        }
    }
}
