/*
 * Request callback for the device screen that ignores the response and, on success and failure
 * alike, closes the loading dialog on the UI thread.
 */
package com.welsarex.miu.activity;

import com.welsarex.miu.util.HttpRequestUtil;

import java.io.IOException;

class DeviceRequestCallback implements HttpRequestUtil.HttpCallback {
    public final DeviceManagementActivity activity;

    public DeviceRequestCallback(DeviceManagementActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onSuccess(String response) {
        // Dismissal is posted to the UI thread because the dialog belongs to that thread.
        activity.runOnUiThread(() -> {
            DeviceManagementActivity.dismissLoadingDialog(activity);
        });
    }


    @Override
    public void onFailure(IOException e) {
        activity.runOnUiThread(() -> {
            DeviceManagementActivity.dismissLoadingDialog(activity);
        });
    }
}
