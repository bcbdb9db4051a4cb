/*
 * Loads the user's profile from an OkHttp reply and applies it on the UI thread. A 2xx reply with
 * JSON status 200 clears activity.dismissed and passes the extracted fields and the preferences to
 * UserInfoUiTask; any reply that MainActivity.isUserNotFoundError judges a missing user posts
 * MainActivityTaskRunnable code 0. Network errors, parse errors and other statuses leave the UI
 * unchanged.
 */
package com.welsarex.miu.activity;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.welsarex.miu.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import unnamed.MainActivityTaskRunnable;

class UserInfoCallback implements Callback {
    public UserInfoCallback(MainActivity activity, SharedPreferences sp) {
        this.activity = activity;
        this.sp = sp;
    }

    public final MainActivity activity;
    public final SharedPreferences sp;

    @Override
    public void onFailure(Call call, IOException e) {
        // 网络错误：保持当前状态
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        ResponseBody body = response.body();
        int httpCode = response.code();
        // A null body is read as an empty string, so the checks below still run: a failed reply
        // with an empty body passes null JSON to isUserNotFoundError, and a 2xx one fails to parse
        // and is ignored.
        String bodyStr = body != null ? body.string() : "";

        if (!response.isSuccessful()) {
            try {
                // The error body is parsed only for the not-found check; if it is not JSON, the
                // exception is swallowed and nothing is posted.
                JSONObject errJson = TextUtils.isEmpty(bodyStr) ? null : new JSONObject(bodyStr);
                if (MainActivity.isUserNotFoundError(activity, httpCode, errJson)) {
                    activity.runOnUiThread(new MainActivityTaskRunnable(activity, 0));
                }
            } catch (Exception ignored) {
            }
            return;
        }

        try {
            JSONObject json = new JSONObject(bodyStr);
            // Both the HTTP status and this JSON status must be 2xx and 200 before any profile
            // data is read.
            int status = json.getInt("status");
            if (status == 200) {
                // 收到成功即清除退出标志
                activity.dismissed = false;
                // getJSONObject throws if data is missing, which skips the UI update entirely,
                // though dismissed has already been cleared.
                JSONObject data = json.getJSONObject("data");
                int userId = data.optInt("user_id", 0);
                String phone = data.optString("phone", "");
                String email = data.optString("email", "");
                // Missing fields fall back to empty strings or 0, and the nickname to a localized
                // default, so absent keys never abort the update.
                String nickname = data.optString("nickname", activity.getString(R.string.default_user_nickname));
                String userImg = data.optString("avatar", "");
                String membershipExpiry = data.optString("new_membership_expiry", "");
                int points = data.optInt("points", 0);
                int continuousSignInDays = data.optInt("login_days", 0);
                String registeredAt = data.optString("registered_at", "");

                // All values are extracted on the OkHttp thread; only the view work is posted.
                activity.runOnUiThread(new UserInfoUiTask(this, sp, userId, phone, email, nickname, userImg, membershipExpiry, points, continuousSignInDays, registeredAt));
            } else {
                // 用户不存在时在主线程处理
                if (MainActivity.isUserNotFoundError(activity, httpCode, json)) {
                    // Same check as for non-2xx replies, here given the parsed body and the HTTP
                    // code.
                    activity.runOnUiThread(new MainActivityTaskRunnable(activity, 0));
                }
            }
        } catch (Exception e) {
            // 解析异常：忽略
        }
    }
}
