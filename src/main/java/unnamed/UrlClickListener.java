/*
 * Handles a click on a URL entry. It hides the suggestions, then loads the url only when the url
 * is non-empty and the activity's webView exists. Mode 0 passes the text straight to
 * webView.loadUrl, while any other mode goes through loadUrlOrSearch.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.welsarex.miu.activity.BrowserActivity;

public final class UrlClickListener implements View.OnClickListener {
    public final int mode;
    public final BrowserActivity activity;
    public final String url;

    public UrlClickListener(BrowserActivity activity, String url, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                // Suggestions are hidden even when nothing is loaded, for example when url is null
                // or empty, since TextUtils.isEmpty is true for both.
                activity.hideSuggestions();
                if (activity.webView != null && !TextUtils.isEmpty(url)) {
                    activity.webView.loadUrl(url);
                }
                break;
            default:
                activity.hideSuggestions();
                if (!TextUtils.isEmpty(url) && activity.webView != null) {
                    activity.loadUrlOrSearch(url);
                }
                break;
        }
    }
}
