package com.welsarex.miu.activity;

import android.util.Log;
import android.view.View;

import com.welsarex.miu.util.HttpRequestUtil;
import com.welsarex.miu.util.PrefsUtil;

import unnamed.CommonUtils;

import java.io.IOException;

/**
 * The "mark as read" button of a feedback reply: hides the item's unread dot and tells the server,
 * once; a reply already read does nothing. It is also the request's callback.
 */
public final class MarkFeedbackReadRunnable implements Runnable, HttpRequestUtil.HttpCallback {
    public final FeedbackHistoryActivity activity;
    public final boolean alreadyRead;
    public final int feedbackId;
    public final View unreadDot;

    public MarkFeedbackReadRunnable(FeedbackHistoryActivity activity, boolean alreadyRead, int feedbackId, View unreadDot) {
        this.activity = activity;
        this.alreadyRead = alreadyRead;
        this.feedbackId = feedbackId;
        this.unreadDot = unreadDot;
    }

    @Override
    public final void run() {
        if (this.alreadyRead) {
            return;
        }
        if (this.unreadDot != null) {
            this.unreadDot.setVisibility(View.GONE);
        }
        HttpRequestUtil.sendRequest(this.activity.baseUrl + "misc/mark_feedback_read/", "POST", PrefsUtil.getToken(this.activity),
                CommonUtils.singletonMap("feedback_id", String.valueOf(this.feedbackId)), this);
    }

    @Override
    public void onSuccess(String response) {
    }

    @Override
    public void onFailure(IOException e) {
        Log.w("FeedbackHistoryActivity", "mark read failed: " + e.getMessage());
    }
}
