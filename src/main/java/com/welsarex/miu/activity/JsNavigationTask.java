/*
 * Decides whether a link message from the page's JS bridge goes to BrowserActivity as an external
 * link, dropping empty text, plain http(s) links and strings with no scheme.
 */
package com.welsarex.miu.activity;

import android.text.TextUtils;

/** in-page link navigation/blocking */
public final class JsNavigationTask implements Runnable {
    public final BrowserActivity.JsBridge bridge;
    public final String message;
    public final boolean newTab;

    public JsNavigationTask(BrowserActivity.JsBridge b, String m, boolean n) {
        this.bridge = b; this.message = m; this.newTab = n;
    }

    @Override public void run() {
        BrowserActivity a = bridge.browserActivity;
        if (TextUtils.isEmpty(message)) return;
        String raw = message.trim();
        // A colon that is missing or at index 0 means no scheme, so both "x" and ":x" are dropped.
        if (raw.indexOf(':') <= 0 || raw.startsWith("http://") || raw.startsWith("https://")) return;
        // Same-tab requests are dropped while the clock is before lastBlockedTime or when
        // isRepeatedScheme matches; new-tab requests skip both checks.
        if (!newTab) { long now = System.currentTimeMillis(); if (now < a.lastBlockedTime) return; }
        if (!newTab && a.isRepeatedScheme(raw)) return;
        if (a.openExternalLink(raw, false)) return;
        a.handleExternalLink(raw, newTab);
    }
}
