package com.welsarex.miu.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welsarex.miu.view.BrowserZoomIndicator;

/**
 * WebViewClient of every tab: http(s) links stay in the tab, other schemes go to
 * ExternalLinkLauncher, finished pages are recorded in the history, and a zoom change shows the
 * zoom indicator for a moment.
 */
class BrowserTabWebViewClient extends WebViewClient {

    public final BrowserActivity this$0;

    public BrowserTabWebViewClient(BrowserActivity browserActivity) {
        this.this$0 = browserActivity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        // With "open_link_new_tab" a tapped link opens in a new tab.
        if (this.this$0.openLinksInNewTab && request.hasGesture() && (url.startsWith("http://") || url.startsWith("https://"))) {
            this.this$0.openNewPage(url);
            return true;
        }
        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://") || url.startsWith("about:")) {
            return false;
        }
        this.this$0.openExternalLink(url, true);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        this.this$0.onPageUrlChanged(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        this.this$0.recordVisit(url, view.getTitle());
        this.this$0.onPageUrlChanged(view, url);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        BrowserActivity activity = this.this$0;
        if (activity.zoomIndicator != null && view == activity.webView) {
            // The page scale against the default one of this density: 1x, 1.5x, 2x ...
            ((BrowserZoomIndicator) activity.zoomIndicator).setZoomRatio(newScale / view.getResources().getDisplayMetrics().density);
            activity.zoomIndicator.setVisibility(View.VISIBLE);
            activity.zoomIndicator.removeCallbacks(activity.zoomHideTask);
            activity.zoomHideTask = new CallbackUiRunnable(this, 2);
            activity.zoomIndicator.postDelayed(activity.zoomHideTask, 1200L);
        }
    }
}
