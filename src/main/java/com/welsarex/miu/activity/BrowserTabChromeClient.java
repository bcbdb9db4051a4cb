package com.welsarex.miu.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * WebChromeClient of every tab: a received title refreshes the tab strip while the page has no
 * thumbnail yet.
 */
class BrowserTabChromeClient extends WebChromeClient {

    public final BrowserActivity activity;

    public BrowserTabChromeClient(BrowserActivity browserActivity) {
        this.activity = browserActivity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        for (Object o : this.activity.pages) {
            BrowserActivity.BrowserPage page = (BrowserActivity.BrowserPage) o;
            if (page.webView == view) {
                page.title = title;
                // The tabs refresh only while the page is still open and has no thumbnail yet.
                if (page.thumbnail == null) {
                    this.activity.refreshTabs();
                }
            }
        }
    }
}
