/*
 * Removes one entry from a download list on click: the download is deleted by id through the
 * activity, its row is removed from the container, and the empty hint is shown once no rows
 * remain.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welsarex.miu.activity.BrowserActivity;

public final class BrowserItemRemoveListener implements View.OnClickListener {
    public final BrowserActivity activity;
    public final long itemId;
    public final ViewGroup container;
    public final View child;
    public final TextView emptyHint;

    public BrowserItemRemoveListener(BrowserActivity browserActivity, long j, ViewGroup viewGroup, View view, TextView textView) {
        this.activity = browserActivity;
        this.itemId = j;
        this.container = viewGroup;
        this.child = view;
        this.emptyHint = textView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        String str = BrowserActivity.EXTRA_URL;
        view.performHapticFeedback(1);
        this.activity.removeDownloadById(this.itemId);
        this.container.removeView(this.child);
        // Checked after the removal, so deleting the last row (1 to 0 children) reveals the hint;
        // a null hint is skipped.
        if (this.container.getChildCount() == 0) {
            TextView textView = this.emptyHint;
            if (textView != null) {
                textView.setVisibility(0);
            }
        }
    }
}
