/*
 * Runs one of two reload actions on a BrowserActivity. Mode 0, if the activity is still alive,
 * turns desktop mode on and sets a 12-second reload deadline. It then reloads the main web view,
 * or every page's web view when there is none. Any other mode clears the pending external launch,
 * flips desktop mode, reloads every page and shows a toast naming the mode.
 */
package com.welsarex.miu.activity;

import android.webkit.WebView;
import android.widget.Toast;

import com.welsarex.miu.R;

import java.util.Iterator;

public final class BrowserReloadTask implements Runnable {
    public final int mode;
    public final BrowserActivity activity;

    public BrowserReloadTask(BrowserActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        BrowserActivity browserActivity = this.activity;
        switch (mode) {
            case 0:
                if (!browserActivity.isFinishing() && !browserActivity.isDestroyed()) {
                    browserActivity.setDesktopMode(true, false);
                    // The deadline is 12000 ms after now; a clock of 1,000,000 gives 1,012,000.
                    browserActivity.reloadDeadline = System.currentTimeMillis() + 12000L;
                    WebView mainWebView = browserActivity.mainWebView;
                    // The main web view takes priority; the pages are reloaded only when it is
                    // null.
                    if (mainWebView != null) {
                        mainWebView.reload();
                    } else {
                        Iterator<BrowserActivity.BrowserPage> pageIterator = browserActivity.pages.iterator();
                        while (pageIterator.hasNext()) {
                            BrowserActivity.BrowserPage page = pageIterator.next();
                            if (page != null && page.webView != null) {
                                page.webView.reload();
                            }
                        }
                    }
                }
                return;
            // This branch runs without mode 0's finishing check and reloads only the pages, never
            // the main web view.
            default:
                browserActivity.awaitingExternalLaunch = false;
                browserActivity.pendingLaunchUrl = null;
                browserActivity.setDesktopMode(!browserActivity.desktopMode, true);
                Iterator<BrowserActivity.BrowserPage> it = browserActivity.pages.iterator();
                while (it.hasNext()) {
                    BrowserActivity.BrowserPage page = it.next();
                    if (page != null) {
                        if (page.webView != null) {
                            page.webView.reload();
                        }
                    }
                }
                // The toast text is chosen from desktopMode as it reads after setDesktopMode.
                Toast.makeText(browserActivity, browserActivity.getString(browserActivity.desktopMode ? R.string.browser_mode_desktop : R.string.browser_mode_mobile), Toast.LENGTH_SHORT).show();
        }
    }
}
