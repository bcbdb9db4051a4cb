/*
 * Hides a feedback row's unread dot when its HTTP request succeeds, whatever the response body.
 * Failures are ignored and leave the dot as it was.
 */
package com.welsarex.miu.activity;

import android.view.View;

import com.welsarex.miu.util.HttpRequestUtil;

import java.io.IOException;

class FeedbackMarkReadCallback implements HttpRequestUtil.HttpCallback {
    public final View unreadDot;

    public FeedbackMarkReadCallback(View view) {
        this.unreadDot = view;
    }

    @Override
    public final void onSuccess(final String response) {
        // The row may have no dot view.
        if (unreadDot != null) {
            unreadDot.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onFailure(final IOException e) {
        // 静默失败
    }
}
