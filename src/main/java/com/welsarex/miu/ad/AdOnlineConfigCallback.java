/*
 * Stores one remote ad setting. On a successful HTTP response it reads the JSON "content" field,
 * trims it, and writes it into the "ad_online_config" preferences under the key the callback was
 * built with. PangleAdHelper and the ad-load callbacks read those preferences later. Parse errors
 * and network failures are only logged, so a value stored earlier stays in place.
 */
package com.welsarex.miu.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.welsarex.miu.util.HttpRequestUtil;

import java.io.IOException;

import org.json.JSONObject;

class AdOnlineConfigCallback implements HttpRequestUtil.HttpCallback {
    public final Context context;
    public final String key;

    public AdOnlineConfigCallback(Context context, String key) {
        this.context = context;
        this.key = key;
    }

    @Override
    public void onSuccess(String responseBody) {
        try {
            String content = new JSONObject(responseBody).optString("content", "").trim();
            // A missing or blank "content" is skipped, so an empty reply never overwrites a stored
            // value.
            if (!content.isEmpty()) {
                SharedPreferences prefs = this.context.getSharedPreferences("ad_online_config", Context.MODE_PRIVATE);
                prefs.edit().putString(this.key, content).apply();
                Log.i("PangleAdHelper", "ad config online: " + this.key + "=" + content);
            }
        } catch (Exception e) {
            Log.e("PangleAdHelper", "parse ad config for key=" + this.key, e);
        }
    }

    @Override
    public void onFailure(IOException e) {
        Log.w("PangleAdHelper", "fetch ad config failed for key=" + this.key + ": " + e.getMessage());
    }
}
