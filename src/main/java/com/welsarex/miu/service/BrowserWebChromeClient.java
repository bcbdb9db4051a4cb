/*
 * Forwards WebView load progress to the manager's thin progress bar, and writes page console
 * messages with their line number to the log under "BrowserJS".
 */
package com.welsarex.miu.service;

import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * WebChromeClient 实现，处理控制台消息和进度条更新。
 */
class BrowserWebChromeClient extends WebChromeClient {
    public final BrowserManager owner;

    public BrowserWebChromeClient(BrowserManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onConsoleMessage(String msg, int line, String source) {
        Log.d("BrowserJS", msg + " @" + line);
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        if (this.owner.progressBar == null) {
            return;
        }
        // The bar is shown and advanced below 100 and hidden at 100. After removeBrowser nulls it,
        // progress events are ignored.
        if (newProgress < 100) {
            this.owner.progressBar.setVisibility(View.VISIBLE);
            this.owner.progressBar.setProgress(newProgress);
        } else {
            this.owner.progressBar.setVisibility(View.GONE);
        }
    }
}
