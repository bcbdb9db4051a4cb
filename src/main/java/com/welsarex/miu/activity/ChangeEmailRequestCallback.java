/*
 * OkHttp callback for the change-email request. It reads and logs the reply on the network thread.
 * Both failure and response are then handed to the UI thread as runnables, carrying the progress
 * dialog, prefs and the entered code.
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

class ChangeEmailRequestCallback implements Callback {
public final ProgressDialog pDialog;
public final SharedPreferences prefs;
public final String finalCode;
public final ChangeEmailActivity activity;

public ChangeEmailRequestCallback(ChangeEmailActivity activity,ProgressDialog pDialog,SharedPreferences prefs,String finalCode) {
    this.activity = activity;
    this.pDialog = pDialog;
    this.prefs = prefs;
    this.finalCode = finalCode;
}

@Override
public void onFailure(Call call,IOException e)
{
	android.util.Log.e("CHANGE_EMAIL", "请求失败: " + e.getMessage(), e);
    // OkHttp calls back off the main thread, so dialog and UI work is posted through runOnUiThread
    // instead of being done here.
    this.activity.runOnUiThread(new ResponseUiRunnable(this, 2,
				this.pDialog, e));
}

@Override
public void onResponse(Call call,Response response) throws IOException {
	okhttp3.ResponseBody bodyObj = response.body();
    // The body is read here, off the main thread, because string() blocks and can only be read
    // once. A missing body becomes "{}" so the next step always receives an object-shaped string.
    final String bodyStr = (bodyObj != null) ? bodyObj.string() : "{}";
    
    android.util.Log.d("CHANGE_EMAIL", "服务器响应 code=" + response.code());
    android.util.Log.d("CHANGE_EMAIL", "响应体: " + bodyStr);
    
    this.activity.runOnUiThread(new ResponseCallbackRunnable(
        this,
        this.pDialog,
        bodyStr,
        response,
        this.prefs,
				this.finalCode,
				0));
}
}
