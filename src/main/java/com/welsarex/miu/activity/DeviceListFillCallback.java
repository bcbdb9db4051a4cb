package com.welsarex.miu.activity;

import com.welsarex.miu.util.HttpRequestUtil;

import java.io.IOException;

/**
 * Callback of the device list request. ResponseRunnable case 10 fills the list from the reply;
 * CallbackUiRunnable case 9 reports a failed request.
 */
class DeviceListFillCallback implements HttpRequestUtil.HttpCallback {
    public final DeviceManagementActivity activity;

    public DeviceListFillCallback(DeviceManagementActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(String response) {
        this.activity.runOnUiThread(new ResponseRunnable(this, 10, response));
    }

    @Override
    public final void onFailure(IOException e) {
        this.activity.runOnUiThread(new CallbackUiRunnable(this, 9));
    }
}
