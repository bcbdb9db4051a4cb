/*
 * Shows the signed-in user's contact, masked, on the change-password screen, and wires its
 * send-code, submit and back buttons. Phone and email are read from PrefsUtil, and the phone takes
 * precedence. A value that is null, empty or the literal text "null" counts as absent. The two
 * actions are both ChangePasswordRunnable instances that differ only in the integer they are built
 * with. The fields codeInput, passwordInput, confirmPasswordInput and sendCodeButton are filled
 * here, so those runnables can read them once onCreate has run.
 */
package com.welsarex.miu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welsarex.miu.App;
import com.welsarex.miu.R;
import com.welsarex.miu.util.PrefsUtil;

import okhttp3.OkHttpClient;

import unnamed.CommonUtils;
import unnamed.OptionalHapticRunnableClickListener;

public class ChangePasswordActivity extends AppCompatActivity {
    public static final int DEFAULT_INT = 0;
    public final OkHttpClient httpClient = new OkHttpClient();
    public final String baseUrl = "https://app-server.example/";

    public EditText codeInput, passwordInput, confirmPasswordInput;
    public TextView sendCodeButton;

    /**
     * Returns the phone if present, otherwise the email, otherwise null. It uses the same absence
     * test as onCreate but applies no masking, so callers get the raw account value.
     */
    public final String getAccount() {
        String phone = PrefsUtil.getPhone(this);
        String email = PrefsUtil.getEmail(this);
        if (phone != null && !phone.isEmpty() && !"null".equals(phone)) {
            return phone;
        } else if (email != null && !email.isEmpty() && !"null".equals(email)) {
            return email;
        }
        return null;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so its effect is in place before the
        // layout is inflated.
        App.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        TextView textView = findViewById(R.id.tv_phone);
        codeInput = findViewById(R.id.et_code);
        passwordInput = findViewById(R.id.et_password);
        confirmPasswordInput = findViewById(R.id.et_confirm_password);
        sendCodeButton = findViewById(R.id.btn_send_code);
        TextView tv_phone = findViewById(R.id.tv_phone);
        String phone = PrefsUtil.getPhone(this);
        String email = PrefsUtil.getEmail(this);

        // 优先使用phone，如果phone为空或null则使用email
        String contact;
        if (phone != null && !phone.isEmpty() && !"null".equals(phone)) {
            // Only phones of 11 or more characters are masked. The text is built from the range
            // 0–3, the "****" mask and the tail from index 7. Shorter phones are shown exactly as
            // stored.
            if (phone.length() >= 11) {
                StringBuilder builder = new StringBuilder();
                CommonUtils.appendRangeAndSuffix(0, 3, phone, "****", builder);
                contact = CommonUtils.appendSubstringFrom(7, phone, builder);
            } else {
                contact = phone;
            }
        } else if (email != null && !email.isEmpty() && !"null".equals(email)) {
            if (email.contains("@")) {
                int index = email.indexOf("@");
                if (index > 2) {
                    StringBuilder builder = new StringBuilder();
                    CommonUtils.appendRangeAndSuffix(0, 2, email, "****", builder);
                    contact = CommonUtils.appendSubstringFrom(index, email, builder);
                } else {
                    StringBuilder builder = new StringBuilder();
                    CommonUtils.appendRangeAndSuffix(0, 1, email, "****", builder);
                    contact = CommonUtils.appendSubstringFrom(index, email, builder);
                }
            } else {
                contact = email;
            }
        } else {
            contact = getString(R.string.default_no_contact);
        }

        tv_phone.setText(contact);

        ChangePasswordRunnable sendCodeAction = new ChangePasswordRunnable(this, 0);
        View sendCodeView = findViewById(R.id.btn_send_code);
        if (sendCodeView != null) {
            sendCodeView.setOnClickListener(new OptionalHapticRunnableClickListener(4, sendCodeAction));
        }
        ChangePasswordRunnable changePasswordAction = new ChangePasswordRunnable(this, 1);
        View changePasswordView = findViewById(R.id.btn_preform_change_password);
        if (changePasswordView != null) {
            changePasswordView.setOnClickListener(new OptionalHapticRunnableClickListener(4, changePasswordAction));
        }
        ImageView backBtn = findViewById(R.id.iv_back);
        backBtn.setOnClickListener(new PasswordBackClickListener(this));

    }
}
