/*
 * WebViewClient that, after each page finishes loading, schedules a MultiTaskRunnable on the view,
 * and logs load errors under the NotesManager tag.
 */
package com.welsarex.miu.service;

import android.util.Log;
import android.webkit.WebView;

class MathJaxWebViewClient extends android.webkit.WebViewClient {
    public static final int DEFAULT_STATE;

    static {
        DEFAULT_STATE = 0;
    }

	public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        MultiTaskRunnable multiTaskRunnable = new MultiTaskRunnable(view, 4);
        // Runs 500 ms after the page reports finished, posted on the WebView's own message queue.
        view.postDelayed(multiTaskRunnable, 500L);
    }


	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Log.e("NotesManager", (new StringBuilder("WebView error: ")).append(description).toString());
    }

    public MathJaxWebViewClient() {
    }
}
