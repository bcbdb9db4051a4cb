/*
 * Starts a Tencent splash load once the ad SDK reports that it has initialised. onSuccess reports
 * onStart and builds a TencentSplashAdListener for the same callback and container. It reads the
 * placement id from the private "ad_online_config" preferences under "gdt_splash_pos_id" and
 * stores the new SplashAD in TencentSplashAdHelper.splashAd before fetching. An init failure
 * passes its code and message straight to onError.
 */
package com.welsarex.miu.ad;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;

class TencentSplashLoadInitCallback implements TencentAdSdk.InitCallback {
    public final Activity activity;
    public final TencentSplashAdHelper.SplashCallback callback;
    public final ViewGroup container;

    public TencentSplashLoadInitCallback(Activity activity, ViewGroup container, TencentSplashAdHelper.SplashCallback callback) {
        this.activity = activity;
        this.container = container;
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        // Despite the local's name, this is the activity itself; both the preferences read and the
        // SDK ad use it as their context.
        Context appCtx = this.activity;
        TencentSplashAdHelper.SplashCallback splashCallback = this.callback;
        splashCallback.onStart();
        SplashADListener listener = new TencentSplashAdListener(splashCallback, this.container);
        try {
            String transSplashUnitId = PangleAdHelper.SPLASH_MEDIATION_AD_ID;
            // Mode 0 is Context.MODE_PRIVATE.
            SharedPreferences prefs = appCtx.getSharedPreferences("ad_online_config", 0);
            String rawSplashPosId = prefs.getString("gdt_splash_pos_id", "");
            if (TextUtils.isEmpty(rawSplashPosId)) {
                rawSplashPosId = "";
            }

            SplashAD splashADInstance = new SplashAD(appCtx, rawSplashPosId, listener, 800);
            // The ad is stored before fetchAdOnly so that the listener's onADLoaded finds it in
            // the shared field; if the field were still null there, showing would be skipped.
            TencentSplashAdHelper.splashAd = splashADInstance;
            splashADInstance.fetchAdOnly();
        } catch (Throwable t) {
            // A failure while constructing or fetching is reported as error -4, with the exception
            // class and message.
            Log.e("TencentSplashAdHelper", "load splash ad threw", t);
            splashCallback.onError(-4, t.getClass().getSimpleName() + ": " + t.getMessage());
        }
    }

    @Override
    public void onFailed(int code, String msg) {
        callback.onError(code, msg);
    }
}
