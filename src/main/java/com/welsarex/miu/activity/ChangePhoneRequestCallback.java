/*
 * Receives the OkHttp result of the change-phone request on a background thread and moves each
 * outcome to the UI thread. It holds the activity, progress dialog, SharedPreferences and contact
 * value given at construction and passes them on unchanged. Failures go to ResponseUiRunnable with
 * the exception. Responses go to ResponseCallbackRunnable together with the fully read body text.
 */
package com.welsarex.miu.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

class ChangePhoneRequestCallback implements Callback {
    public final ChangePhoneActivity activity;
    public final ProgressDialog progressDialog;
    public final SharedPreferences prefs;
    public final String contact;

    public ChangePhoneRequestCallback(ChangePhoneActivity activity, ProgressDialog progressDialog, SharedPreferences prefs, String contact) {
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.prefs = prefs;
        this.contact = contact;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        Log.e("CHANGE_PW", "请求失败: " + e.getMessage(), e);
        ResponseUiRunnable action = new ResponseUiRunnable(this, 6, this.progressDialog, e);
        activity.runOnUiThread(action);
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        ResponseBody responseBody = response.body();
        // string() consumes the body, so the runnable receives the text rather than the body. A
        // missing body becomes "{}".
        String bodyText = responseBody != null ? responseBody.string() : "{}";

        Log.d("CHANGE_PW", "服务器响应 code=" + response.code());
        Log.d("CHANGE_PW", "响应体: " + bodyText);
        ResponseCallbackRunnable callback = new ResponseCallbackRunnable(this, progressDialog, bodyText, response, prefs, this.contact, 1);
        this.activity.runOnUiThread(callback);
    }
}
