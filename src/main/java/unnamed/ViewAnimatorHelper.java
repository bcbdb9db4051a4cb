package unnamed;

import android.view.ViewPropertyAnimator;
import android.view.animation.OvershootInterpolator;

/**
 * Starts a view animation that overshoots its target by the given tension and settles back.
 */
public abstract class ViewAnimatorHelper {

    public static void startOvershoot(float tension, ViewPropertyAnimator animator) {
        animator.setInterpolator(new OvershootInterpolator(tension)).start();
    }
}
