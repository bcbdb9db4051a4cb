/*
 * Callback for the device list request. It logs the raw reply and closes the loading dialog on the
 * UI thread, and a failure also shows a retry toast. The response text is only logged and no list
 * is built from it here.
 */
package com.welsarex.miu.activity;

import android.util.Log;
import android.widget.Toast;

import com.welsarex.miu.util.HttpRequestUtil;

import java.io.IOException;

// 请求回调（处理响应与失败）
class DeviceListCallback implements HttpRequestUtil.HttpCallback{
    public final DeviceManagementActivity activity;

    public DeviceListCallback(DeviceManagementActivity activity){
        this.activity=activity;
    }

    @Override
    public void onSuccess(String response) {
        // 处理成功响应（切换到主线程更新UI）
        Log.d("GetDeviceList", "获取设备列表: " + response);
        activity.runOnUiThread(() -> {
            DeviceManagementActivity.dismissLoadingDialog(activity);
        });
    }

    @Override
    public void onFailure(IOException e) {
        // 处理失败响应（切换到主线程更新UI）
        Log.e("GetDeviceList", "获取失败：" + e.getMessage());
        activity.runOnUiThread(() -> {
            DeviceManagementActivity.dismissLoadingDialog(activity);
            Toast.makeText(activity, "获取设备列表失败，请重试", Toast.LENGTH_SHORT).show();
        });
    }
}
