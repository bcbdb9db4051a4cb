/*
 * Runnable with two layout actions on one view. Mode 0 sizes the view to half its parent's inner
 * width and animates it horizontally: to 0 when visible, or shifted right by half the width
 * otherwise. Any other mode just sets VISIBLE or GONE.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.welsarex.miu.service.FloatingBallService;

public final class SlideInAnimRunnable implements Runnable {
    public final int mode;
    public final View view;
    public final boolean visible;

    public SlideInAnimRunnable(View view, int mode, boolean visible) {
        this.mode = mode;
        this.view = view;
        this.visible = visible;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                Context context = FloatingBallService.context;
                ViewParent parent = this.view.getParent();
                if (parent instanceof View) {
                    View view = (View) parent;
                    // Inner width excludes the parent's padding; it is zero or less before the
                    // parent is laid out, and the run then makes no change, as it also does when
                    // the parent is not a View.
                    int width = (view.getWidth() - view.getPaddingLeft()) - view.getPaddingRight();
                    if (width <= 0) {
                        return;
                    }
                    ViewGroup.LayoutParams layoutParams = this.view.getLayoutParams();
                    layoutParams.width = width / 2;
                    this.view.setLayoutParams(layoutParams);
                    // Example: a parent 800px wide with 40px padding on each side gives 720 inner,
                    // so the view becomes 360 wide and its hidden offset is 360.0; the 180 ms
                    // animation is passed to MathStringUtil.startDecelerate with 1.2.
                    MathStringUtil.startDecelerate(1.2f, this.view.animate().translationX(this.visible ? 0.0f : width / 2.0f).setDuration(180L));
                    return;
                }
                return;
            default:
                this.view.setVisibility(this.visible ? View.VISIBLE : View.GONE);
                return;
        }
    }
}
