/*
 * Click handler bound to one download id: it closes the more menu first, then opens that download
 * through the activity.
 */
package unnamed;

import android.view.View;

import com.welsarex.miu.activity.BrowserActivity;

public final class ItemClickListener implements View.OnClickListener {

    private final BrowserActivity activity;
    private final long itemId;

    public ItemClickListener(BrowserActivity activity, long itemId) {
        this.activity = activity;
        this.itemId = itemId;
    }

    @Override
    public void onClick(View v) {
        this.activity.dismissMoreMenu();
        this.activity.openDownload(this.itemId);
    }

}
