package com.welsarex.miu.activity;

import com.welsarex.miu.util.HttpRequestUtil;

import java.io.IOException;

/**
 * Callback of the delete-device request. CallbackUiRunnable case 11 reports the removal and reloads
 * the list; ResponseRunnable case 11 reports a failed request.
 */
class DeviceDeleteCallback implements HttpRequestUtil.HttpCallback {
    public final DeviceManagementActivity activity;

    public DeviceDeleteCallback(DeviceManagementActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(String response) {
        this.activity.runOnUiThread(new CallbackUiRunnable(this, 11));
    }

    @Override
    public final void onFailure(IOException e) {
        this.activity.runOnUiThread(new ResponseRunnable(this, 11, e));
    }
}
