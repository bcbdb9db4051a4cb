/*
 * Handles clicks on home-view items, where the mode decides what the bound url string means. In
 * mode 0 it is a link passed to the listener, in mode 1 a history query resubmitted as a search,
 * and in mode 2 a history entry deleted from BrowserHomeStore. Any other mode treats it as a
 * search engine to store. State is shared through the view's listener, search input and popups.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.welsarex.miu.util.BrowserHomeStore;
import com.welsarex.miu.view.BrowserHomeView;

public final class HomeItemClickListener implements View.OnClickListener {

    private final BrowserHomeView view;
    private final String url;
    private final int mode;

    public HomeItemClickListener(BrowserHomeView view, String url, int mode) {
        this.view = view;
        this.url = url;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        switch (this.mode) {
            case 0:
                // A null or empty url, or a missing listener, makes the tap do nothing.
                if (!TextUtils.isEmpty(this.url) && this.view.listener != null) {
                    this.view.listener.onUrlSelected(this.url);
                }
                return;
            case 1:
                if (this.view.searchInput != null) {
                    // The query is written into the search box before the popup closes and the
                    // search is submitted.
                    this.view.searchInput.setText(this.url);
                }
                this.view.dismissHistoryPopup();
                if (this.view.listener != null) {
                    this.view.listener.onSearchSubmitted(this.url);
                }
                return;
            case 2:
                android.content.Context context = this.view.getContext();
                java.util.ArrayList<String> history = BrowserHomeStore.getSearchHistory(context);
                // remove returns true only when the entry exists, and it removes only the first
                // match; the history is saved only when something changed.
                if (history.remove(this.url)) {
                    BrowserHomeStore.saveSearchHistory(context, history);
                }
                // The list is re-read from the store: an empty result closes the popup, and
                // anything left is redrawn.
                java.util.ArrayList<String> remaining = BrowserHomeStore.getSearchHistory(this.view.getContext());
                if (remaining.isEmpty()) {
                    this.view.dismissHistoryPopup();
                } else {
                    this.view.renderSearchHistory(remaining);
                }
                return;
            default:
                BrowserHomeStore.setSearchEngine(this.view.getContext(), this.url);
                this.view.updateEngineIcon();
                // The menu popup is dismissed and its reference cleared, so it is not dismissed
                // twice.
                if (this.view.menuPopup != null) {
                    this.view.menuPopup.dismiss();
                    this.view.menuPopup = null;
                }
                return;
        }
    }

}
