/*
 * Scans the feedback-record list to set two flags for the message area: whether any reply is
 * unread, and whether any reply exists. Both flags are posted to the UI thread as
 * FeedbackVisibilityRunnable slots 0 and 1. A failed request or an unparsable body posts nothing,
 * so the views keep their previous state.
 */
package com.welsarex.miu.activity;

import android.app.Activity;

import com.welsarex.miu.util.HttpRequestUtil;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

class FeedbackReplyStatusCallback implements HttpRequestUtil.HttpCallback {
    public final FeedbackActivity activity;

    public FeedbackReplyStatusCallback(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(String result) {
        Activity activity = this.activity;
        try {
            JSONArray records = new JSONObject(result).optJSONArray("records");
            boolean hasUnreadReply = false;
            boolean hasReply = false;
            if (records != null) {
                for (int i = 0; i < records.length(); i++) {
                    JSONObject r = records.getJSONObject(i);
                    int status = r.optInt("status", 0);
                    String reply = r.optString("reply", "");
                    boolean replyRead = r.optBoolean("reply_read", false);
                    // A record counts only with status 2 and a non-empty reply. A record with
                    // status 1 and reply text is ignored.
                    if (status == 2 && reply != null && !reply.isEmpty()) {
                        if (!replyRead) {
                            // 找到未读回复即停止
                            hasUnreadReply = true;
                            hasReply = true;
                            // Stopping at the first unread reply is enough, because both flags are
                            // already true and later records cannot change them.
                            break;
                        }
                        hasReply = true;
                    }
                }
            }
            // Posted even when "records" is missing, in which case both flags are false.
            activity.runOnUiThread(new FeedbackVisibilityRunnable(this, hasUnreadReply, 0));
            activity.runOnUiThread(new FeedbackVisibilityRunnable(this, hasReply, 1));
        } catch (Exception e) {
        }
    }

    @Override
    public final void onFailure(IOException e) {
    }
}
