/*
 * Runs one of four steps of the change-phone flow on ChangePhoneActivity, chosen by mode. Mode 0
 * sends a code to the current account, 1 posts that code for verification, 2 sends a code to a
 * newly typed number, and any other value posts the code together with the new number. The two
 * send steps go through the activity's sendVerificationCode and start a PhoneCodeCountDownTimer on
 * a button. The two post steps read token and phone from user_prefs, show a progress dialog, and
 * pass it to the callback that handles the reply.
 */
package com.welsarex.miu.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.welsarex.miu.R;
import com.welsarex.miu.util.PrefsUtil;

import okhttp3.FormBody;
import okhttp3.Request;

import unnamed.MathStringUtil;

public final class ChangePhoneRunnable implements Runnable {
    public final int mode;
    public final ChangePhoneActivity activity;

    public ChangePhoneRunnable(ChangePhoneActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                ChangePhoneActivity activity1 = this.activity;
                // The stored phone is used unless it is null, empty or the literal text "null";
                // only then is the stored email tried.
                String user = PrefsUtil.getPhone(activity1);
                if (user == null || user.isEmpty() || "null".equals(user)) {
                    user = PrefsUtil.getEmail(activity1);
                }
                String phone = user;
                // sendVerificationCode decides whether to go on; when it returns false, the
                // countdown on verifyCodeButton is not started.
                if (!activity1.sendVerificationCode(phone)) {
                    return;
                }
                TextView textView = activity1.verifyCodeButton;
                PhoneCodeCountDownTimer anonymousClass44 = new PhoneCodeCountDownTimer(activity1, textView);
                anonymousClass44.start();
                return;
            }
            case 1: {
                ChangePhoneActivity activity1 = this.activity;
                String code = MathStringUtil.getTrimmedText(activity1.verifyCodeInput);

                if (code.isEmpty()) {
                    Toast.makeText(activity1, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else {
                    SharedPreferences preferences = activity1.getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
                    String token = preferences.getString("token", "");
                    // The phone sent for verification is the one saved in user_prefs, not the
                    // email fallback mode 0 may have used. Both token and phone default to empty.
                    String phone = preferences.getString("phone", "");

                    FormBody body = new FormBody.Builder()
                            .add("phone", phone)
                            .add("code", code)
                            .build();

                    Request request = new Request.Builder()
                            .url(activity1.baseUrl + "user/verify_account_code/")
                            .addHeader("Authorization", "Token " + token)
                            .post(body)
                            .build();

                    // The dialog cannot be cancelled, so it stays until PhoneAccountVerifyCallback
                    // closes it.
                    ProgressDialog mProgressDialog = new ProgressDialog(activity1);
                    mProgressDialog.setMessage(activity1.getString(R.string.verifying));
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.show();

                    activity1.httpClient.newCall(request).enqueue(new PhoneAccountVerifyCallback(activity1, mProgressDialog));
                }
                return;
            }
            case 2: {
                ChangePhoneActivity activity1 = this.activity;
                String phone = MathStringUtil.getTrimmedText(activity1.newPhoneInput);
                // The regex alone already demands exactly 11 digits starting with 1 and then 3 to
                // 9, so the length test only exits early. A failed check shows the toast and
                // starts no countdown.
                if (phone == null || phone.length() != 11 || !phone.matches("^1[3-9]\\d{9}$")) {
                    Toast.makeText(activity1, "请输入正确的11位手机号", Toast.LENGTH_SHORT).show();
                } else {
                    // Unlike mode 0, the result of sendVerificationCode is not looked at here. The
                    // countdown on sendCodeButton therefore starts after every attempt with a
                    // well-formed number.
                    activity1.sendVerificationCode(phone);
                    TextView textView = activity1.sendCodeButton;
                    PhoneCodeCountDownTimer anonymousClass44 = new PhoneCodeCountDownTimer(activity1, textView);
                    anonymousClass44.start();
                }
                return;
            }


            default: {
                ChangePhoneActivity activity1 = this.activity;
                String code = MathStringUtil.getTrimmedText(activity1.codeInput);
                // The new number is read again here without the format check of mode 2; only an
                // empty code blocks the request.
                String newPhone = MathStringUtil.getTrimmedText(activity1.newPhoneInput);

                if (code.isEmpty()) {
                    Toast.makeText(activity1, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else {
                    SharedPreferences preferences = activity1.getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
                    String token = preferences.getString("token", "");
                    String phone = preferences.getString("phone", "");

                    // The old number from user_prefs goes in phone and the typed one in new_phone,
                    // so the server gets both in the same request.
                    FormBody body = new FormBody.Builder()
                            .add("code", code)
                            .add("phone", phone)
                            .add("new_phone", newPhone)
                            .build();

                    String url = activity1.baseUrl + "user/change_phone/";
                    Log.d("CHANGE_PW", "请求地址: " + url);
                    Request request = new Request.Builder()
                            .url(url)
                            .addHeader("Authorization", "Token " + token)
                            .post(body)
                            .build();

                    // The dialog cannot be cancelled. ChangePhoneRequestCallback receives it along with
                    // the preferences and the new number.
                    ProgressDialog mProgressDialog = new ProgressDialog(activity1);
                    mProgressDialog.setMessage(activity1.getString(R.string.modifying));
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.show();

                    activity1.httpClient.newCall(request).enqueue(new ChangePhoneRequestCallback(activity1, mProgressDialog, preferences, newPhone));

                }
            }
        }
    }

}
