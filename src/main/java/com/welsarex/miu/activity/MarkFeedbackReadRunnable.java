package com.welsarex.miu.activity;

import android.view.View;

/**
 * The "mark as read" button of a feedback reply: hides the item's unread dot; a reply already read
 * does nothing. No request names a mark-read call on the server, so the list's reply_read stays
 * as the server sends it.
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
        if (this.unreadDot != null) {
            this.unreadDot.setVisibility(View.GONE);
        }
    }
}
