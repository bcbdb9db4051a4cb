/*
 * Handles the feedback list request for FeedbackHistoryActivity. In both outcomes it dismisses the
 * loading dialog and then posts follow-up work to the activity's UI thread. On failure it posts a
 * plain runnable; on success it posts one that carries the raw response body.
 */
package com.welsarex.miu.activity;

import com.welsarex.miu.util.HttpRequestUtil;
import com.welsarex.miu.util.LoadingDialogUtil;

import java.io.IOException;

class FeedbackListCallback implements HttpRequestUtil.HttpCallback {
    public final FeedbackHistoryActivity activity;

    public FeedbackListCallback(FeedbackHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(IOException e) {
        LoadingDialogUtil.dismissLoading();
        activity.runOnUiThread(new CallbackUiRunnable(this, 15));
    }

    @Override
    public final void onSuccess(String response) {
        LoadingDialogUtil.dismissLoading();
        activity.runOnUiThread(new ResponseRunnable(this, 15, response));
    }
}
