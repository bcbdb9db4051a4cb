/*
 * Sets up the login screen. It looks up the phone, code and password inputs, starts two staggered
 * pulse animations on decorative bubbles, and attaches a listener to each control, handing every
 * listener this activity, so the public fields here are the state they can reach. Those fields
 * hold the HTTP client, the resend countdown, the current login mode and the Credential Manager
 * objects, which are created at the end of onCreate. onDestroy cancels any running countdown, and
 * a back press returns result code 0 before closing.
 */
package com.welsarex.miu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.credentials.CredentialManagerImpl;

import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.material.textfield.TextInputLayout;
import com.welsarex.miu.App;
import com.welsarex.miu.R;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

import unnamed.ClickActionListener;
import unnamed.LoginLinkClickListener;

public class LoginActivity extends AppCompatActivity {

    // 请根据实际环境修改后端API地址
    public final String baseUrl = "https://backend.example/";

    /**
     * One OkHttp client per screen, so every request made through it shares one connection pool
     * and dispatcher.
     */
    public final OkHttpClient httpClient = new OkHttpClient();
    /**
     * Null until a countdown is assigned; onDestroy cancels and clears it.
     */
    public CountDownTimer countDownTimer;
    /**
     * True while the code login is shown; the switch link toggles it to the password login.
     */
    public boolean codeLoginMode = true;

    // serverClientId 是从 Google Cloud Console 获取的 Web 客户端 ID
    public final String serverClientId = "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so whatever it changes is in place before
        // the layout is inflated.
        App.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        EditText etPhone = findViewById(R.id.et_phone);
        TextInputLayout tilAccount = findViewById(R.id.til_account);
        EditText etCode = findViewById(R.id.et_code);
        EditText etPassword = findViewById(R.id.et_password);
        TextView tvSwitchLogin = findViewById(R.id.tv_switch_login);
        View layoutCode = findViewById(R.id.code_layout);
        View layoutPassword = findViewById(R.id.password_layout);
        CheckBox cbAgree = findViewById(R.id.cb_agree);
        Button btnSendCode = findViewById(R.id.btn_send_code);
        View btnLogin = findViewById(R.id.btn_login);
        Button btnCancel = findViewById(R.id.btn_cancel);
        TextView tvUserAgreement = findViewById(R.id.tv_user_agreement);
        TextView tvPrivacyPolicy = findViewById(R.id.tv_privacy_policy);
        ImageButton btnGoogleLogin = findViewById(R.id.btn_google_login);

        // 气泡动画
        View bubble1 = findViewById(R.id.bubble_1);
        View bubble2 = findViewById(R.id.bubble_2);
        // Each bubble gets its own Animation instance because the two need different start
        // offsets: the second pulse begins 400 ms after the first.
        Animation pulse1 = AnimationUtils.loadAnimation(this, R.anim.breath_pulse);
        Animation pulse2 = AnimationUtils.loadAnimation(this, R.anim.breath_pulse);
        pulse1.setStartOffset(0);
        pulse2.setStartOffset(400);
        if (bubble1 != null) bubble1.startAnimation(pulse1);
        if (bubble2 != null) bubble2.startAnimation(pulse2);

        btnGoogleLogin.setVisibility(View.GONE);

        tvUserAgreement.setOnClickListener(new LoginLinkClickListener(this, 0));
        tvPrivacyPolicy.setOnClickListener(new LoginLinkClickListener(this, 1));
        tvSwitchLogin.setOnClickListener(new ClickActionListener(this, layoutCode, layoutPassword, tvSwitchLogin, 9));
        btnSendCode.setOnClickListener(new ButtonClickHandler(0, this, cbAgree, etPhone, btnSendCode));
        btnLogin.setOnClickListener(new LoginClickListener(this, etPhone, etCode, etPassword, cbAgree));
        btnCancel.setOnClickListener(new LoginLinkClickListener(this, 2));
        btnGoogleLogin.setOnClickListener(new MultiActionClickListener(this, 2, cbAgree));

        // 初始化 Credential Manager
        credentialManager = new CredentialManagerImpl(this);
        // A single-thread executor runs submitted tasks one at a time, in submission order.
        executor = Executors.newSingleThreadExecutor();

        // 构建 Google 登录选项
        String nonce = UUID.randomUUID().toString();

        // The random UUID nonce is generated anew on each onCreate, so a recreated screen builds
        // its sign-in option with a different value.
        signInOption = new GetSignInWithGoogleOption.Builder(serverClientId)
                .setNonce(nonce)
                .build();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check covers screens where no countdown was started; cancelling stops the timer from
        // updating the button after the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * These three are assigned only at the end of onCreate and are null before that.
     */
    public CredentialManagerImpl credentialManager;
    public ExecutorService executor;
    public GetSignInWithGoogleOption signInOption;

    @Override
    public void onBackPressed() {
        Intent result = new Intent();
        // The empty Intent carries no extras; result code 0 has the same value as RESULT_CANCELED.
        setResult(RESULT_CODE_DEFAULT, result); // 返回结果码
        super.onBackPressed(); // 关闭当前 Activity
    }

    public final static int RESULT_CODE_DEFAULT = 0;
    public final static int ERROR_CODE_UNKNOWN = 0;

}
