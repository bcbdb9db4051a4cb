/*
 * OkHttp callback for the send-code request. On a network failure it shows the error message in a
 * toast. On a response it reads and logs the body, then shows the server's msg in a toast on the
 * UI thread. If the body is not a JSON object, the toast shows the raw text instead.
 */
package com.welsarex.miu.activity;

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

// SMS回调
class RegisterSmsCodeCallback implements Callback {
   public final RegisterActivity activity;

   public RegisterSmsCodeCallback(RegisterActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onFailure(Call call, IOException e) {
      Log.e("SMS", "发送验证码失败（请求失败）", e);
      this.activity.runOnUiThread(() -> Toast.makeText(this.activity, this.activity.getString(R.string.error_network_with_message, new Object[]{e.getMessage()}), Toast.LENGTH_SHORT).show());
   }

   @Override
   public final void onResponse(Call call, Response response) throws IOException {
      // If the response has no body, the text "null" is parsed instead and ends up, as raw text,
      // in the not-JSON toast.
      String responseBody = "null";

      ResponseBody body = response.body();
      if (body != null) {
         responseBody = body.string();
      }

      Log.d("SMS", "收到服务器响应，code: " + response.code());
      Log.d("SMS", "响应体内容: " + responseBody);
      String finalResponseBody = responseBody;
      this.activity.runOnUiThread(() -> {
         boolean success = false;

         try {
            JSONObject json = new JSONObject(finalResponseBody);
            // opt* calls never throw, so a missing code becomes -1 and counts as failure, and a
            // missing msg shows "未知状态". Only a body that is not a JSON object reaches the catch.
            int code = json.optInt("code", -1);
            String message = json.optString("msg", "未知状态");
            if (code == 1) {
               success = true;
            }

            if (success) {
               Toast.makeText(this.activity, message != null ? message : "发送成功", Toast.LENGTH_SHORT).show();
            } else {
               Toast.makeText(this.activity, message != null ? message : "发送失败", Toast.LENGTH_SHORT).show();
            }
         } catch (JSONException jsonException) {
            Toast.makeText(this.activity, this.activity.getString(R.string.error_server_response_not_json, new Object[]{finalResponseBody}), Toast.LENGTH_SHORT).show();
         }

      });
   }
}
