/*
 * Callback for the send-code request on the delete-account screen. Failures are logged and shown
 * as a toast, and a reply is passed whole to SmsCodePromptUtil to present.
 */
package com.welsarex.miu.activity;

import android.util.Log;
import android.widget.Toast;

import com.welsarex.miu.util.HttpRequestUtil;
import com.welsarex.miu.util.SmsCodePromptUtil;

import java.io.IOException;

class VerifyCodeCallback implements HttpRequestUtil.HttpCallback{
    public final DeleteAccountActivity activity;

    public VerifyCodeCallback(DeleteAccountActivity activity){
        this.activity=activity;
    }

    /**
     * 验证码请求失败
     */
    @Override
    public void onFailure(IOException e) {
        Log.e("VERIFY", "发送验证码失败（请求失败）", e);
        Toast.makeText(activity.getApplicationContext(), activity.getString(com.welsarex.miu.R.string.error_send_failed), Toast.LENGTH_SHORT).show();
    }

    /**
     * 验证码请求成功
     */
    @Override
    public void onSuccess(String responseData) {
        Log.d("VERIFY", "发送验证码成功，服务器返回: " + responseData);

        // The raw response text is handed over without any parsing here.
        SmsCodePromptUtil.showSendCodeResult(activity, responseData);
    }
}
