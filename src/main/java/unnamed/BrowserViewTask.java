/*
 * Runs one of several deferred UI steps on a view for the browser activity, picked by the action
 * code given at construction. Action 0 clears the activity's pending-action flag and re-enables
 * the view. Action 1 hands the view to the activity's button painting. Action 2 slides the view
 * back to its resting X. Action 3 pins a small round badge to the view's top-right corner. Any
 * other code hides the view unless the activity's drawing view is showing. Every step reads or
 * writes fields of the shared activity.
 */
package unnamed;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.welsarex.miu.activity.BrowserActivity;

public final class BrowserViewTask implements Runnable {
    public final int action;
    public final BrowserActivity activity;
    public final View view;

    public BrowserViewTask(BrowserActivity browserActivity, View view, int i) {
        this.action = i;
        this.activity = browserActivity;
        this.view = view;
    }

    @Override
    public final void run() {

        View view = this.view;
        BrowserActivity browserActivity = this.activity;
        switch (this.action) {
            case 0:
                // Only this branch checks for a null view; the other actions assume the view
                // exists.
                browserActivity.actionPending = false;
                if (view != null) {
                    view.setEnabled(true);
                    return;
                }
                return;
            case 1:
                browserActivity.paintButton(view);
                return;
            case 2:
                // Layer type 2 is a hardware layer, kept for the 420 ms slide; the end action
                // receives the same view.
                view.setLayerType(2, null);
                view.animate().translationX(0.0f).setDuration(420L).setInterpolator(browserActivity.decelerateInterpolator).withEndAction(new ViewAnimationRunnable(11, view)).start();
                return;
            case 3:
                float f = browserActivity.getResources().getDisplayMetrics().density;
                int width = view.getWidth();
                int height = view.getHeight();
                if (width <= 0 || height <= 0) {
                    // Only the width falls back, to 32 dp; the height is not used afterwards. With
                    // density 2 and width 0, width becomes 64, the dot is 10 px, and its bounds
                    // come out as (46, 4, 56, 14): 4 dp from the right edge and 2 dp from the top.
                    width = (int) (32.0f * f);
                }
                int i6 = (int) (5.0f * f);
                // The activity creates one oval drawable the first time and every badged view
                // shares it, so later runs only move its bounds.
                if (browserActivity.badgeBackground == null) {
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    browserActivity.badgeBackground = gradientDrawable;
                    gradientDrawable.setShape(1);
                    browserActivity.badgeBackground.setColor(-1754827);
                }
                int i7 = (width - i6) - ((int) (4.0f * f));
                int i8 = (int) (f * 2.0f);
                browserActivity.badgeBackground.setBounds(i7, i8, i7 + i6, i8 + i6);
                // Removing before adding leaves at most one entry of the shared drawable in this
                // view's overlay.
                view.getOverlay().remove(browserActivity.badgeBackground);
                view.getOverlay().add(browserActivity.badgeBackground);
                return;
            default:
                View view2 = browserActivity.drawingView;
                // 0 is View.VISIBLE and 8 is View.GONE.
                if (view2 == null || view2.getVisibility() != 0) {
                    view.setVisibility(8);
                    return;
                }
                return;
        }
    }
}
