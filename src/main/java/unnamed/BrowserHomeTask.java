/*
 * Runs one of three BrowserHomeView actions picked by mode: 1 dismisses the history popup, 0
 * clears dismissingSearch, any other value re-renders the shortcuts.
 */
package unnamed;

import com.welsarex.miu.view.BrowserHomeView;

public final class BrowserHomeTask
implements Runnable {
    public final int mode;
    public final BrowserHomeView browserHomeView;

    public BrowserHomeTask(BrowserHomeView browserHomeView, int n) {
        this.mode = n;
        this.browserHomeView = browserHomeView;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            default: {
                this.browserHomeView.renderShortcuts();
                break;
            }
            case 1: {
                this.browserHomeView.dismissHistoryPopup();
                break;
            }
            case 0: {
                // Clearing the flag lets FocusChangeHandler mode 1 open the history popup on the
                // next focus gain.
                this.browserHomeView.dismissingSearch = false;
            }
        }
    }
}
