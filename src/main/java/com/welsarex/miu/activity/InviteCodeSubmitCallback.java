/*
 * Posts the outcome of an invite-code submission to the activity's UI thread. A success body goes
 * to ResponseRunnable with code 18, and an error's exception, message and body go to
 * ResponseHandlerRunnable with code 2.
 */
package com.welsarex.miu.activity;

import com.welsarex.miu.util.HttpRequestUtil;

import java.io.IOException;

class InviteCodeSubmitCallback implements HttpRequestUtil.StructuredHttpCallback {
    public final InviteCodeActivity activity;

    public InviteCodeSubmitCallback(InviteCodeActivity inviteCodeActivity){
        activity=inviteCodeActivity;
    }

    @Override
    public void onSuccess(String body) {
        activity.runOnUiThread(new ResponseRunnable(this,18, body));
    }

    @Override
    public void onError(String errorMessage, String responseBody, IOException e) {
        activity.runOnUiThread(new ResponseHandlerRunnable(this, e, errorMessage, responseBody,2));
    }
}
