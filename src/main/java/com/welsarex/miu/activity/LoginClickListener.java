/*
 * Validates a login form and posts it with device details. A click runs its checks in a fixed
 * order: policy box, account format, then the code or password chosen by the activity's
 * codeLoginMode. Any failure shows a toast and stops. Only after every check passes does it read
 * the Android ID and device info, build the form, show a loading dialog and enqueue the request on
 * the activity's shared client.
 */
package com.welsarex.miu.activity;

import android.provider.Settings;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.welsarex.miu.R;
import com.welsarex.miu.util.DeviceUtils;
import com.welsarex.miu.util.LoadingDialogUtil;

import okhttp3.FormBody;
import okhttp3.Request;

import unnamed.MathStringUtil;

/**
 * Submits a login with either a code or a password. When codeLoginMode is true the code is required and
 * sent; otherwise the password is. Only that one field goes into the request.
 */
public final class LoginClickListener implements View.OnClickListener {
    public final LoginActivity activity;
    public final EditText accountInput;
    public final CheckBox agreeBox;
    public final EditText codeInput;
    public final EditText passwordInput;

    /**
     * Arguments arrive as account, code, password, then the agreement box, which differs from the
     * order the fields are declared in.
     */
    public LoginClickListener(LoginActivity loginActivity, EditText editText, EditText editText2, EditText editText3, CheckBox checkBox) {
        this.activity = loginActivity;
        this.accountInput = editText;
        this.codeInput = editText2;
        this.passwordInput = editText3;
        this.agreeBox = checkBox;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(final View view) {
        int i = LoginActivity.RESULT_CODE_DEFAULT;
        // All three fields are trimmed up front, so input made only of spaces counts as empty in
        // the checks below.
        final String account = MathStringUtil.getTrimmedText(this.accountInput);
        final String code = MathStringUtil.getTrimmedText(this.codeInput);
        final String password = MathStringUtil.getTrimmedText(this.passwordInput);
        if (!this.agreeBox.isChecked()) {
            Toast.makeText(this.activity, this.activity.getString(R.string.toast_agree_policy), Toast.LENGTH_SHORT).show();
            return;
        }
        // Accepts an 11-digit number starting with 1 and then 3 to 9, such as 13812345678, or
        // anything Patterns.EMAIL_ADDRESS matches. Either kind is sent in the single account
        // field.
        final boolean isPhone = account.matches("^1[3-9]\\d{9}$");
        boolean isEmail = Patterns.EMAIL_ADDRESS.matcher(account).matches();
        if (!isPhone && !isEmail) {
            Toast.makeText(this.activity, this.activity.getString(R.string.toast_invalid_phone), Toast.LENGTH_SHORT).show();
            return;
        }
        // codeLoginMode is read at click time, so switching the mode on the activity changes which
        // field is checked and sent without rebuilding this listener.
        if (this.activity.codeLoginMode && TextUtils.isEmpty(code)) {
            Toast.makeText(this.activity, this.activity.getString(R.string.toast_enter_code), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!this.activity.codeLoginMode && TextUtils.isEmpty(password)) {
            Toast.makeText(this.activity, this.activity.getString(R.string.toast_enter_password), Toast.LENGTH_SHORT).show();
            return;
        }
        // Device identifiers are gathered only after every validation has passed.
        final String androidId = Settings.Secure.getString(this.activity.getContentResolver(), "android_id");
        final String deviceName = DeviceUtils.getDeviceName();
        final String osInfo = DeviceUtils.getOsInfo();
        final String ipAddress = DeviceUtils.getIpAddress();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("account", account);
        builder.add("device_id", androidId);
        builder.add("device_name", deviceName);
        builder.add("os_info", osInfo);
        builder.add("ip_address", ipAddress);
        if (this.activity.codeLoginMode) {
            builder.add("code", code);
        } else {
            builder.add("password", password);
        }
        FormBody formBody = builder.build();
        Request.Builder builder2 = new Request.Builder();
        // The path is appended to baseUrl without a separator, so baseUrl must end with one.
        builder2.url(this.activity.baseUrl + "user/login_new_2/");
        builder2.post(formBody);
        Request request = builder2.build();
        // The loading dialog is shown before the request is queued, and SendCodeCallback receives the
        // response.
        LoadingDialogUtil.showLoading(this.activity, this.activity.getString(R.string.login_loading));
        this.activity.httpClient.newCall(request).enqueue(new SendCodeCallback(this.activity));
    }
}
