/*
 * Runs one of two actions for the change-password screen, chosen by mode. Mode 0 sends a
 * verification code to the account the activity reports; every other value validates the code and
 * password fields and posts a password change. Both branches build the URL from the activity's
 * baseUrl and enqueue on its httpClient, so replies are handled later in PasswordSendCodeCallback
 * or ChangePasswordRequestCallback rather than here. Once an account is present, the send branch
 * starts PasswordCodeCountDownTimer on sendCodeButton on both of its exits.
 */
package com.welsarex.miu.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.welsarex.miu.R;
import com.welsarex.miu.util.PrefsUtil;

import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.Request;

import unnamed.MathStringUtil;

public final class ChangePasswordRunnable implements Runnable {
    public final int mode;
    public final ChangePasswordActivity activity;

    public ChangePasswordRunnable(ChangePasswordActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                ChangePasswordActivity activity = this.activity;
                String account = activity.getAccount();
                // A null account stops here with the no-contact toast, and no countdown is
                // started.
                if (account == null) {
                    Toast.makeText(activity, activity.getString(R.string.error_no_contact), Toast.LENGTH_SHORT).show();
                } else {
                    String base = activity.baseUrl;

                    Log.d("VERIFY", "准备发送验证码，账户: " + account);

                    HashMap<Object, String> hashMap = new HashMap<>();
                    String url;

                    // Eleven digits, the first being 1 and the second 3 to 9, count as a phone
                    // number and use the SMS endpoint. Anything else falls through to the email
                    // pattern check.
                    if (account.matches("^1[3-9]\\d{9}$")) {
                        url = base + "user/send_sms_code/";
                        hashMap.put("phone", account);
                        Log.d("VERIFY", "识别为手机号，发送URL: " + url);
                    } else {
                        // An account that fits neither the phone nor the email shape ends here. It
                        // shows the send-failed toast, starts PasswordCodeCountDownTimer just as a
                        // real send does, and returns before any request is built.
                        if (!account.matches("^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$")) {
                            Log.e("VERIFY", "账户格式不合法: " + account);
                            Toast.makeText(activity, activity.getString(R.string.error_send_failed), Toast.LENGTH_SHORT).show();
                            TextView textView = activity.sendCodeButton;
                            PasswordCodeCountDownTimer anonymousClass43 = new PasswordCodeCountDownTimer(activity, textView);
                            anonymousClass43.start();
                            return;
                        }

                        url = base + "user/send_email_code/";
                        hashMap.put("email", account);
                        Log.d("VERIFY", "识别为邮箱，发送URL: " + url);
                    }

                    // The token only feeds this log line; the send request below carries no
                    // Authorization header.
                    String token = PrefsUtil.getToken(activity);
                    Log.d("VERIFY", "Token present: " + !TextUtils.isEmpty(token));

                    // The field name is chosen again by looking for '@' instead of reusing the
                    // regex branch. The email pattern requires '@' and the phone pattern cannot
                    // contain it, so both tests agree for every account that reaches this line.
                    String content1 = account.contains("@") ? "email" : "phone";
                    Request request = new Request.Builder()
                            .url(url)
                            .post(new FormBody.Builder().add(content1, account).build())
                            .build();

                    // enqueue returns at once and the callback runs later on an OkHttp thread, so
                    // the countdown below starts before any reply arrives.
                    activity.httpClient.newCall(request).enqueue(new PasswordSendCodeCallback(activity));
                    TextView textView = activity.sendCodeButton;
                    PasswordCodeCountDownTimer anonymousClass43 = new PasswordCodeCountDownTimer(activity, textView);
                    anonymousClass43.start();
                }
                return;
            default:
                // Every mode other than 0 validates in a fixed order: code, new password, match
                // with the confirmation, then length. The first failure shows its toast and sends
                // nothing; for example, two matching 5-character passwords pass the first three
                // checks and stop at the length check.
                ChangePasswordActivity activity1 = this.activity;
                String code = MathStringUtil.getTrimmedText(activity1.codeInput);
                String newPw = MathStringUtil.getTrimmedText(activity1.passwordInput);
                String confirmPw = MathStringUtil.getTrimmedText(activity1.confirmPasswordInput);

                if (code.isEmpty()) {
                    Toast.makeText(activity1, activity1.getString(R.string.toast_enter_code), Toast.LENGTH_SHORT).show();
                } else if (newPw.isEmpty()) {
                    Toast.makeText(activity1, activity1.getString(R.string.toast_enter_password), Toast.LENGTH_SHORT).show();
                } else if (!newPw.equals(confirmPw)) {
                    Toast.makeText(activity1, activity1.getString(R.string.toast_password_not_match), Toast.LENGTH_SHORT).show();
                } else if (newPw.length() < 6) {
                    Toast.makeText(activity1, activity1.getString(R.string.toast_password_length), Toast.LENGTH_SHORT).show();
                } else {
                    // The token is read straight from user_prefs and becomes an empty string when
                    // absent, so the header is then just "Token " with nothing after it.
                    String token = activity1.getSharedPreferences("user_prefs", Context.MODE_PRIVATE).getString("token", "");
                    String account1 = activity1.getAccount();
                    if (account1 == null) {
                        Toast.makeText(activity1, activity1.getString(R.string.error_no_valid_account), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    FormBody body;
                    // The same phone pattern as the send branch picks the field name. Any other
                    // account is sent under email, including one that never matched the email
                    // pattern.
                    if (account1.matches("^1[3-9]\\d{9}$")) {
                        body = new FormBody.Builder()
                                .add("code", code)
                                .add("new_password", newPw)
                                .add("phone", account1)
                                .build();
                    } else {
                        body = new FormBody.Builder()
                                .add("code", code)
                                .add("new_password", newPw)
                                .add("email", account1)
                                .build();
                    }

                    // The account was checked above, so the progress dialog is only shown for a
                    // request that is actually enqueued.
                    String url1 = activity1.baseUrl + "user/change_password/";
                    Log.d("CHANGE_PW", "请求地址: " + url1);

                    Request request1 = new Request.Builder()
                            .url(url1)
                            .addHeader("Authorization", "Token " + token)
                            .post(body)
                            .build();

                    // The dialog cannot be cancelled, so it stays on screen until the
                    // ChangePasswordRequestCallback handed it with the request closes it.
                    ProgressDialog mProgressDialog = new ProgressDialog(activity1);
                    mProgressDialog.setMessage(activity1.getString(R.string.progress_modifying));
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.show();

                    activity1.httpClient.newCall(request1).enqueue(new ChangePasswordRequestCallback(activity1, mProgressDialog));
                }
        }
    }

}
