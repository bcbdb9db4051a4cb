/*
 * Adapts an HttpRequestUtil response for fetchAppText into a call to the caller's Consumer, made
 * on the UI thread. On success the consumer receives the trimmed "content" field, or an empty
 * string. On failure a ViewActionRunnable2 built from the consumer and 19 is posted instead.
 */
package com.welsarex.miu.activity;

import com.welsarex.miu.util.HttpRequestUtil;

import java.io.IOException;
import java.util.function.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ConsumerTask;
import unnamed.ViewActionRunnable2;

class FeedbackAppTextCallback implements HttpRequestUtil.HttpCallback {
    public final FeedbackActivity activity;
    /**
     * A raw Consumer, so the String value is passed without a type check.
     */
    public final Consumer callback;

    public FeedbackAppTextCallback(FeedbackActivity activity, Consumer consumer) {
        this.activity = activity;
        this.callback = consumer;
    }

    @Override
    public final void onFailure(IOException e) {
        ViewActionRunnable2 viewActionRunnable2 = new ViewActionRunnable2(this.callback, 19);
        this.activity.runOnUiThread(viewActionRunnable2);
    }

    @Override
    public final void onSuccess(String result) {
        String value = "";
        try {
            // A body that is not valid JSON leaves value empty, so the consumer is still called on
            // the UI thread.
            value = new JSONObject(result).optString("content", "").trim();
        } catch (JSONException e) {
        }
        ConsumerTask consumerTask = new ConsumerTask(this.callback, value, 0);
        this.activity.runOnUiThread(consumerTask);
    }
}
