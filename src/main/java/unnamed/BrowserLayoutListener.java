/*
 * Reacts to layout changes on behalf of the browser activity. Mode 0 posts a task to the drawing
 * toolbar while the empty-state view is shown, and any other mode repositions the floating buttons
 * after each layout pass.
 */
package unnamed;

import android.view.View;

import com.welsarex.miu.activity.BrowserActivity;

public final class BrowserLayoutListener implements View.OnLayoutChangeListener
{
    public final int mode;
    public final BrowserActivity activity;
    
    @Override
    public final void onLayoutChange(final View view, final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final int n7, final int n8) {
        switch (this.mode) {
            default: {
                final String tag = BrowserActivity.EXTRA_URL;
                this.activity.updateFloatingButtonPositions();
                return;
            }
            case 0: {
                // Visibility 0 is VISIBLE, so nothing is posted when the empty state is hidden or
                // was never created.
                if (this.activity.emptyStateView != null && this.activity.emptyStateView.getVisibility() == 0) {
                    // Posting defers the task until the toolbar's message queue runs it, after the
                    // current layout pass.
                    this.activity.drawingToolbar.post(new BrowserActivityTask(this.activity, 0));
                }
                return;
            }
        }
    }
    
    public BrowserLayoutListener(final BrowserActivity activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
