/*
 * Screen for the user's invite code, its expiry, invite records and a description text. onCreate
 * first checks the stored token. Without one it hides the invite controls, fetches only the
 * description and returns, so no code button gets a listener. With a token it wires the copy,
 * submit and regenerate buttons, shows the code saved in user_prefs, and sends requests for the
 * invite records, the current code with its expiry, and the description. Their results reach the
 * views through ResponseRunnable on the UI thread. showInviteCodeInfo fills in the code and days
 * left, and the submit input is hidden once registration is more than three full days old.
 */
package com.welsarex.miu.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welsarex.miu.App;
import com.welsarex.miu.R;
import com.welsarex.miu.adapter.InviteRecordAdapter;
import com.welsarex.miu.util.HttpRequestUtil;
import com.welsarex.miu.util.PrefsUtil;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonUtils;
import unnamed.InviteClickHandler;

public class InviteCodeActivity extends AppCompatActivity {

    public static final int defaultInt = 0;
    public EditText etInviteCode;
    public TextView tvSure;
    public TextView tvCopy;
    public TextView btnRegenerateInviteCode;
    public TextView tvExpirationTime;
    public TextView tvExpirationStatus;
    public LinearLayout lyInviteEt;
    public TextView tvInviteCode;
    public TextView tvInviteDescription;
    /**
     * Updated by showInviteCodeInfo, which stores both values even when it leaves the visible code
     * text unchanged.
     */
    public String currentInviteCode = "";
    public String currentExpiresAt = "";
    public String defaultCreatedAt = "";
    public RecyclerView rvInviteRecord;
    /**
     * Created with an empty list that is assigned straight to the records field before setAdapter.
     */
    public InviteRecordAdapter inviteRecordAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so it is in place when the window and layout
        // are created.
        App.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_code);

        // 初始化视图
        etInviteCode =findViewById(R.id.et_invite_code);
        tvSure =findViewById(R.id.btn_sure);
        tvCopy =findViewById(R.id.btn_copy);
        btnRegenerateInviteCode =findViewById(R.id.btn_regenerate_invite_code);
        tvExpirationTime =findViewById(R.id.tv_expiration_time);
        tvExpirationStatus =findViewById(R.id.tv_expiration_status);
        lyInviteEt=findViewById(R.id.ly_invite_et);
        tvInviteCode=findViewById(R.id.tv_invite_code);
        tvInviteDescription=findViewById(R.id.tv_invite_description);

        // 设置返回按钮
        ImageView back=findViewById(R.id.iv_back);
        back.setOnClickListener(new InviteClickHandler(this, 0));

        // 判断是否登录，决定显示邀请码模块还是提示文案
        String token = PrefsUtil.getToken(this);
        // A null or empty token counts as a guest.
        if (TextUtils.isEmpty(token)) {
            // 未登录（游客），隐藏邀请码、输入框、按钮，显示 R.string.login_to_get
            tvInviteCode.setText(getString(R.string.login_to_get));
            tvExpirationTime.setVisibility(View.GONE);
            tvExpirationStatus.setVisibility(View.GONE);
            
            // 隐藏包含过期时间的布局
            View parentLayout = (View) tvExpirationTime.getParent();
            if (parentLayout != null) {
                parentLayout.setVisibility(View.GONE);
            }
            
            tvCopy.setVisibility(View.GONE);
            btnRegenerateInviteCode.setVisibility(View.GONE);
            lyInviteEt.setVisibility(View.GONE);
            tvSure.setVisibility(View.GONE);
            
            // 隐藏整个邀请码模块
            LinearLayout lyInviteBlock = findViewById(R.id.layout_invite_block);
            if (lyInviteBlock != null) {
                lyInviteBlock.setVisibility(View.GONE);
            }
            
            // 请求获取邀请码说明
            HttpRequestUtil.sendRequest(
                    "https://backend.example/misc/get_app_text/",
                    "GET",
                    null,
                    CommonUtils.singletonMap("key", "invite_description"),
                    new HttpRequestUtil.HttpCallback() {
                        @Override
                        public void onFailure(IOException e) {
                            Log.e("getInviteDescription", getString(R.string.get_failed) + e.getMessage());
                        }

                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONObject result = new JSONObject(response);
                                String content = result.optString("content", "").trim();
                                // Content that is blank after trimming is dropped, so the
                                // description view keeps its current text.
                                if (!content.isEmpty()) {
                                    runOnUiThread(new ResponseRunnable(InviteCodeActivity.this, 19, content));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
            // Returning here leaves the copy, submit and regenerate buttons without listeners and
            // skips the three-day check.
            return;
        }

        // 复制邀请码（已登录）
        tvCopy.setOnClickListener(new InviteClickHandler(this, 1));

        // Submit and regenerate share InviteCodeClickListener and are told apart only by its
        // integer argument.
        tvSure.setOnClickListener(new InviteCodeClickListener(this, 0));

        // 从 SharedPreferences 中获取当前的 invite_code 并设置到 tvInviteCode 中
        SharedPreferences prefs = getSharedPreferences("user_prefs", MODE_PRIVATE);
        // The saved code is shown at once. showInviteCodeInfo replaces it only with a non-empty
        // display code.
        String inviteCode = prefs.getString("invite_code", "");
        tvInviteCode.setText(inviteCode);

        // 初始状态：过期时间显示 placeholder_dash，过期状态隐藏
        tvExpirationTime.setText(getString(R.string.placeholder_dash));
        tvExpirationStatus.setVisibility(View.GONE);

        // 注册重新生成邀请码按钮的点击事件
        btnRegenerateInviteCode.setOnClickListener(new InviteCodeClickListener(this, 1));

        // 初始化邀请记录 RecyclerView
        rvInviteRecord = findViewById(R.id.rv_invite_record);
        rvInviteRecord.setLayoutManager(new LinearLayoutManager(this));
        
        // 初始化空数据适配器
        ArrayList inviteRecords = new ArrayList<>();
        inviteRecordAdapter = new InviteRecordAdapter();
        inviteRecordAdapter.records = inviteRecords;
        rvInviteRecord.setAdapter(inviteRecordAdapter);

        // 请求获取邀请记录
        HttpRequestUtil.sendRequest(
                "https://backend.example/misc/get_invite_record/",
                "GET",
                PrefsUtil.getToken(this),
                null,
                new HttpRequestUtil.HttpCallback() {
                    @Override
                    public void onSuccess(String body) {
                        runOnUiThread(new ResponseRunnable(InviteCodeActivity.this, 20, body));
                    }

                    @Override
                    public void onFailure(IOException e) {
                        // A failure of the records request is also posted to the UI thread,
                        // whereas a failure of the current-code request below is only logged.
                        runOnUiThread(new ResponseRunnable(InviteCodeActivity.this, 21, e));
                    }
                }
        );

        // 请求获取当前邀请码和过期时间
        HttpRequestUtil.sendRequest(
                "https://backend.example/misc/get_current_invite_code/",
                "GET",
                PrefsUtil.getToken(this),
                null,
                new HttpRequestUtil.HttpCallback() {
                    @Override
                    public void onSuccess(String body) {
                        runOnUiThread(new ResponseRunnable(InviteCodeActivity.this, 22, body));
                    }

                    @Override
                    public void onFailure(IOException e) {
                        Log.e("InviteCodeActivity", getString(R.string.get_failed) + e.getMessage());
                    }
                }
        );

        // 请求获取邀请码说明
        Map<String, String> params = new HashMap<>();
        params.put("key", "invite_description");
        
        HttpRequestUtil.sendRequest(
                "https://backend.example/misc/get_app_text/",
                "GET",
                null,
                params,
                new HttpRequestUtil.HttpCallback() {
                    @Override
                    public void onFailure(IOException e) {
                        Log.e("getInviteDescription", getString(R.string.get_failed) + e.getMessage());
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject result = new JSONObject(response);
                            String content = result.optString("content", "").trim();
                            
                            if (!content.isEmpty()) {
                                runOnUiThread(new ResponseRunnable(InviteCodeActivity.this, 19, content));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

        // 判断注册时间，如果超过3天，则不显示输入框和确定按钮
        SharedPreferences sharedPreferences = getSharedPreferences("user_prefs", MODE_PRIVATE);
        String registerTimeString = sharedPreferences.getString("registered_at", "");

        // A missing or empty registration time leaves the input box and submit button visible.
        if (!TextUtils.isEmpty(registerTimeString)) {
            try {
                // The time is parsed in the device's default time zone. A string that does not
                // match throws ParseException, which is logged and keeps the input visible.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                Date registerDate = sdf.parse(registerTimeString);
                if (registerDate != null) {
                    Date now = new Date();
                    boolean isMoreThanThreeDays = checkTimeDiff(registerDate, now);

                    if (isMoreThanThreeDays) {
                        // 隐藏输入框和确定按钮

                        if (lyInviteEt != null) {
                            lyInviteEt.setVisibility(View.GONE);
                        }
                        if (tvSure != null) {
                            tvSure.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (ParseException e) {
                Log.e("InviteCodeActivity", "解析注册时间失败: " + e.getMessage());
            }
        }
    }

    /**
     * 显示邀请码及剩余有效天数，过期时间为空或无法解析时显示 placeholder_dash
     */
    public static void showInviteCodeInfo(InviteCodeActivity activity, String displayCode, String inviteCode, String expiresAt) {
        // An empty display code keeps the text already shown, such as the code loaded from
        // user_prefs.
        if (!TextUtils.isEmpty(displayCode)) {
            activity.tvInviteCode.setText(displayCode);
        }
        activity.currentInviteCode = inviteCode;
        activity.currentExpiresAt = expiresAt;
        // With no expiry, the screen shows the dash and hides the expired label.
        if (TextUtils.isEmpty(expiresAt)) {
            activity.tvExpirationTime.setVisibility(View.VISIBLE);
            activity.tvExpirationTime.setText(activity.getString(R.string.placeholder_dash));
            activity.tvExpirationStatus.setVisibility(View.GONE);
            return;
        }
        try {
            Date expireDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(expiresAt);
            Date now = new Date();
            // An expiry equal to or earlier than now counts as expired.
            if (expireDate != null && expireDate.after(now)) {
                long diff = expireDate.getTime() - now.getTime();
                // 不足一天按一天计
                long days = diff / 86400000L;
                if (diff % 86400000L != 0L) {
                    days += 1L;
                }
                long remainingDays = days > 0L ? days : 1L;
                activity.tvExpirationStatus.setVisibility(View.GONE);
                activity.tvExpirationTime.setVisibility(View.VISIBLE);
                activity.tvExpirationTime.setText(activity.getString(R.string.invite_remaining_days_format, remainingDays));
                return;
            }
            // 已过期
            activity.tvExpirationTime.setVisibility(View.GONE);
            activity.tvExpirationStatus.setVisibility(View.VISIBLE);
        } catch (ParseException e) {
            Log.e("InviteCodeActivity", "解析过期时间失败: " + e.getMessage(), e);
            // An unparseable expiry falls back to the dash, just like an empty one.
            activity.tvExpirationTime.setVisibility(View.VISIBLE);
            activity.tvExpirationTime.setText(activity.getString(R.string.placeholder_dash));
            activity.tvExpirationStatus.setVisibility(View.GONE);
        }
    }

    /**
     * 检查两个时间差是否超过3天
     */
    private boolean checkTimeDiff(Date startDate, Date endDate) {
        // Integer division drops partial days, so the result is true only from four full days on.
        // Example: 3 days 23 hours gives 3 and false, while 4 days gives true. A registration time
        // later than now gives a negative diff and false.
        long diff = endDate.getTime() - startDate.getTime();
        // 将毫秒转换为天
        long days = diff / (24 * 60 * 60 * 1000);
        return days > 3;
    }
}
