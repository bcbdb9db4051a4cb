/*
 * Long-press handler for a browser home item that asks for delete confirmation, with the item's
 * URL passed to the dialog's delete button listener.
 */
package unnamed;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.welsarex.miu.R;
import com.welsarex.miu.view.BrowserHomeView;

public final class HomeItemLongClickListener implements View.OnLongClickListener {
    public final BrowserHomeView homeView;
    public final String url;

    public HomeItemLongClickListener(BrowserHomeView browserHomeView, String str) {
        this.homeView = browserHomeView;
        this.url = str;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        int i = BrowserHomeView.DEFAULT_FLAGS;
        String str = this.url;
        // A null or empty URL shows no dialog, but the method still returns true, so the long
        // press is consumed either way.
        if (!TextUtils.isEmpty(str)) {
            BrowserHomeView browserHomeView = this.homeView;
            // Delete hands the home view and URL to DialogActionListener with mode 0; cancel only
            // closes the dialog.
            new AlertDialog.Builder(browserHomeView.getContext()).setTitle(R.string.browser_home_delete_title).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.delete, new DialogActionListener(browserHomeView, str, 0)).show();
        }
        return true;
    }
}
