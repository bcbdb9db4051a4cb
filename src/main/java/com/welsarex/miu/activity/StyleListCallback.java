/*
 * Reads a style list reply and, when its status field is 200, caches the data array per category
 * and hands it to UiCallbackTask code 0 on the UI thread. Network failures, non-2xx replies, other
 * status values and malformed JSON produce no UI task.
 */
package com.welsarex.miu.activity;

import android.content.Context;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拉取样式列表，按分类缓存后在主线程展示。
 */
class StyleListCallback implements Callback {
    public StyleListCallback(MainActivity activity, String catId) {
        this.activity = activity;
        this.catId = catId;
    }

    public final MainActivity activity;
    public final String catId;

    @Override
    public void onFailure(Call call, IOException e) {
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
            String jsonString = response.body().string();
            JSONArray dataArray;
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                // getInt throws JSONException when status is missing or not numeric, which lands
                // in the catch below.
                if (jsonObject.getInt("status") != 200) {
                    return;
                }
                dataArray = jsonObject.getJSONArray("data");

                // 分类非空时缓存样式列表
                if (!catId.trim().isEmpty() && dataArray != null) {
                    activity.getSharedPreferences("my_styles_cache", Context.MODE_PRIVATE).edit().putString("styles_json_".concat(catId), dataArray.toString()).apply();
                }
                activity.runOnUiThread(new UiCallbackTask(this, 0, dataArray));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Only this branch closes explicitly; the success branch relies on string() having
            // consumed and closed the body.
            response.close();
        }
    }
}
