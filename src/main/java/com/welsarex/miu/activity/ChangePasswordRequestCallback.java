/*
 * Receives the OkHttp result of the change-password request on OkHttp's background thread and
 * hands every outcome to the UI thread through runOnUiThread. The progress dialog is carried along
 * with each outcome. Failures go to ResponseUiRunnable with the exception, and responses go to
 * ResponseHandlerRunnable with the body text already read.
 */
package com.welsarex.miu.activity;

import android.app.ProgressDialog;
import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

class ChangePasswordRequestCallback implements Callback {
   public final ChangePasswordActivity activity;
   public final ProgressDialog progressDialog;

   public ChangePasswordRequestCallback(ChangePasswordActivity activity, ProgressDialog progressDialog) {
      this.activity = activity;
      this.progressDialog = progressDialog;
   }

   @Override
   public final void onFailure(Call call, IOException e) {
      Log.e("CHANGE_PW", "请求失败: " + e.getMessage(), e);
      ResponseUiRunnable action = new ResponseUiRunnable(this, 4, this.progressDialog, e);
      activity.runOnUiThread(action);
   }

   @Override
   public final void onResponse(Call call, Response response) throws IOException {
      ResponseBody responseBody = response.body();
      // string() reads the whole body here, off the UI thread. A missing body is handed on as the
      // text "{}" rather than null.
      String bodyText = responseBody != null ? responseBody.string() : "{}";

      Log.d("CHANGE_PW", "服务器响应 code=" + response.code());
      Log.d("CHANGE_PW", "响应体: " + bodyText);
      ResponseHandlerRunnable handler = new ResponseHandlerRunnable(this, this.progressDialog, bodyText, response, 0);
      activity.runOnUiThread(handler);
   }
}
