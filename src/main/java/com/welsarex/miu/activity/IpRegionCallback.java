/*
 * Handles the reply of an IP lookup for one device. When the JSON status is "success", it joins
 * regionName and city, stores the result on that DeviceInfo and asks the list adapter to redraw.
 * Parsing runs on the callback's thread, and only the adapter refresh is posted to the UI thread.
 * Any other status, bad JSON or a failed request leaves the region unchanged, and only the errors
 * are logged.
 */
package com.welsarex.miu.activity;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.welsarex.miu.model.DeviceInfo;
import com.welsarex.miu.util.HttpRequestUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

// IP 解析回调
class IpRegionCallback implements HttpRequestUtil.HttpCallback {
    public final DeviceInfo device;
    public final DeviceManagementActivity activity;

    public IpRegionCallback(DeviceManagementActivity activity,DeviceInfo device) {
        this.activity=activity;
        this.device = device;
    }

    @Override
    public void onSuccess(String response) {
        try {
            // 解析返回的JSON数据
            JSONObject json = new JSONObject(response);
            // 检查API返回状态
            if ("success".equals(json.optString("status"))) {
                // 提取地区信息（省 + 市）
                String province = json.optString("regionName");
                String city = json.optString("city");
                // trim removes the space left by a missing part. A province of "" with a city of
                // "X" gives "X", and both missing give "".
                String region = (province + " " + city).trim();
                // 更新设备的地区信息
                device.setRegion(region);
                // 切换到主线程刷新列表
                activity.runOnUiThread(() -> {
                    // The adapter may not be set yet. The callback holds the device but not its
                    // row position, so every row is redrawn.
                    RecyclerView.Adapter<?> adapter = activity.rvDevices.getAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        } catch (JSONException e) {
            Log.e("IP解析", "JSON解析异常：" + e.getMessage());
        }
    }

    @Override
    public void onFailure(IOException e) {
        Log.e("IP解析", "请求失败：" + e.getMessage());
    }
}
