/*
 * Clears BrowserHomeView's references to a popup once it is dismissed. Mode 0 drops the history
 * popup and its list, and other modes drop the menu popup, so later code sees null rather than a
 * closed popup.
 */
package unnamed;

import android.widget.PopupWindow;

import com.welsarex.miu.view.BrowserHomeView;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final BrowserHomeView homeView;
    public final int mode;

    public PopupDismissListener(BrowserHomeView browserHomeView, int n) {
        this.mode = n;
        this.homeView = browserHomeView;
    }

    @Override
    public final void onDismiss() {
        int n = this.mode;
        BrowserHomeView browserHomeView = this.homeView;
        switch (n) {
            case 0: {
                browserHomeView.historyPopup = null;
                browserHomeView.historyList = null;
                break;
            }
            default: {
                browserHomeView.menuPopup = null;
            }
        }
    }
}
