/*
 * Click handler that opens one of the browser activity's "more" subpages. The subpage is chosen by
 * a mode fixed at construction: each click maps the mode to a subpage number and calls
 * showMoreSubpage on the held activity.
 */
package unnamed;

import android.view.View;

import com.welsarex.miu.activity.BrowserActivity;

public final class BrowserModeClickListener implements View.OnClickListener {
    /**
     * Selects the subpage: 0 gives 2, 1 gives 1 and 2 gives 4. Any other value, negative ones
     * included, falls to the default and gives 5.
     */
    public final int mode;
    public final BrowserActivity activity;

    public BrowserModeClickListener(BrowserActivity browserActivity, int mode) {
        this.mode = mode;
        this.activity = browserActivity;
    }

    @Override
    public final void onClick(View view) {
        BrowserActivity browserActivity;
        String str;
        switch (mode) {
            case 0:
                str = BrowserActivity.EXTRA_URL;
                browserActivity = this.activity;
                browserActivity.showMoreSubpage(2);
                return;
            case 1:
                str = BrowserActivity.EXTRA_URL;
                browserActivity = this.activity;
                browserActivity.showMoreSubpage(1);
                return;
            case 2:
                str = BrowserActivity.EXTRA_URL;
                browserActivity = this.activity;
                browserActivity.showMoreSubpage(4);
                return;
            default:
                str = BrowserActivity.EXTRA_URL;
                browserActivity = this.activity;
                browserActivity.showMoreSubpage(5);
                return;
        }
    }
}
