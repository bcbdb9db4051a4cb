/*
 * Forwards the outcome of a regeneration request to the activity's UI thread: a response body as
 * ResponseRunnable code 24, an IOException as code 23, with this callback as the first argument.
 */
package com.welsarex.miu.activity;

import com.welsarex.miu.util.HttpRequestUtil;

import java.io.IOException;

class InviteCodeRegenerateCallback implements HttpRequestUtil.HttpCallback {
    public final InviteCodeActivity activity;
    public InviteCodeRegenerateCallback(InviteCodeActivity inviteCodeActivity){
        activity=inviteCodeActivity;
    }

    @Override
    public void onSuccess(String body) {
        activity.runOnUiThread(new ResponseRunnable(this, 24, body));
    }

    @Override
    public void onFailure(IOException e) {
        activity.runOnUiThread(new ResponseRunnable(this, 23, e));
    }
}
