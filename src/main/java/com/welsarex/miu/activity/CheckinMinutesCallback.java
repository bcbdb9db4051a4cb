/*
 * Turns the check-in minutes reply into one UI-thread task chosen by outcome: CheckinToastRunnable
 * with code 0 for empty content, 1 for a non-positive result, 2 for a parse error and 3 for a
 * failed fetch, or MultiActionRunnable carrying the parsed minutes.
 */
package com.welsarex.miu.activity;

import android.util.Log;

import com.welsarex.miu.util.HttpRequestUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拉取后端 {@code pangle_checkin_minutes}（分钟数字符串），解析为正整数后在主线程处理；
 * 内容为空、解析失败或拉取失败时同样在主线程处理对应情况。
 */
class CheckinMinutesCallback implements HttpRequestUtil.HttpCallback {
    public CheckinMinutesCallback(MainActivity activity) {
        this.activity = activity;
    }

    public final MainActivity activity;

    @Override
    public void onSuccess(String responseBody) {
        try {
            JSONObject json = new JSONObject(responseBody);
            // A missing content key and a blank value are treated alike, both yielding an empty
            // string after trim.
            String contentValue = json.optString("content", "").trim();
            if (contentValue.isEmpty()) {
                activity.runOnUiThread(new CheckinToastRunnable(this, 0));
                return;
            }
            int displayMinutes = MainActivity.parseDisplayMinutes(activity, contentValue);
            // Zero or a negative result falls through to code 1 instead.
            if (displayMinutes > 0) {
                activity.runOnUiThread(
                        new MultiActionRunnable(displayMinutes, 2, this));
                return;
            }

            activity.runOnUiThread(new CheckinToastRunnable(this, 1));

        } catch (JSONException | NumberFormatException e) {
            // Both a malformed body and a number that fails to parse end up here as code 2.
            Log.e("MainActivity", "parse pangle_checkin_minutes", e);
            activity.runOnUiThread(new CheckinToastRunnable(this, 2));
        }
    }

    @Override
    public void onFailure(IOException e) {
        Log.w("MainActivity", "pangle_checkin_minutes fetch failed: " + e.getMessage());
        activity.runOnUiThread(new CheckinToastRunnable(this, 3));
    }
}
