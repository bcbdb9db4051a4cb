/*
 * Carries a string from BrowserActivity's JS bridge into a Runnable for its UI thread: kind 0
 * passes the text to handleJsBridgeText, and any other kind loads it as a URL or search unless the
 * text is empty.
 */
package com.welsarex.miu.activity;

import android.text.TextUtils;

/** Runs a JS bridge call on the browser's UI thread. */
public final class JsBridgeTask implements Runnable {
    public final int kind;
    public final BrowserActivity.JsBridge bridge;
    public final String text;

    public JsBridgeTask(BrowserActivity.JsBridge b, String t, int kind) {
        this.kind = kind; this.bridge = b; this.text = t;
    }

    @Override public void run() {
        switch (kind) {
            case 0: BrowserActivity.handleJsBridgeText(bridge.browserActivity, text); break;
            default: {
                if (!TextUtils.isEmpty(text)) bridge.browserActivity.loadUrlOrSearch(text);
                break;
            }
        }
    }
}
