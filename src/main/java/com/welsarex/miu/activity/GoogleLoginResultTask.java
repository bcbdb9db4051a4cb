/*
 * Applies the server's reply to a Google sign-in on the login activity. It closes the loading
 * dialog and parses the JSON. A code other than 200 shows the server message. On success it reads
 * the token and profile fields with fallbacks and stores them in user_prefs. New users then get a
 * welcome dialog; returning users finish the activity with a success result. Parse errors appear
 * as a toast.
 */
package com.welsarex.miu.activity;

import android.widget.Toast;

import com.welsarex.miu.R;
import com.welsarex.miu.util.DialogUtils;
import com.welsarex.miu.util.LoadingDialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class GoogleLoginResultTask implements Runnable {

    public final GoogleLoginCallback callback;

    public final String responseBody;

    /**
     * Used only when the reply lacks nickname or avatar.
     */
    public final String fallbackNickname;
    public final String fallbackAvatar;

    /**
     * Saved as given; the reply's own email, if any, is not read.
     */
    public final String email;

    public GoogleLoginResultTask(GoogleLoginCallback callback, String responseBody, String fallbackNickname, String fallbackAvatar, String email) {
        this.callback = callback;
        this.responseBody = responseBody;
        this.fallbackNickname = fallbackNickname;
        this.fallbackAvatar = fallbackAvatar;
        this.email = email;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String body = this.responseBody;
        String defaultNickname = this.fallbackNickname;
        String defaultAvatar = this.fallbackAvatar;
        String userEmail = this.email;
        GoogleLoginCallback callback = this.callback;
        LoginActivity loginActivity = callback.activity;
        // Runs first so the loading dialog closes on every path, including parse errors.
        LoadingDialogUtil.dismissLoading();
        try {
            JSONObject response = new JSONObject(body);
            // getInt and getString throw when the key is missing, which sends control to the
            // catch.
            int code = response.getInt("code");
            String message = response.getString("message");
            if (code != 200) {
                Toast.makeText(loginActivity, loginActivity.getString(R.string.toast_google_login_failed, message), Toast.LENGTH_SHORT).show();
                return;
            }
            JSONObject data = response.getJSONObject("data");
            String token = data.getString("token");
            String nickname = data.optString("nickname", defaultNickname);
            String avatar = data.optString("avatar", defaultAvatar);
            String inviteCode = data.optString("invite_code", "");
            String messageText = data.optString("message_text", "");
            String membershipExpiry = data.optString("membership_expiry", "");
            int points = data.optInt("points", 0);
            boolean isNewUser = data.optBoolean("is_new_user", false);
            Toast.makeText(loginActivity, loginActivity.getString(isNewUser ? R.string.register_success : R.string.login_success), Toast.LENGTH_SHORT).show();
            // user_id is required: if it is missing, getInt throws after the success toast but
            // before apply, so nothing is saved.
            loginActivity.getSharedPreferences("user_prefs", 0).edit().putString("token", token).putInt("user_id", data.getInt("user_id")).putString("phone", data.optString("phone", "")).putString("email", userEmail).putString("nickname", nickname).putString("avatar", avatar).putString("membership_expiry", membershipExpiry).putInt("points", points).putString("invite_code", inviteCode).apply();
            if (isNewUser) {
                // New users stay on the login screen with the server's message_text; the button
                // runs CallbackUiRunnable mode 19.
                DialogUtils.showDialogWithButtons(loginActivity, loginActivity.getString(R.string.register_success), messageText, "", loginActivity.getString(R.string.get_start), new CallbackUiRunnable(callback, 19), true);
            } else {
                // -1 is Activity.RESULT_OK.
                loginActivity.setResult(-1);
                loginActivity.finish();
            }
        } catch (JSONException e) {
            Toast.makeText(loginActivity, loginActivity.getString(R.string.toast_google_login_error, e.getMessage()), Toast.LENGTH_SHORT).show();
        }
    }
}
