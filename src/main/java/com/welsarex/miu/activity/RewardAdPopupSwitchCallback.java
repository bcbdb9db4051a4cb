/*
 * Writes the popup flag only for a non-empty content value; empty or missing content, malformed
 * JSON or a network failure leaves the existing value as it is, with the last two only logged.
 */
package com.welsarex.miu.activity;

import android.util.Log;

import com.welsarex.miu.util.HttpRequestUtil;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拉取后端弹窗开关 {@code reward_ad_popup_enabled}，写入 {@link MainActivity#rewardAdPopupEnabled}
 *
 * <p>当 content 为 {@code 0} / {@code false} / {@code off} / {@code no} 时视为关闭。</p>
 */
class RewardAdPopupSwitchCallback implements HttpRequestUtil.HttpCallback {
    public RewardAdPopupSwitchCallback(MainActivity activity) {
        this.activity = activity;
    }

    public final MainActivity activity;

    @Override
    public void onSuccess(String responseBody) {
        try {
            JSONObject json = new JSONObject(responseBody);
            String contentValue = json.optString("content", "").trim();
            // Example: "OFF" lowercases to "off" and sets false; "1", "yes" or "true" set true.
            if (!contentValue.isEmpty()) {
                // Locale.US keeps the lowercase conversion the same whatever the device locale.
                activity.rewardAdPopupEnabled =
                        !("0".equals(contentValue.trim().toLowerCase(Locale.US))
                                || "false".equals(contentValue.trim().toLowerCase(Locale.US))
                                || "off".equals(contentValue.trim().toLowerCase(Locale.US))
                                || "no".equals(contentValue.trim().toLowerCase(Locale.US)));
            }
        } catch (JSONException e) {
            Log.e("MainActivity", "parse reward_ad_popup_enabled", e);
        }
    }

    @Override
    public void onFailure(IOException e) {
        Log.w("MainActivity", "reward_ad_popup_enabled fetch failed: " + e.getMessage());
    }
}
