/*
 * Screen for binding or changing the account email. onCreate shows either the masked current email
 * or, if there is none, the masked phone, and switches its title text to match. It then binds four
 * buttons to ChangeEmailTask actions 0 to 3. sendVerificationCode decides whether its input is a
 * phone number or an email, then posts it with the stored token to the matching code endpoint. The
 * server reply goes to SmsCodePromptUtil. The two step layouts and their input fields are kept in
 * fields so that other classes can reach them.
 */
package com.welsarex.miu.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.welsarex.miu.App;
import com.welsarex.miu.R;
import com.welsarex.miu.util.HttpRequestUtil;
import com.welsarex.miu.util.PrefsUtil;
import com.welsarex.miu.util.SmsCodePromptUtil;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.OkHttpClient;

public class ChangeEmailActivity extends AppCompatActivity {
public final String baseUrl = "https://app.example/";
public final OkHttpClient httpClient = new OkHttpClient();
public EditText codeInput;
public EditText newEmailInput;
public TextView sendCodeButton;
public EditText verifyCodeInput;
public TextView verifySendCodeButton;
public android.widget.LinearLayout changeEmailLayout;
public android.widget.LinearLayout verifyEmailLayout;

public static final int DEFAULT_ZERO = 0;

/**
 * 通用点击绑定方法 (使用 unnamed.OptionalHapticRunnableClickListener)
 */
public final void bindClick(int viewId, final Runnable task) {
    android.view.View v = findViewById(viewId);
    if (v != null) {
        // If the view ID is missing from the layout, no listener is bound and no error is raised.
        v.setOnClickListener(new unnamed.OptionalHapticRunnableClickListener(3, task));
    }
}

/**
 * Input is classified as a phone number or an email. Anything matching neither shows an error
 * toast, sends no request and returns false.
 */
public final boolean sendVerificationCode(String input) {
    Log.d("CODE", "准备发送验证码，输入: " + input);
    HashMap<String, String> params = new HashMap<>();
    String url;

    // The phone pattern is checked first: exactly 11 digits, starting with 1 and then 3 to 9, so
    // "13812345678" matches and "12812345678" does not.
    if (input.matches("^1[3-9]\\d{9}$")) {
        url = baseUrl + "user/send_sms_code/";
        params.put("phone", input);
        Log.d("CODE", "识别为手机号，发送URL: " + url);
    } else if (input.matches("^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$")) {
        url = baseUrl + "user/send_email_code/";
        params.put("email", input);
        Log.d("CODE", "识别为邮箱，发送URL: " + url);
    } else {
        Log.e("CODE", "输入不合法: " + input);
        Toast.makeText(this, getString(R.string.error_send_error), Toast.LENGTH_SHORT).show();
        return false;
    }

    // The token is passed on even when it is null or empty; the log line only records whether one
    // exists.
    String token = PrefsUtil.getToken(this);
    Log.d("CODE", "Token present: " + (token != null && !token.isEmpty()));

    HttpRequestUtil.sendRequest(url, "POST", token, params, new HttpRequestUtil.HttpCallback() {
        @Override
        public void onFailure(IOException e) {
            Log.e("CODE", "发送验证码失败（请求失败）", e);
            Toast.makeText(getApplicationContext(), getString(R.string.toast_send_failed), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(String response) {
            Log.d("CODE", "发送验证码成功，服务器返回: " + response);
            SmsCodePromptUtil.showSendCodeResult(ChangeEmailActivity.this, response);
        }
    });
    // true only means the request was issued; whether a code was actually sent is reported later
    // through the callback.
    return true;
}
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate for the inflated views to use it.
		App.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_email);

		TextView tvEmail = (TextView) findViewById(R.id.tv_email);
		codeInput = (EditText) findViewById(R.id.et_code);
		newEmailInput = (EditText) findViewById(R.id.et_new_email);
		sendCodeButton = (TextView) findViewById(R.id.btn_send_code);
		verifyCodeInput = (EditText) findViewById(R.id.et_code_1);
		verifySendCodeButton = (TextView) findViewById(R.id.btn_send_code_1);

		TextView tvPreformChangeEmail = (TextView) findViewById(R.id.btn_preform_change_email);
		changeEmailLayout = (android.widget.LinearLayout) findViewById(R.id.layout_change_email);
		verifyEmailLayout = (android.widget.LinearLayout) findViewById(R.id.layout_verify_email);

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        TextView tvStatusValue = (TextView) findViewById(R.id.tv_email);
        TextView tvVerifyText = (TextView) findViewById(R.id.tv_verify);

        String userEmail = com.welsarex.miu.util.PrefsUtil.getEmail(this);
        String userPhone = com.welsarex.miu.util.PrefsUtil.getPhone(this);
        // An email that is null, empty or the literal text "null" counts as unbound, so the screen
        // switches to the "bind email" title and text.
        if (userEmail == null || userEmail.isEmpty() || "null".equals(userEmail)) {
            // 邮箱为空，显示“绑定邮箱”相关文字
            tvTitle.setText(getString(R.string.title_bind_email));
            tvPreformChangeEmail.setText(getString(R.string.title_bind_email));
            tvVerifyText.setText(getString(R.string.text_verify_phone)); // 关联手机号
            
            String maskedPhone;
            if (userPhone != null && userPhone.length() >= 11) {
                // The first 3 and the last 4 characters are kept: "13812345678" becomes
                // "138****5678".
                maskedPhone = userPhone.substring(0, 3) + "****" + userPhone.substring(7);
            } else {
                // A phone shorter than 11 characters is shown as it is, and a null phone shows the
                // default text.
                maskedPhone = (userPhone != null) ? userPhone : getString(R.string.default_no_phone);
            }
            tvStatusValue.setText(maskedPhone);
        } else {
            // 邮箱存在，维持原样（更新邮箱）
            String maskedEmail = userEmail;
            if (userEmail.contains("@")) {
                int atIndex = userEmail.indexOf("@");
                if (atIndex > 2) {
                    maskedEmail = userEmail.substring(0, 2) + "****" + userEmail.substring(atIndex);
                } else {
                    maskedEmail = userEmail.substring(0, 1) + "****" + userEmail.substring(atIndex);
                }
            }
            tvStatusValue.setText(maskedEmail);
        }

		// The integer passed to ChangeEmailTask selects which button action runs, 0 to 3.
		// Keep each one paired with its button ID.
		bindClick(R.id.btn_send_code_1, new ChangeEmailTask(this, 0));
		bindClick(R.id.btn_preform, new ChangeEmailTask(this, 1));
		bindClick(R.id.btn_send_code, new ChangeEmailTask(this, 2));
		bindClick(R.id.btn_preform_change_email, new ChangeEmailTask(this, 3));

		ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				onBackPressed();
			}
		});
	}

}
