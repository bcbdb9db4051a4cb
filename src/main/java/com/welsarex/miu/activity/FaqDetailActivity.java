/*
 * Shows one FAQ entry, taking its title and content from intent extras when they are present. Only
 * when both extras are missing and a non-empty "faq_id" is given does it request the FAQ list with
 * that id and the stored token. It then fills the views from the first item whose id matches. If
 * the request fails, nothing matches or the data is empty, the views keep the layout's text.
 */
package com.welsarex.miu.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welsarex.miu.App;
import com.welsarex.miu.R;
import com.welsarex.miu.util.HttpRequestUtil;
import com.welsarex.miu.util.PrefsUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaqDetailActivity extends AppCompatActivity {

    public TextView titleView;
    public TextView contentView;

    public final String baseUrl = "https://api.example/";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        App.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq_detail);

        // 初始化控件
        ImageView iv_back = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);

        // 获取传递过来的数据
        String title = getIntent().getStringExtra("title");
        String content = getIntent().getStringExtra("content");
        String faq_id = getIntent().getStringExtra("faq_id");
        // Each extra is applied on its own, so a null extra leaves that view's layout text in
        // place.
        if (title != null) {
            titleView.setText(title);
        }
        if (content != null) {
            // 显示纯文本
            contentView.setText(content);
        }
        // Passing either title or content turns off the backend fetch, even if the other one is
        // missing.
        if (title == null && content == null && faq_id != null && !faq_id.isEmpty()) {
            // 从后端获取
            Map<String, String> params = new HashMap<>();
            params.put("id", faq_id);
            HttpRequestUtil.sendRequest(baseUrl + "misc/get_faq_list/", "GET", PrefsUtil.getToken(this), params, new HttpRequestUtil.HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject json = new JSONObject(response);
                        JSONArray array = json.optJSONArray("items");

                        // A missing or empty "items" array ends the handling with no change to the
                        // views.
                        if (array == null || array.length() == 0) return;

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.getJSONObject(i);
                            // The match uses "id", falling back to "faq_id" when an item has no
                            // "id" key. optString turns a number into text, so a numeric id 7
                            // becomes "7" and matches the extra "7".
                            String id = item.optString("id", null);
                            if (id == null) id = item.optString("faq_id", null);
                            if (id != null && faq_id.equals(id)) {
                                String itemTitle = item.optString("title", "");
                                String itemContent = item.optString("description", "");

                                // Empty fields in the matched item do not overwrite the text
                                // already shown, and the loop stops at the first match.
                                if (!itemTitle.isEmpty()) {
                                    titleView.setText(itemTitle);
                                }
                                if (!itemContent.isEmpty()) {
                                    contentView.setText(itemContent);
                                }
                                return;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override public void onFailure(IOException e) {
                    // 请求失败时不做处理
                }
            });
        }

        // 返回按钮事件
        iv_back.setOnClickListener(v -> onBackPressed());
    }
}
