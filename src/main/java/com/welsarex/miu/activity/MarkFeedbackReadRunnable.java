package com.welsarex.miu.activity;

import android.view.View;

/**
 * The "mark as read" button of a feedback reply: tells the server, which keeps the list's
 * reply_read, and FeedbackMarkReadCallback hides the item's unread dot once it has; a reply
 * already read does nothing.
 */
public final class MarkFeedbackReadRunnable implements Runnable {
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
        java.util.HashMap<String, String> params = new java.util.HashMap<>();
        params.put("feedback_id", String.valueOf(this.feedbackId));
        com.welsarex.miu.util.HttpRequestUtil.sendRequest(this.activity.baseUrl + "misc/mark_feedback_read/", "POST",
                com.welsarex.miu.util.PrefsUtil.getToken(this.activity), params, new FeedbackMarkReadCallback(this.unreadDot));
    }
}
