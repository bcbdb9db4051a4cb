/*
 * The screen reads the stored phone and email, shows a masked form of one of them, and offers two
 * actions. Sending a code starts ResendCountDownTimer and issues a GET through HttpRequestUtil,
 * whose reply goes to VerifyCodeCallback. Deleting asks for confirmation and then POSTs JSON with
 * OkHttp, whose reply goes to AccountDeleteCallback. Phone is preferred over email both for
 * display and in requests, and null, "" and the literal string "null" all count as absent.
 */
package com.welsarex.miu.activity;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.welsarex.miu.App;
import com.welsarex.miu.R;
import com.welsarex.miu.util.HttpRequestUtil;
import com.welsarex.miu.util.LoadingDialogUtil;
import com.welsarex.miu.util.PrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

// 注销账号界面
// 作用：通过邮箱/手机收到验证码，退回验证账号是否可注销，可注销后执行注销操作
public class DeleteAccountActivity extends AppCompatActivity {

  public static final int DEFAULT_CODE=0;
    public EditText codeInput;
    public TextView sendCodeButton;

    /**
     * One client per activity instance, used only for the delete request. Code sending goes
     * through HttpRequestUtil instead.
     */
    public final OkHttpClient httpClient = new OkHttpClient();
    public final String baseUrl = "https://service.example/";

    /**
     * 获取当前账号的联系信息（优先手机号，其次邮箱）
     */
    public final String getAccountContact() {
        // Returns the phone if it is usable, otherwise the email, otherwise null. Callers must
        // handle the null case.
        String phone = PrefsUtil.getPhone(this);
        String email = PrefsUtil.getEmail(this);

        if (phone != null && !phone.isEmpty() && !"null".equals(phone)) {
            return phone;
        }
        if (email != null && !email.isEmpty() && !"null".equals(email)) {
            return email;
        }

        return null;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that it is in force when the layout is
        // inflated.
        App.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_account);

        // 初始化控件
        codeInput = findViewById(R.id.et_code);
        sendCodeButton = findViewById(R.id.btn_send_code);
        TextView tvAccount = findViewById(R.id.tv_account);

        // 获取手机号和邮箱
        String phone = PrefsUtil.getPhone(this);
        String email = PrefsUtil.getEmail(this);

        // 优先显示手机号中间脱敏，否则显示邮箱，否则显示默认提示
        String accountDisplay;
        if (phone != null && !phone.isEmpty() && !"null".equals(phone)) {
            if (phone.length() >= 11) {
                // Keeps the first three characters and everything from index 7 onward, so
                // 13812345678 becomes 138****5678. A longer number keeps its whole tail after
                // index 7.
                accountDisplay = phone.substring(0, 3) + "****" + phone.substring(7);
            } else {
                accountDisplay = phone; // 手机号长度异常时原样显示
            }
        } else if (email != null && !email.isEmpty() && !"null".equals(email)) {
            if (email.contains("@")) {
                // 邮箱中间脱敏：保留@前2位（过短时1位）和@及后面，中间用****替换
                int atIndex = email.indexOf("@");
                if (atIndex > 2) {
                    accountDisplay = email.substring(0, 2) + "****" + email.substring(atIndex);
                } else {
                    accountDisplay = email.substring(0, 1) + "****" + email.substring(atIndex);
                }
            } else {
                accountDisplay = email;
            }
        } else {
            accountDisplay = getString(com.welsarex.miu.R.string.default_no_contact);
        }
        tvAccount.setText(accountDisplay);

        // 发送验证码按钮
        View sendCodeView = findViewById(R.id.btn_send_code);
        // This is the same view as sendCodeButton, looked up again and null-checked before its
        // listener is set.
        if (sendCodeView != null) {
            sendCodeView.setOnClickListener(v -> sendVerificationCode());
        }

        // 注销账号按钮（先验证再弹确认框）
        View deleteView = findViewById(R.id.btn_delete_account);
        if (deleteView != null) {
            deleteView.setOnClickListener(v -> deleteAccount());
        }

        // 返回按钮点击事件：关闭当前Activity，返回到上一个页面
        findViewById(com.welsarex.miu.R.id.iv_back).setOnClickListener(new AccountBackClickListener(this));
    }

    // 发送验证码
    private void sendVerificationCode() {
        // The contact is URL-encoded so that the @ in an email or a leading + in a phone number
        // survives in the query string.
        String action = "delete";
        String contact = getAccountContact();
        // With no contact, no countdown starts and no request is sent.
        if (contact == null) {
            Toast.makeText(this, getString(R.string.default_no_contact), Toast.LENGTH_SHORT).show();
            return;
        }

        // 启动60秒倒计时
        new ResendCountDownTimer(this, sendCodeButton).start();

        // No token is sent with this request. The countdown has already started, so the button
        // stays locked for 60 seconds even if the send fails.
        HttpRequestUtil.sendRequest(
                baseUrl + "misc/send_code/?contact=" + Uri.encode(contact) + "&action=" + action,
                "GET",
                null,
                null,
                new VerifyCodeCallback(this)
        );
    }



    // 注销账号
    private void deleteAccount() {
        // Contact may be null here. Only the code is checked before the dialog opens.
        String contact = getAccountContact();
        String code = codeInput.getText().toString().trim();
        if (code.isEmpty()) {
            Toast.makeText(this, getString(R.string.error_sms_code_empty), Toast.LENGTH_SHORT).show();
            return;
        }

        // 显示二次确认对话框
        new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_title_delete_account)
                .setMessage(R.string.dialog_message_delete_account)
                .setPositiveButton(R.string.text_confirm, (dialog, which) -> {
                    JSONObject params = new JSONObject();
                    try {
                        params.put("contact", contact);
                        // A contact containing @ is sent as email. Anything else, null included,
                        // is sent as phone.
                        params.put("contact_type", (contact!=null&&contact.contains("@")) ? "email" : "phone");
                        params.put("sms_code", code);
                    } catch (JSONException e) {
                        Log.e("DELETE_ACCOUNT", "JSON组装失败", e);
                        Toast.makeText(this, getString(R.string.error_operation_failed), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    RequestBody body = RequestBody.create(
                            MediaType.parse("application/json; charset=utf-8"),
                            params.toString()
                    );
                    Request request = new Request.Builder()
                            .url(baseUrl + "misc/delete/")
                            .post(body)
                            .build();

                    // enqueue returns at once, and the outcome arrives later in
                    // AccountDeleteCallback on an OkHttp thread.
                    httpClient.newCall(request).enqueue(new AccountDeleteCallback(this));
                })
                .setNegativeButton(R.string.text_cancel, null)
                .show();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Closes any loading dialog still shown through LoadingDialogUtil when the screen is
        // destroyed.
        LoadingDialogUtil.dismissLoading();
    }
}
