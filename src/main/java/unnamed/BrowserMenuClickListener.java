/*
 * Handles a tap in the browser activity's menus. It applies one of three actions to the stored
 * index, chosen by mode: mode 0 sets the anti-mistouch level, mode 1 shows a page, and any other
 * mode closes a page.
 */
package unnamed;

import android.view.View;

import com.welsarex.miu.activity.BrowserActivity;

public final class BrowserMenuClickListener implements View.OnClickListener {

    public final int mode;
    public final BrowserActivity activity;
    public final int index;

    public BrowserMenuClickListener(BrowserActivity activity, int index, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        int index = this.index;
        BrowserActivity activity = this.activity;
        // Mode and index are fixed when the listener is built, so each listener instance always
        // performs the same action on the same index.
        switch (mode) {
            case 0:
                String extraUrl0 = BrowserActivity.EXTRA_URL;
                // The level is set first so that the check marks refreshed on the next line
                // reflect it. When no menu subpage view exists, only the level changes.
                activity.setAntiMistouchLevel(index);
                View menuSubpageView = activity.menuSubpageView;
                if (menuSubpageView == null) break;
                activity.updateAntiTableChecks(menuSubpageView);
                break;
            case 1:
                String extraUrl1 = BrowserActivity.EXTRA_URL;
                activity.showPage(index, false);
                break;
            default:
                String extraUrl2 = BrowserActivity.EXTRA_URL;
                activity.closePage(index);
                break;
        }
    }
}
