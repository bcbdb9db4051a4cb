/*
 * Sign-up screen with fields for phone, SMS code, password and password confirmation, plus an
 * agreement checkbox whose text carries two clickable links. The send-code button checks the phone
 * and the agreement, posts the phone as JSON to send_code/ with RegisterSmsCodeCallback, and
 * starts a 60-second countdown. The register button validates every field, shows a progress dialog
 * and posts phone, code, password and device ID to register/ with RegisterRequestCallback. The
 * link spans and both callbacks reach back into this activity for baseUrl and UI work.
 */
package com.welsarex.miu.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.welsarex.miu.R;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

// 注册
public class RegisterActivity extends AppCompatActivity {

    /**
     * One client serves both requests from this screen. enqueue runs each call off the UI thread,
     * and OkHttp delivers the callbacks on its own threads, so the callbacks switch to the UI
     * thread themselves.
     */
    public final OkHttpClient httpClient = new OkHttpClient();

    /**
     * Set in the constructor and read both here for the two endpoints and by the two spans to
     * build the agreement and privacy page addresses.
     */
    public final String baseUrl;

    public static final int defaultValue = 0;



    public RegisterActivity() {

        baseUrl = "https://app.example/";

    }



    @Override

    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register);

 

        EditText etPhone = findViewById(R.id.et_phone);

        EditText etCode = findViewById(R.id.et_code);

        EditText etPassword = findViewById(R.id.et_password);

        EditText etConfirmPassword = findViewById(R.id.et_confirm_password);

        Button btnSendCode = findViewById(R.id.btn_send_code);

        CheckBox cbAgree = findViewById(R.id.cb_agree);

        Button btnRegister = findViewById(R.id.btn_register);

        TextView tvLogin = findViewById(R.id.tv_login);



        // 使用SpannableString创建可点击的协议文本

        String fullText = "我已阅读并同意《用户协议》和《隐私政策》";

        // Offsets count characters of fullText: the seven leading characters end at index 6, so
        // 7–13 covers 《用户协议》 including its brackets, 和 sits at 13, and 14–20 covers 《隐私政策》.
        // Changing the text means recounting both ranges.
        SpannableString spannableString = new SpannableString(fullText);

        // 为"《用户协议》"添加点击事件

        spannableString.setSpan(new RegisterAgreementSpan(this), 7, 13, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

 

        // 为"《隐私政策》"添加点击事件

        spannableString.setSpan(new RegisterPrivacySpan(this), 14, 20, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

 

        cbAgree.setText(spannableString);

        // LinkMovementMethod is what makes the ClickableSpans react to taps inside the checkbox
        // label.
        cbAgree.setMovementMethod(LinkMovementMethod.getInstance());

        // A transparent highlight keeps a tapped link from being left with a colored background.
        cbAgree.setHighlightColor(android.graphics.Color.TRANSPARENT);

 

        // 获取验证码按钮

        btnSendCode.setOnClickListener(v -> {

            String phone = etPhone.getText().toString().trim();

            // The input is trimmed first, so a phone field holding only spaces counts as empty.
            if (phone.isEmpty()) {

                Toast.makeText(this, getString(R.string.error_phone_required), Toast.LENGTH_SHORT).show();

                return;

            }

            // The agreement must be ticked even to request a code, not only to register.
            if (!cbAgree.isChecked()) {

                Toast.makeText(this, getString(R.string.error_agreement_required), Toast.LENGTH_SHORT).show();

                return;

            }

            // 发送验证码

            Map<String, String> params = new HashMap<>();

            params.put("phone", phone);

            Request request = new Request.Builder()

                    .url(baseUrl + "send_code/")

                    .post(RequestBody.create(

                            new JSONObject(params).toString(),

                            MediaType.parse("application/json; charset=utf-8")))

                    .build();

            // The countdown starts as soon as the call is queued, not when the server answers, so
            // the button stays disabled for the full minute even if sending fails.
            httpClient.newCall(request).enqueue(new RegisterSmsCodeCallback(this));

            // 开始倒计时

            new RegisterCodeCountDownTimer(this, btnSendCode).start();

        });

        // 注册按钮

        btnRegister.setOnClickListener(v -> {

            String phone = etPhone.getText().toString().trim();

            String code = etCode.getText().toString().trim();

            String password = etPassword.getText().toString().trim();

            String confirmPassword = etConfirmPassword.getText().toString().trim();

            boolean agree = cbAgree.isChecked();



            // Checks run in order and stop at the first failure, each with its own toast. For
            // example, a filled-in form with the 5-character password "abc12" stops at the length
            // check even if the confirmation matches.
            if (phone.isEmpty()) {

                Toast.makeText(this, getString(R.string.error_phone_required), Toast.LENGTH_SHORT).show();

                return;

            }

            if (code.isEmpty()) {

                Toast.makeText(this, getString(R.string.error_code_required), Toast.LENGTH_SHORT).show();

                return;

            }

            // Length is measured after trimming, so "  abc12  " counts as 5 characters and is
            // rejected.
            if (password.length() < 6) {

                Toast.makeText(this, getString(R.string.error_password_length), Toast.LENGTH_SHORT).show();

                return;

            }

            if (!password.equals(confirmPassword)) {

                Toast.makeText(this, getString(R.string.error_passwords_not_match), Toast.LENGTH_SHORT).show();

                return;

            }

            if (!agree) {

                Toast.makeText(this, getString(R.string.error_agreement_required), Toast.LENGTH_SHORT).show();

                return;

            }

            // 注册

            String deviceId = android.provider.Settings.Secure.getString(

                    getContentResolver(),

                    android.provider.Settings.Secure.ANDROID_ID);

            // The dialog goes to RegisterRequestCallback, which dismisses it on both the failure
            // and the response path.
            ProgressDialog dialog = ProgressDialog.show(this, "", getString(R.string.progress_registering), true);

            Map<String, String> params = new HashMap<>();

            params.put("phone", phone);

            params.put("code", code);

            params.put("password", password);

            // The device's ANDROID_ID is sent along with the credentials as device_id.
            params.put("device_id", deviceId);

            String jsonBody = new JSONObject(params).toString();

            Request request = new Request.Builder()

                    .url(baseUrl + "register/")

                    .post(RequestBody.create(

                            jsonBody,

                            MediaType.parse("application/json; charset=utf-8")))

                    .build();

            // The phone is passed along so the callback can store the registration time under it.
            httpClient.newCall(request).enqueue(new RegisterRequestCallback(this, dialog, phone));

        });

        // 去登录

        tvLogin.setOnClickListener(v -> {

            Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);

            startActivity(intent);

            // Finished after starting login, so pressing back from the login screen does not
            // return here.
            finish();

        });

    }
}
