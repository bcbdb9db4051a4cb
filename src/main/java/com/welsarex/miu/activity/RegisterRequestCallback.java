/*
 * OkHttp callback for the register request. On a network failure it dismisses the progress dialog
 * and shows the error message in a toast. On a response it reads and logs the body on the calling
 * thread, then handles it on the UI thread. There, a success stores the registration time under
 * the phone number and opens the login screen. Anything else shows the server message, or a
 * server-response error toast when the body cannot be parsed.
 */
package com.welsarex.miu.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.welsarex.miu.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

// 注册请求回调
class RegisterRequestCallback implements Callback {
   public final RegisterActivity activity;
   public final ProgressDialog dialog;
   public final String phone;

   public RegisterRequestCallback(RegisterActivity activity, ProgressDialog dialog, String phone) {
      this.activity = activity;
      this.dialog = dialog;
      this.phone = phone;
   }

   @Override
   public final void onFailure(Call call, IOException e) {
      Log.e("REGISTER", "请求失败: " + e.getMessage(), e);
      this.activity.runOnUiThread(() -> {
            dialog.dismiss();
            String errorMsg = activity.getString(R.string.error_network_with_message, e.getMessage());
            Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
         });
   }

   @Override
   public final void onResponse(Call call, Response response) throws IOException {
      // If the response has no body, the text "null" is parsed instead, which is not a JSON object
      // and so leads to the server-response error toast.
      String responseBody = "null";
      ResponseBody body = response.body();
      if (body != null) {
         // body.string() reads the whole body before the switch to the UI thread, so no network
         // reading happens on the main thread.
         responseBody = body.string();
      }

      Log.d("REGISTER", "收到服务器响应 code=" + response.code());
      Log.d("REGISTER", "响应体: " + responseBody);
      String finalResponseBody = responseBody;
      this.activity.runOnUiThread(() -> {
         dialog.dismiss();

         try {
            JSONObject json = new JSONObject(finalResponseBody);
            int code = json.getInt("code");
            String message = json.getString("msg");
            // Either code 1 or a msg containing "成功" counts as success, so {"code":0,"msg":"注册成功"}
            // also opens the login screen.
            if (code == 1 || message.contains("成功")) {
               long registerTime = System.currentTimeMillis();
               SharedPreferences prefs = activity.getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
               // The key has the form registerTime_ followed by the phone number. apply writes it
               // in the background without blocking the UI thread.
               prefs.edit().putLong("registerTime_" + phone, registerTime).apply();
               // 注册成功，跳转登录页
               Toast.makeText(activity, activity.getString(R.string.registration_success), Toast.LENGTH_SHORT).show();
               Intent intent = new Intent(activity, LoginActivity.class);
               activity.startActivity(intent);
               activity.finish();
            } else {
               Toast.makeText(activity, message != null ? message : "注册失败", Toast.LENGTH_SHORT).show();
            }
         } catch (JSONException jsonException) {
            // Reached when the body is not a JSON object or lacks the code or msg field.
            Toast.makeText(activity, activity.getString(R.string.error_server_response), Toast.LENGTH_SHORT).show();
         }

      });
   }
}
