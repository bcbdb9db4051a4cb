/*
 * Runs the feedback screen. It collects a feedback type, text, contact, up to three screenshots
 * and an optional log, then posts them as one multipart form through OkHttp. onCreate binds the
 * views and starts requests through HttpRequestUtil for the FAQ chips, the official contact texts
 * and the reply-status dot. Their callback classes write results back into this activity's public
 * fields. selectedImages is shared by the picker result, the preview row, the remove listeners and
 * the upload, so its positions must stay consistent between them. onResume refreshes the reply
 * dot.
 */
package com.welsarex.miu.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.welsarex.miu.App;
import com.welsarex.miu.R;
import com.welsarex.miu.util.DeviceUtils;
import com.welsarex.miu.util.HttpRequestUtil;
import com.welsarex.miu.util.PrefsUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import unnamed.CommonUtils;
import unnamed.FeedbackClickListener;
import unnamed.FeedbackResultConsumer;
import unnamed.FeedbackRunnable;
import unnamed.SwitchChangeListener;
import unnamed.SwitchCheckedListener;

public class FeedbackActivity extends AppCompatActivity {

    public EditText feedbackContent, contactInput;
    public LinearLayout imagesLayout;

    // 状态控制变量
    public static final int DEFAULT_INDEX;
    /**
     * Starts as an empty string rather than null, so updateContactViews can call isEmpty before
     * any contact text has arrived. qqNumber follows the same rule.
     */
    public String onlineContactUrl = "";
    public CheckBox bugCheckBox, suggestionCheckBox, experienceCheckBox;

    static {
        // Zero, so expressions such as DEFAULT_INDEX + 2 below are just the plain integers 2, 1, 4
        // and 0.
        DEFAULT_INDEX = 0;
    }

    public CheckBox sendLogCheckBox; // 发送日志按钮
    /**
     * Holds at most three entries; the picker and the preview row both enforce that limit. List
     * positions double as remove-button positions and upload file names.
     */
    public final ArrayList<Uri> selectedImages = new ArrayList<>();  // 绑定UI的图片URI

    // FAQ 容器
    public LinearLayout faqContainer;

    // 官方联系方式绑定
    public LinearLayout officialContactBox, officialWechatRow, officialQqRow;
    public TextView officialWechatText, officialQqText, officialQqLabel, onlineContactButton;

    /**
     * One client serves every upload. The GET requests go through HttpRequestUtil instead.
     */
    public final OkHttpClient httpClient = new OkHttpClient();  // OkHttp 客户端
    /**
     * Each endpoint is built by appending a path with a trailing slash to this base.
     */
    public final String baseUrl = "https://api.example/";    // API基地址

    public String qqNumber = "";

    // 消息图标与红点
    public ImageView messageIcon;
    public View unreadDot;


    public final void copyToClipboard(String text) {
        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // With no clipboard service nothing is copied and no toast is shown.
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("contact", text));
            Toast.makeText(this, getString(R.string.msg_copy_success), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * dp转px
     */
    public final int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. At density 2.75, 8dp gives
        // 22.5, so 22, and 6dp gives 17.0, so 17.
        return (int) (dp * density + 0.5f);
    }


    /**
     * 从后端获取应用文案内容
     */
    public final void fetchAppText(String key, Consumer<String> callback) {
        String url = baseUrl + "misc/get_app_text/";

        // The key travels as the single query parameter of the GET request.
        HashMap<String, String> params = CommonUtils.singletonMap("key", key);

        // This callback passes the trimmed "content" field to the consumer, or an empty string
        // when the field is missing or the body is not JSON.
        HttpRequestUtil.HttpCallback cb = new FeedbackAppTextCallback(this, callback);

        HttpRequestUtil.sendRequest(url, "GET", null, params, cb);
    }


    /**
     * 从后端加载反馈记录
     */
    public final void loadFeedbackRecords() {
        String token = PrefsUtil.getToken(this);
        // Returns early when the message views are not bound, so this must run after onCreate has
        // looked them up.
        if (unreadDot == null || messageIcon == null) return;

        // Posted on every call that passes the view check, even when no token exists and no
        // request follows.
        runOnUiThread(new FeedbackRunnable(this, 0));

        // Without a login token no records are requested, so the dot is driven only by the
        // runnable posted above.
        if (token == null || token.isEmpty()) return;

        String url = baseUrl + "misc/get_feedback_list/";

        // This callback works out the unread-reply and has-reply flags from the record list.
        HttpRequestUtil.HttpCallback cb = new FeedbackReplyStatusCallback(this);

        HttpRequestUtil.sendRequest(url, "GET", token, null, cb);
    }

    /**
     * 更新联系方式显示
     */
    public final void updateContactViews() {
        if (officialQqRow == null) return;
        boolean qqEmpty = qqNumber.isEmpty();
        boolean onlineEmpty = onlineContactUrl.isEmpty();
        // If neither QQ nor the online URL is known yet, the views keep their current state. This
        // covers calls made before any contact text arrives.
        if (qqEmpty && onlineEmpty) {
            return;
        }
        if (officialQqLabel != null) {
            officialQqLabel.setVisibility(qqEmpty ? View.GONE : View.VISIBLE);
        }
        if (officialQqText != null) {
            officialQqText.setVisibility(qqEmpty ? View.GONE : View.VISIBLE);
            if (!qqEmpty) {
                officialQqText.setText(qqNumber);
            }
        }
        if (!qqEmpty) {
            // The QQ row is clickable only while a number exists. When it is empty the listener is
            // cleared, so an earlier number cannot be acted on.
            officialQqRow.setOnClickListener(new FeedbackClickListener(this, 1));
        } else {
            officialQqRow.setOnClickListener(null);
        }
        if (onlineContactButton != null) {
            onlineContactButton.setVisibility(onlineEmpty ? View.GONE : View.VISIBLE);
            if (!onlineEmpty) {
                onlineContactButton.setOnClickListener(new FeedbackClickListener(this, 2));
            }
        }
        // The QQ row and the contact box are shown even when only the online URL exists. In that
        // case only the online button inside is visible.
        officialQqRow.setVisibility(View.VISIBLE);
        if (officialContactBox != null) {
            officialContactBox.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 提交反馈内容到后台
     */
    public final void submitFeedback(String url, String token, String type, String content, String contact, File logFile) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        // FORM gives multipart/form-data, so text fields and files travel in one POST.
        builder.setType(MultipartBody.FORM);

        // 添加基本表单字段
        builder.addFormDataPart("type", type);
        builder.addFormDataPart("content", content);
        builder.addFormDataPart("contact", contact);

        // 添加版本与设备信息字段
        String appVersion = "unknown";
        // If the package lookup fails or has no versionName, "unknown" is sent.
        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            if (pinfo != null && pinfo.versionName != null) {
                appVersion = pinfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException ignored) {}
        builder.addFormDataPart("app_version", appVersion);
        builder.addFormDataPart("device_model", DeviceUtils.getDeviceModel());
        builder.addFormDataPart("os_version", DeviceUtils.getOsVersion());

        // 添加日志文件
        if (logFile != null && logFile.exists()) {
            // A null media type still lets the part be built, so an invalid type string cannot
            // block the log upload.
            MediaType txtMediaType = null;
            try {
                txtMediaType = MediaType.get("text/plain");
            } catch (IllegalArgumentException ignored) {}
            builder.addFormDataPart(
                    "log_file",
                    "feedback_log.txt",
                    RequestBody.create(logFile, txtMediaType)
            );
        }

        // 添加图片文件
        for (int i = 0; i < selectedImages.size(); i++) {
            Uri u = selectedImages.get(i);
            try (InputStream is = getContentResolver().openInputStream(u);
                 ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
                if (is != null) {
                    byte[] tmp = new byte[4096];
                    int r;
                    while ((r = is.read(tmp)) > 0) {
                        bos.write(tmp, 0, r);
                    }
                    byte[] data = bos.toByteArray();
                    // continue still closes both streams through try-with-resources. Empty images
                    // add no part.
                    if (data.length == 0) continue;
                    MediaType imgType = null;
                    try {
                        imgType = MediaType.get("image/*");
                    } catch (IllegalArgumentException ignored) {}
                    // Every image uses the repeated part name "images". The file name comes from
                    // the list position, so skipping image 1 sends image_0.jpg and image_2.jpg.
                    builder.addFormDataPart(
                            "images",
                            "image_" + i + ".jpg",
                            RequestBody.create(data, imgType)
                    );
                }
            } catch (Exception e) {
                // 忽略这张图
                Log.e("FeedbackActivity", "读取截图失败: " + e.getMessage());
            }
        }

        RequestBody requestBody = builder.build();
        Request.Builder reqBuilder = new Request.Builder()
                .url(url)
                .post(requestBody);
        // The "Token <token>" header is added only for a non-empty token, so anonymous feedback is
        // posted without it.
        if (token != null && !token.isEmpty()) {
            reqBuilder.addHeader("Authorization", "Token " + token);
        }
        Request request = reqBuilder.build();
        Call call = httpClient.newCall(request);
        // The result is handled in FeedbackUploadCallback, which posts to the UI thread.
        call.enqueue(new FeedbackUploadCallback(this));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results for request code 2001 are handled; the others go to the superclass alone.
        if (requestCode == 2001) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                if (data.getClipData() != null) {
                    // 多选
                    int count = data.getClipData().getItemCount();
                    // Stops adding once three images are held. With two already chosen and four
                    // picked, only the first pick is added.
                    for (int i = 0; i < count && selectedImages.size() < 3; i++) {
                        Uri imageUri = data.getClipData().getItemAt(i).getUri();
                        if (imageUri != null) {
                            selectedImages.add(imageUri);
                        }
                    }
                    // The toast appears whenever a multi-pick leaves the list full, even if every
                    // pick fit. For example, picking three with none chosen still shows it.
                    if (count > 0 && selectedImages.size() >= 3) {
                        Toast.makeText(this, getString(R.string.toast_feedback_max_images), Toast.LENGTH_SHORT).show();
                    }
                } else if (data.getData() != null) {
                    // 单选
                    if (selectedImages.size() < 3) {
                        selectedImages.add(data.getData());
                    }
                }
                // Rebuilds the previews after any OK result, even when nothing was added.
                refreshImagePreviews();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate and setContentView, so the inflated views use the chosen
        // theme.
        App.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        // 按钮与输入框绑定
        TextView submitBtn = findViewById(R.id.btn_submit_feedback);
        feedbackContent = findViewById(R.id.et_feedback_content);
        contactInput = findViewById(R.id.et_contact);

        // 复选框
        bugCheckBox = findViewById(R.id.cb_bug);
        suggestionCheckBox = findViewById(R.id.cb_suggestion);
        experienceCheckBox = findViewById(R.id.cb_experience);
        sendLogCheckBox = findViewById(R.id.cb_send_log);

        // FAQ 容器
        faqContainer = findViewById(R.id.faq_container);

        // 图片栏
        imagesLayout = findViewById(R.id.layout_feedback_images);

        // 官方联系方式
        officialContactBox = findViewById(R.id.box_official_contact);
        officialWechatRow = findViewById(R.id.row_official_wechat);
        officialQqRow = findViewById(R.id.row_official_qq);
        officialWechatText = findViewById(R.id.tv_official_wechat);
        officialQqText = findViewById(R.id.tv_official_qq);
        officialQqLabel = findViewById(R.id.tv_official_qq_label);
        onlineContactButton = findViewById(R.id.btn_online_contact);

        // 初始化类型复选框监听
        {
            CheckBox[] cbs = {suggestionCheckBox, experienceCheckBox};
            CheckBox selfOrLast = bugCheckBox;
            // The type listeners are installed only when both the bug box and the log box exist.
            // The bug box gets index 2 with the other two boxes, and each of those gets the bug
            // box and index 1.
            if (selfOrLast != null && sendLogCheckBox != null) {
                selfOrLast.setOnCheckedChangeListener(new SwitchChangeListener(this, DEFAULT_INDEX + 2, cbs));
                for (int i = 0; i < cbs.length; i++) {
                    CheckBox cb = cbs[i];
                    if (cb == null) continue;
                    cb.setOnCheckedChangeListener(new SwitchCheckedListener(this, selfOrLast, cbs, DEFAULT_INDEX + 1));
                }
            }
        }

        // 加载FAQ
        {
            String faqUrl = baseUrl + "misc/get_faq_list/";
            HttpRequestUtil.HttpCallback faqCallback = new FaqChipsCallback(this);

            // The FAQ request sends the token when one is stored; otherwise it is sent without
            // one.
            HttpRequestUtil.sendRequest(faqUrl, "GET", PrefsUtil.getToken(this), null, faqCallback);
        }

        // 加载联系方式
        if (officialContactBox != null) {
            // The three requests are independent, and their consumers (indexes 0, 1, 2) may
            // complete in any order. None are sent when the contact box is absent from the layout.
            fetchAppText("wechat", new FeedbackResultConsumer(this, 0));
            fetchAppText("qq", new FeedbackResultConsumer(this, 1));
            fetchAppText("online_contact_url", new FeedbackResultConsumer(this, 2));
        }

        // 绑定图片选择（+号）
        refreshImagePreviews();

        // 提交按钮事件
        Runnable extendedAction = new unnamed.FeedbackRunnable(this, DEFAULT_INDEX + 1);
        View submitView = findViewById(R.id.btn_submit_feedback);
        // The submit view's click is routed through SingleTargetClickListener, which wraps
        // FeedbackRunnable with index 1, using index 4.
        if (submitView != null) submitView.setOnClickListener(new unnamed.SingleTargetClickListener(extendedAction, DEFAULT_INDEX + 4));

        // 返回按钮
        ImageView backBtn = findViewById(R.id.iv_back);
        // Unlike the other views, backBtn is not null-checked, so the layout must contain iv_back.
        backBtn.setOnClickListener(new FeedbackBackClickListener(this));

        // 绑定消息按钮/红点
        messageIcon = findViewById(R.id.iv_feedback_message);
        unreadDot = findViewById(R.id.view_feedback_unread_dot);
        if (messageIcon != null) {
            // FeedbackClickListener is shared by index: 0 for the add tile, 1 for the QQ row, 2
            // for the online button, 3 for this icon.
            messageIcon.setOnClickListener(new FeedbackClickListener(this, 3));
        }

        // 初次加载反馈记录（用于红点）
        loadFeedbackRecords();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // 返回页面时重新加载反馈记录
        loadFeedbackRecords();
    }

    /**
     * 刷新图片预览
     */
    public final void refreshImagePreviews() {
        if (imagesLayout == null) return;
        // The whole row is rebuilt on every call, so each remove button's index matches the
        // image's current list position.
        imagesLayout.removeAllViews();

        // Tiles are 64dp square with an 8dp gap to their right.
        int imgSize = dpToPx(64);
        int margin = dpToPx(8);

        for (int i = 0; i < selectedImages.size(); i++) {
            Uri u = selectedImages.get(i);

            FrameLayout frame = new FrameLayout(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imgSize, imgSize);
            lp.setMargins(0, 0, margin, 0);
            frame.setLayoutParams(lp);

            ImageView thumb = new ImageView(this);
            FrameLayout.LayoutParams thumbLp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            );
            thumb.setLayoutParams(thumbLp);
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumb.setBackgroundResource(R.drawable.item_block);
            thumb.setImageURI(u);
            frame.addView(thumb);

            ImageView removeIcon = new ImageView(this);
            int removeSize = dpToPx(16);
            FrameLayout.LayoutParams removeLp = new FrameLayout.LayoutParams(removeSize, removeSize);
            removeLp.gravity = Gravity.END | Gravity.TOP;
            removeLp.setMargins(0, dpToPx(2), dpToPx(2), 0);
            removeIcon.setLayoutParams(removeLp);
            removeIcon.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            removeIcon.setImageAlpha(255);
            removeIcon.setColorFilter(Color.argb(255, 255, 68, 68));
            // The index is captured per tile. It stays valid because every removal calls this
            // method again and rebuilds the tiles.
            removeIcon.setOnClickListener(new FeedbackImageRemoveClickListener(this, i));
            frame.addView(removeIcon);

            imagesLayout.addView(frame);
        }

        // The add tile appears only while fewer than three images are held, so the row never
        // exceeds three tiles.
        if (selectedImages.size() < 3) {
            ImageView plus = new ImageView(this);
            LinearLayout.LayoutParams plusLp = new LinearLayout.LayoutParams(imgSize, imgSize);
            // The add tile gets the right gap only when thumbnails precede it; alone it has no
            // margin.
            if (!selectedImages.isEmpty()) {
                plusLp.setMargins(0, 0, margin, 0);
            }
            plus.setLayoutParams(plusLp);
            plus.setScaleType(ImageView.ScaleType.CENTER);
            plus.setBackgroundResource(R.drawable.item_block);
            plus.setImageResource(android.R.drawable.ic_input_add);
            plus.setColorFilter(Color.parseColor("#888888"));
            plus.setOnClickListener(new unnamed.FeedbackClickListener(this, DEFAULT_INDEX + 0));
            imagesLayout.addView(plus);
        }
    }
}
