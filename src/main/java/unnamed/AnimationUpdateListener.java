/*
 * Drives one of several per-frame updates from a ValueAnimator, chosen by the kind code passed at
 * construction: app bar elevation, a rounded background colour, a top margin, a height handed to
 * the floating ball service, or a forward to a view-property listener. owner and arg are untyped,
 * and each branch casts them to the types it expects. It also casts the animated value to Float
 * for kind 0 and to Integer for kinds 1 to 3, so a mismatched combination throws
 * ClassCastException on the first frame.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewPropertyAnimatorUpdateListener;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.view.BrowserDrawingToolbar;


public final class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Selects the branch: 0 for elevation, 1 for background colour, 2 for top margin and 3 for
     * service height; any other value takes the default branch.
     */
    public final int kind;
    public final Object owner;
    public final Object arg;

    public AnimationUpdateListener(Object owner, int kind, Object arg) {
        this.kind = kind;
        this.owner = owner;
        this.arg = arg;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        switch (kind) {
            case 0:
                AppBarLayout appBarLayout = (AppBarLayout) owner;
                MaterialShapeDrawable background = (MaterialShapeDrawable) arg;
                
                // The animated value must be a Float here. It is the elevation of the given
                // background, and also of the status bar foreground when that is a shape drawable.
                float elevation = (Float) animation.getAnimatedValue();
                
                background.setElevation(elevation);
                
                // The status bar foreground may be null or another drawable type; instanceof is
                // false in both cases, so only the main background changes then.
                Drawable drawable = appBarLayout.getStatusBarForeground();
                if (drawable instanceof MaterialShapeDrawable) {
                    ((MaterialShapeDrawable) drawable).setElevation(elevation);
                }
                break;
            case 1:
                int colorValue = (Integer) animation.getAnimatedValue();
                BrowserDrawingToolbar toolbar = ((BrowserDrawingToolbar)owner);

                // Each frame sets a drawable from createShapeDrawable as arg's background, with a
                // one-dp corner radius from the toolbar's dpToPx and the animated colour.
                GradientDrawable drawable2 = MathStringUtil.createShapeDrawable(0);
                drawable2.setCornerRadius(toolbar.dpToPx(1));
                drawable2.setColor(colorValue);
                ((View)arg).setBackground(drawable2);
                break;
            case 2:
                int newMargin = (Integer) animation.getAnimatedValue();
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) owner;
                View view = (View) arg;
                // owner is the layout params object itself and is changed in place; passing it
                // back through setLayoutParams makes the view request a layout with the new
                // margin.
                lp.topMargin = newMargin;
                view.setLayoutParams(lp);
                break;
            case 3:
                FloatingBallService service = (FloatingBallService) owner;
                View view2 = (View) arg;
                int newHeight = (Integer) animation.getAnimatedValue();
                // The service decides how the height is applied to view2.
                service.applyAnimatedHeight(newHeight, view2);
                break;
            default:
                // Any other kind treats owner as the view-property listener and hands it the
                // animated view (arg) on every frame.
                androidx.core.view.ViewPropertyAnimatorUpdateListener listener = 
                    (androidx.core.view.ViewPropertyAnimatorUpdateListener) this.owner;
                listener.onAnimationUpdate((View) this.arg);
                break;
        }
    }
}
