/*
 * Passes the GDT SDK start result to TencentAdSdk.notifyInitResult, which answers every queued
 * init callback. Success sends code 0. Failure sends -3 with the exception's message, or a fixed
 * text when the exception is null.
 */
package com.welsarex.miu.ad;

import android.util.Log;

import com.qq.e.comm.managers.GDTAdSdk;

/** 广点通 SDK 启动结果监听，把结果转交给 {@link TencentAdSdk#notifyInitResult}。 */
class GdtSdkStartListener implements GDTAdSdk.OnStartListener {
    private static final String TAG = "TencentAdSdk";

    @Override
    public final void onStartSuccess() {
        Log.i(TAG, "GDT SDK started");
        TencentAdSdk.notifyInitResult(0, null, true);
    }

    @Override
    public final void onStartFailed(Exception e) {
        String msg = e != null ? e.getMessage() : "GDT start failed";
        Log.e(TAG, "GDT SDK start failed: " + msg);
        TencentAdSdk.notifyInitResult(-3, msg, false);
    }
}
