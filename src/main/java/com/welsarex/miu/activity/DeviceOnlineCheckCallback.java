/*
 * Scans a device list reply for the device id given at construction and, unless that device is
 * reported online, posts CallbackUiRunnable code 23 to the main thread after 500 ms. A reply whose
 * code is not 200, that has no data array or that fails to parse ends quietly, as does a network
 * failure.
 */
package com.welsarex.miu.activity;

import android.os.Handler;
import android.os.Looper;

import com.welsarex.miu.util.HttpRequestUtil;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DeviceOnlineCheckCallback implements HttpRequestUtil.HttpCallback {
    public DeviceOnlineCheckCallback(MainActivity activity, String deviceId) {
        this.activity = activity;
        this.deviceId = deviceId;
    }

    public final MainActivity activity;
    public final String deviceId;

    @Override
    public void onSuccess(String responseBody) {
        try {
            JSONObject json = new JSONObject(responseBody);
            // optInt returns 0 when code is absent, so a reply without it also stops here.
            if (json.optInt("code") != 200) return;

            JSONArray list = json.optJSONArray("data");
            if (list == null) return;

            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                String itemId = item.optString("device_id");
                boolean isOnline = item.optBoolean("is_online", false);

                // Only the first matching entry counts: online returns with nothing scheduled,
                // offline breaks out to the delayed post.
                if (deviceId.equals(itemId)) {
                    if (isOnline) {
                        return;
                    } else {
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            return;
        }

        // 当前设备不在线（或不在列表中）时延迟处理
        new Handler(Looper.getMainLooper())
                .postDelayed(new CallbackUiRunnable(this, 23), 500);
    }

    @Override
    public void onFailure(IOException e) {}
}
