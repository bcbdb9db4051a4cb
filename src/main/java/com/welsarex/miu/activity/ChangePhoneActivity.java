/*
 * Shows the account's current phone, masked. When no phone is stored, it switches the screen to
 * binding a phone and shows the masked email instead. Four ChangePhoneRunnable instances, told
 * apart only by their integer, are bound to the verify-send, verify-submit, new-code-send and
 * change/bind buttons. They read the input, button and layout fields filled in onCreate.
 * sendVerificationCode picks the phone or email endpoint from the input's format, posts it with
 * the stored token through HttpRequestUtil, and reports the result through PhoneSendCodeCallback.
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

import java.util.HashMap;

import okhttp3.OkHttpClient;

import unnamed.CommonUtils;
import unnamed.OptionalHapticRunnableClickListener;

/**
 * 更换手机号：绑定或更换手机号，发送验证码。
 */
public class ChangePhoneActivity extends AppCompatActivity {
   public static final int DEFAULT_INT = 0;
   public final OkHttpClient httpClient = new OkHttpClient();
   public final String baseUrl = "https://app-server.example/";

   public EditText codeInput, newPhoneInput;
   public TextView sendCodeButton, verifyCodeButton;
   public EditText verifyCodeInput;
   public LinearLayout changePhoneLayout, verifyPhoneLayout;

   /**
    * A missing view is skipped without error, so a layout lacking one of these buttons just leaves
    * that action unbound.
    */
   public final void bindClickListener(int id, Runnable action) {
      View view = findViewById(id);
      if (view != null) {
         view.setOnClickListener(new OptionalHapticRunnableClickListener(5, action));
      }
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      App.applyTheme(this);
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_change_phone);

      TextView textView = findViewById(R.id.tv_phone);
      codeInput = findViewById(R.id.et_code);
      newPhoneInput = findViewById(R.id.et_new_phone);
      sendCodeButton = findViewById(R.id.btn_send_code);
      verifyCodeInput = findViewById(R.id.et_code_1);
      verifyCodeButton = findViewById(R.id.btn_send_code_1);
      changePhoneLayout = findViewById(R.id.layout_change_phone);
      verifyPhoneLayout = findViewById(R.id.layout_verify_phone);

      TextView phoneTextView = findViewById(R.id.tv_phone);
      TextView titleText = findViewById(R.id.tv_title);
      TextView verifyText = findViewById(R.id.tv_verify);
      String phone = PrefsUtil.getPhone(this);
      String email = PrefsUtil.getEmail(this);
      String contact;
      // A phone that is null, empty or the text "null" puts the screen into bind mode. In that
      // mode the title and action button switch to the bind-phone text, and the verify prompt asks
      // for the email.
      if (phone != null && !phone.isEmpty() && !"null".equals(phone)) {
         contact = phone;
         // Phones of 11 or more characters are rebuilt from the range 0–3, the "****" mask and the
         // tail from index 7. Shorter ones keep the unmasked value assigned just above.
         if (phone.length() >= 11) {
            StringBuilder builder = new StringBuilder();
            CommonUtils.appendRangeAndSuffix(0, 3, phone, "****", builder);
            contact = CommonUtils.appendSubstringFrom(7, phone, builder);
         }
         phoneTextView.setText(contact);

      } else {
         titleText.setText(getString(R.string.title_bind_phone));
         ((TextView) findViewById(R.id.btn_preform_change_phone)).setText(getString(R.string.title_bind_phone));
         verifyText.setText(getString(R.string.verify_email_first));
         contact = email;
         if (email != null && email.contains("@")) {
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
            phoneTextView.setText(contact);
         } else {
            phoneTextView.setText(contact);
         }

      }
      bindClickListener(R.id.btn_send_code_1, new ChangePhoneRunnable(this, 0));
      bindClickListener(R.id.btn_preform, new ChangePhoneRunnable(this, 1));
      bindClickListener(R.id.btn_send_code, new ChangePhoneRunnable(this, 2));
      bindClickListener(R.id.btn_preform_change_phone, new ChangePhoneRunnable(this, 3));
      ImageView backBtn = findViewById(R.id.iv_back);
      backBtn.setOnClickListener(new PhoneBackClickListener(this));
   }

   /**
    * Despite the parameter name, the value may be a phone or an email. The phone pattern is tested
    * first. Returns false when nothing is sent.
    */
   public final boolean sendVerificationCode(String email) {
      Log.d("CODE", "准备发送验证码，输入: " + email);
      HashMap<String, String> params = new HashMap<>();
      String url;
      // The phone pattern accepts exactly 11 digits starting with 1 followed by a digit from 3 to
      // 9, e.g. "13812345678". "12812345678" fails it and is then tested as an email. Null fails
      // both tests and reaches the error branch.
      if (email != null && email.matches("^1[3-9]\\d{9}$")) {
         url = baseUrl + "user/send_sms_code/";
         params.put("phone", email);
         Log.d("CODE", "识别为手机号，发送URL: " + url);
      } else if (email != null && email.matches("^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$")) {
         url = baseUrl + "user/send_email_code/";
         params.put("email", email);
         Log.d("CODE", "识别为邮箱，发送URL: " + url);
      } else {
         Log.e("CODE", "输入不合法: " + email);
         Toast.makeText(this, getString(R.string.error_send_error), Toast.LENGTH_SHORT).show();
         return false;
      }

      String token = PrefsUtil.getToken(this);

      HttpRequestUtil.sendRequest(
              url,
              "POST",
              token,
              params,
              new PhoneSendCodeCallback(this)
      );
      // True only means the request was dispatched. Whether the server actually sent a code
      // becomes known later, in PhoneSendCodeCallback.
      return true;
   }
}
