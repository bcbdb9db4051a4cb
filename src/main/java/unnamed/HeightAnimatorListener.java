/*
 * Animates a RecyclerView's height by writing each animated value into its layout params and
 * requesting layout; both modes do exactly the same.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.welsarex.miu.service.FloatingBallService;

public final class HeightAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final RecyclerView target;

    public HeightAnimatorListener(int i, RecyclerView recyclerView) {
        this.mode = i;
        this.target = recyclerView;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator animation) {
        int mode = this.mode;
        RecyclerView target = this.target;
        switch (mode) {
            case 0:
                Context context = FloatingBallService.context;
                // The cast needs an animator that produces Integer values, such as
                // ValueAnimator.ofInt; a float animator throws ClassCastException here.
                target.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                // Changing the params field alone does not relayout the view; requestLayout makes
                // the new height take effect.
                target.requestLayout();
                return;
            default:
                Context context2 = FloatingBallService.context;
                target.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                target.requestLayout();
                return;
        }
    }
}
