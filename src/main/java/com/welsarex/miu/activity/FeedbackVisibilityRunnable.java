package com.welsarex.miu.activity;

import android.view.View;

/**
 * Shows or hides a feedback indicator after the records load: mode 0 the unread-reply dot, any
 * other mode the message icon that opens the history.
 */
public final class FeedbackVisibilityRunnable implements Runnable {
    public final FeedbackReplyStatusCallback owner;
    public final boolean visible;
    public final int mode;

    public FeedbackVisibilityRunnable(FeedbackReplyStatusCallback owner, boolean visible, int mode) {
        this.owner = owner;
        this.visible = visible;
        this.mode = mode;
    }

    @Override
    public final void run() {
        FeedbackActivity activity = this.owner.activity;
        View view = this.mode == 0 ? activity.unreadDot : activity.messageIcon;
        view.setVisibility(this.visible ? View.VISIBLE : View.GONE);
    }
}
