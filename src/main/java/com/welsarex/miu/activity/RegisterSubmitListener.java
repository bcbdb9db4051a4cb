/*
 * Validates the registration form and, if every check passes, posts it to the server. Checks run
 * in a fixed order (agreement, phone format, non-empty code, non-empty password, matching
 * confirmation, minimum length), and the first failure shows a toast and returns. A passing form
 * becomes a POST to baseUrl plus "user/register/". A non-cancelable progress dialog is shown, and
 * the call is enqueued with a RegisterRequestCallback holding the dialog and phone.
 */
package com.welsarex.miu.activity;

import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.welsarex.miu.R;

import okhttp3.FormBody;
import okhttp3.Request;

public final class RegisterSubmitListener implements View.OnClickListener {
    public final RegisterActivity activity;
    public final EditText phoneInput;
    public final EditText codeInput;
    public final EditText passwordInput;
    public final EditText confirmInput;
    public final CheckBox agreeBox;

    public RegisterSubmitListener(RegisterActivity activity, EditText phoneInput, EditText codeInput,
                                  EditText passwordInput, EditText confirmInput, CheckBox agreeBox) {
        this.activity = activity;
        this.phoneInput = phoneInput;
        this.codeInput = codeInput;
        this.passwordInput = passwordInput;
        this.confirmInput = confirmInput;
        this.agreeBox = agreeBox;
    }

    @Override
    public final void onClick(View v) {
        // All four fields are trimmed first, so surrounding spaces never count toward emptiness,
        // matching or length.
        String phone = unnamed.MathStringUtil.getTrimmedText(this.phoneInput);
        String code = unnamed.MathStringUtil.getTrimmedText(this.codeInput);
        String password = unnamed.MathStringUtil.getTrimmedText(this.passwordInput);
        String confirmPassword = unnamed.MathStringUtil.getTrimmedText(this.confirmInput);
        boolean isChecked = this.agreeBox.isChecked();
        RegisterActivity activity = this.activity;
        if (!isChecked) {
            Toast.makeText(activity, activity.getString(R.string.toast_agree_policy), Toast.LENGTH_SHORT).show();
            return;
        }
        // Requires 11 digits: a 1, then 3–9, then nine digits. For example, 13812345678 passes,
        // 12812345678 fails on the second digit, and 1381234567 fails on length.
        if (!phone.matches("^1[3-9]\\d{9}$")) {
            Toast.makeText(activity, activity.getString(R.string.toast_invalid_phone), Toast.LENGTH_SHORT).show();
            return;
        }
        if (code.isEmpty()) {
            Toast.makeText(activity, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (password.isEmpty()) {
            Toast.makeText(activity, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // Matching is checked before length, so a mismatched pair reports the mismatch even when
        // both are short.
        if (!password.equals(confirmPassword)) {
            Toast.makeText(activity, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }
        // Rejects fewer than 6 characters; a password of exactly 6 characters passes this check.
        if (password.length() < 6) {
            Toast.makeText(activity, "密码至少需要8位", Toast.LENGTH_SHORT).show();
            return;
        }
        // The log masks the code as "***" and records only the password's length, not its text.
        Log.d("REGISTER", unnamed.MathStringUtil.newBuilderConcat5("准备注册: phone=", phone, ", code=", "***", ", password(长度)=").append(password.length()).toString());

        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("phone", phone);
        formBuilder.add("code", code);
        formBuilder.add("password", password);
        FormBody requestBody = formBuilder.build();
        // This is plain concatenation, so baseUrl must end with "/" or the path joins onto its
        // last segment.
        String targetUrl = unnamed.MathStringUtil.appendTwo(new StringBuilder(), activity.baseUrl, "user/register/");
        Log.d("REGISTER", "请求地址: ".concat(targetUrl));
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(targetUrl);
        requestBuilder.post(requestBody);
        Request request = requestBuilder.build();

        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(this.activity.getString(R.string.registering));
        // The dialog cannot be dismissed by the user while the request is pending; the callback
        // receives it so it can be closed there.
        dialog.setCancelable(false);
        dialog.show();
        // enqueue runs the call on OkHttp's worker threads, so onClick returns at once and every
        // result arrives in the callback.
        activity.httpClient.newCall(request).enqueue(new RegisterRequestCallback(activity, dialog, phone));
    }
}
