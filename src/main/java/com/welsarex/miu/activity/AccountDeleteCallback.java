/*
 * Receives the OkHttp result of the account deletion POST and reports it on the delete-account
 * screen. OkHttp runs these methods off the main thread, so both paths use runOnUiThread before
 * they close the loading dialog or show a toast. A success reply opens MainActivity. Any other
 * parsed reply shows the server's message.
 */
package com.welsarex.miu.activity;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.welsarex.miu.R;
import com.welsarex.miu.util.LoadingDialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class AccountDeleteCallback implements Callback{
    public final DeleteAccountActivity activity;

    public AccountDeleteCallback(DeleteAccountActivity activity){
        this.activity=activity;
    }

    /**
     * 请求失败
     */
    @Override
    public void onFailure(Call call, IOException e) {
        Log.e("DELETE_ACCOUNT", "请求失败: " + e.getMessage(), e);
        // A failure here means no response arrived at all. The spinner is closed and a generic
        // failure toast is shown.
        activity.runOnUiThread(() -> {
            LoadingDialogUtil.dismissLoading();
            Toast.makeText(activity, activity.getString(R.string.error_operation_failed), Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * 收到服务器响应
     */
    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The body is read once, on the callback thread, before the UI hop. A missing body becomes
        // "{}", which parses to an empty object, and an empty object with HTTP 200 counts as
        // success below.
        String resStr = response.body() != null ? response.body().string() : "{}";
        Log.d("DELETE_ACCOUNT", "服务器响应 code=" + response.code());
        Log.d("DELETE_ACCOUNT", "响应体: " + resStr);
        activity.runOnUiThread(() -> {
            LoadingDialogUtil.dismissLoading();
            try {
                JSONObject resJson = new JSONObject(resStr);
                String status = resJson.optString("status");
                // If the body has no "message", the network-failure string is used, so
                // {"status":"error"} shows that generic text.
                String msg = resJson.optString("message", activity.getString(R.string.error_network_failed));
                // Either status "success", or HTTP 200 with no status in the body, counts as
                // success. Home is then opened with CLEAR_TOP.
                if ("success".equals(status) || (response.code() == 200 && !resJson.has("status"))) {
                    Toast.makeText(activity, activity.getString(R.string.toast_delete_account_success), Toast.LENGTH_SHORT).show();
                    Intent intentToHome = new Intent(activity, MainActivity.class);
                    intentToHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intentToHome);
                } else {
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // A body that is not valid JSON ends up here whatever the HTTP code was. An HTML
                // error page is one example.
                Log.e("DELETE_ACCOUNT", "解析响应失败", e);
                Toast.makeText(activity, activity.getString(R.string.error_network_failed), Toast.LENGTH_SHORT).show();
            }
        });
    }


}
