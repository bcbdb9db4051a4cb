/*
 * Runs one step of the change-email screen for ChangeEmailActivity, chosen by kind: sending a code
 * to the current contact, verifying that code, sending a code to a new address, or submitting the
 * change. The verify and submit steps read the token and current email from the "user_prefs"
 * preferences. They post a form over the activity's OkHttp client with a "Token" Authorization
 * header and pass the response to a callback, together with a non-cancelable progress dialog. The
 * code-sending steps start a countdown timer on the button that triggered them.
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

/** change-email flow runnables */
public final class ChangeEmailTask implements Runnable {
    /**
     * Selects the step: 0 sends a code to the current account, 1 verifies it, 2 sends a code to
     * the new address, and any other value submits the change.
     */
    public final int kind;
    public final ChangeEmailActivity activity;

    public ChangeEmailTask(ChangeEmailActivity a, int kind) {
        this.kind = kind; this.activity = a;
    }

    @Override public void run() {
        switch (kind) {
            case 0: {
                String email = PrefsUtil.getEmail(activity);
                // A missing, empty or literal "null" email falls back to the stored phone number,
                // so the code goes to whichever contact is stored.
                if (email == null || email.isEmpty() || "null".equals(email)) {
                    email = PrefsUtil.getPhone(activity);
                }
                // The countdown starts only when sendVerificationCode returns true, so a failed
                // send leaves the button usable.
                if (!activity.sendVerificationCode(email)) {
                    break;
                }
                TextView tv = activity.verifySendCodeButton;
                new EmailCodeCountDownTimer(activity, tv).start();
                break;
            }
            case 1: {
                String code = MathStringUtil.getTrimmedText(activity.verifyCodeInput);
                // An empty code stops here with a hint toast, and no request is made.
                if (code.isEmpty()) {
                    Toast.makeText(activity, activity.getString(R.string.hint_enter_code), Toast.LENGTH_SHORT).show();
                    break;
                }
                SharedPreferences p = activity.getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
                String token = p.getString("token", "");
                String email = p.getString("email", "");
                FormBody body = new FormBody.Builder().add("email", email).add("code", code).build();
                Request req = new Request.Builder().url(activity.baseUrl + "user/verify_account_code/")
                        .addHeader("Authorization", "Token " + token).post(body).build();
                // Not cancelable, so a back press cannot dismiss it; the dialog is handed to
                // EmailAccountVerifyCallback together with the activity.
                ProgressDialog dlg = new ProgressDialog(activity);
                dlg.setMessage(activity.getString(R.string.progress_verifying));
                dlg.setCancelable(false); dlg.show();
                activity.httpClient.newCall(req).enqueue(new EmailAccountVerifyCallback(activity, dlg));
                break;
            }
            case 2: {
                String newEmail = MathStringUtil.getTrimmedText(activity.newEmailInput);
                if (newEmail == null || !newEmail.matches("^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$")) {
                    Toast.makeText(activity, activity.getString(R.string.hint_enter_valid_email), Toast.LENGTH_SHORT).show();
                    break;
                }
                activity.sendVerificationCode(newEmail);
                TextView tv = activity.sendCodeButton;
                new EmailCodeCountDownTimer(activity, tv).start();
                break;
            }
            default: {
                String code = MathStringUtil.getTrimmedText(activity.codeInput);
                String newEmail = MathStringUtil.getTrimmedText(activity.newEmailInput);
                if (code.isEmpty()) {
                    Toast.makeText(activity, activity.getString(R.string.hint_enter_code), Toast.LENGTH_SHORT).show();
                    break;
                }
                // Same address pattern as step 2. The code is checked first, so with both fields
                // empty only the code hint shows.
                if (newEmail.isEmpty() || !newEmail.matches("^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$")) {
                    Toast.makeText(activity, activity.getString(R.string.hint_enter_valid_email), Toast.LENGTH_SHORT).show();
                    break;
                }
                SharedPreferences p = activity.getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
                String token = p.getString("token", "");
                String currentEmail = p.getString("email", "");
                // The form carries the code, the stored current email and the new address; the new
                // address also goes to ChangeEmailRequestCallback along with the preferences
                // object.
                FormBody body = new FormBody.Builder().add("code", code).add("email", currentEmail)
                        .add("new_email", newEmail).build();
                String url = MathStringUtil.appendTwo(new StringBuilder(), activity.baseUrl, "user/change_email/");
                Log.d("CHANGE_EMAIL", "请求地址: " + url);
                Request req = new Request.Builder().url(url)
                        .addHeader("Authorization", "Token " + token).post(body).build();
                ProgressDialog dlg = new ProgressDialog(activity);
                dlg.setMessage(activity.getString(R.string.progress_modifying));
                dlg.setCancelable(false); dlg.show();
                activity.httpClient.newCall(req).enqueue(new ChangeEmailRequestCallback(activity, dlg, p, newEmail));
                break;
            }
        }
    }
}
