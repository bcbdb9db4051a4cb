/*
 * Handles the OkHttp result of the password screen's send-code request off the UI thread. It logs
 * the result and posts the outcome to the UI thread. Failures post CallbackUiRunnable, and
 * responses post ResponseUiRunnable with the response and its body text.
 */
package com.welsarex.miu.activity;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

class PasswordSendCodeCallback implements Callback {
   public final ChangePasswordActivity activity;

   public PasswordSendCodeCallback(ChangePasswordActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onFailure(Call call, IOException e) {
      Log.e("VERIFY", "发送验证码失败（请求失败）", e);
      CallbackUiRunnable action = new CallbackUiRunnable(this, 5);
      activity.runOnUiThread(action);
   }

   @Override
   public final void onResponse(Call call, Response response) throws IOException {
      ResponseBody responseBody = response.body();
      String bodyText;
      if (responseBody != null) {
         bodyText = responseBody.string();
      } else {
         // Unlike the change-password callback, this one passes a missing body on as the text
         // "null", not "{}".
         bodyText = "null";
      }

      Log.d("VERIFY", "收到服务器响应，code: " + response.code());
      Log.d("VERIFY", "响应体内容: " + bodyText);
      ResponseUiRunnable action = new ResponseUiRunnable(this, 5, response, bodyText);
      activity.runOnUiThread(action);
   }
}
