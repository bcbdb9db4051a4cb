/*
 * Receives the asynchronous outcome of TTAdSdk.start and passes it to
 * PangleAdHelper.notifyInitResult, which answers every InitCallback queued by init. Success sends
 * code 0 with no message; failure sends the SDK's code and message.
 */
package com.welsarex.miu.ad;

import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdSdk;

class PangleSdkStartCallback implements TTAdSdk.Callback {
    public PangleSdkStartCallback() {
    }

    @Override
    public void success() {
        Log.i("PangleAdHelper", "Pangle SDK started (mediation enabled)");
        PangleAdHelper.notifyInitResult(0, null, true);
    }

    @Override
    public void fail(int code, String msg) {
        Log.e("PangleAdHelper", "Pangle SDK start failed: " + code + ", " + msg);
        PangleAdHelper.notifyInitResult(code, msg, false);
    }
}
