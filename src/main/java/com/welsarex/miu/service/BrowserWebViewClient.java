/*
 * Connects page loads to the manager. onPageStarted and onPageFinished record currentUrl and
 * refresh the nav buttons and bookmark icon. onPageFinished also puts the page title into the
 * address box and injects the copy_paste.js asset. Load errors become a toast, and both
 * shouldOverrideUrlLoading overloads defer to BrowserManager.handleUrlOverride.
 */
package com.welsarex.miu.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welsarex.miu.R;
import com.welsarex.miu.util.OverlayToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import unnamed.CopyPasteResultCallback;

/** WebViewClient 实现，处理页面加载、错误、URL 拦截和 JS 注入。 */
class BrowserWebViewClient extends WebViewClient {
    public final BrowserManager owner;

    public BrowserWebViewClient(BrowserManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Set again on finish, because a load can end on a different URL than the one
        // onPageStarted reported.
        this.owner.currentUrl = url;
        // The title replaces the address text only for web pages, and only when the user is not
        // editing the box.
        if (this.owner.urlInput != null && !this.owner.urlInput.hasFocus()) {
            if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                this.owner.urlInput.setText(this.owner.currentPageTitle());
            }
        }
        this.owner.updateNavButtons();
        this.owner.updateBookmarkIcon();
        if (this.owner.webView != null) {
            // The script is read once per manager. The field is set to empty before reading, so a
            // failed read is not retried on later pages.
            if (this.owner.copyPasteScript == null) {
                this.owner.copyPasteScript = "";
                InputStream is = null;
                try {
                    is = this.owner.service.getAssets().open("copy_paste.js");
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int read;
                    while ((read = is.read(buffer)) != -1) baos.write(buffer, 0, read);
                    this.owner.copyPasteScript = baos.toString("UTF-8");
                } catch (Exception ex) {
                    Log.w("BrowserManager", "load copy_paste.js failed", ex);
                } finally {
                    if (is != null) try { is.close(); } catch (Exception ignored) {}
                }
            }
            // The cached script is evaluated after every finished page, since each new document
            // starts without it.
            if (!TextUtils.isEmpty(this.owner.copyPasteScript)) {
                try {
                            this.owner.webView.evaluateJavascript(this.owner.copyPasteScript, new CopyPasteResultCallback());
                } catch (Exception ex) {
                    Log.w("BrowserManager", "inject copy_paste.js failed", ex);
                }
            }
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Context activity = this.owner.service;
        // Shows the failure description in a toast for 2 seconds and leaves the page itself to the
        // WebView.
        OverlayToastUtil.showOverlayToast(activity, activity.getString(R.string.browser_load_failed, description), 2000);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // A request without a URL is passed on as an empty string, which handleUrlOverride leaves
        // to the WebView.
        String url = request.getUrl() != null ? request.getUrl().toString() : "";
        return BrowserManager.handleUrlOverride(this.owner, view, url);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        return BrowserManager.handleUrlOverride(this.owner, view, url);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Updated at start so the buttons and bookmark icon already reflect the page being loaded.
        this.owner.currentUrl = url;
        this.owner.updateNavButtons();
        this.owner.updateBookmarkIcon();
    }
}
