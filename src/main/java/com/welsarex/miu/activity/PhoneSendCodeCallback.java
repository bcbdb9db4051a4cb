/*
 * Receives the outcome of the change-phone screen's send-code request made through
 * HttpRequestUtil. A failure is logged and shown as a short toast. A success logs the server's
 * body and hands it to SmsCodePromptUtil to present to the user.
 */
package com.welsarex.miu.activity;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.welsarex.miu.R;
import com.welsarex.miu.util.HttpRequestUtil;
import com.welsarex.miu.util.SmsCodePromptUtil;

import java.io.IOException;

class PhoneSendCodeCallback implements HttpRequestUtil.HttpCallback {
    public final ChangePhoneActivity activity;

    public PhoneSendCodeCallback(ChangePhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(IOException e) {
        Log.e("CODE", "发送验证码失败（请求失败）", e);
        // The toast is shown with the application context, while its message is resolved from the
        // activity.
        Context appContext = activity.getApplicationContext();
        ChangePhoneActivity context = activity;
        Toast.makeText(appContext, context.getString(R.string.toast_send_failed), Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onSuccess(String body) {
        Log.d("CODE", "发送验证码成功，服务器返回: " + body);
        SmsCodePromptUtil.showSendCodeResult(activity, body);
    }
}
