/*
 * Builds and sends the splash ad request once the SDK is ready. The slot id is the stored
 * "pangle_splash_id" when there is one, otherwise SPLASH_MEDIATION_AD_ID. The requested image size
 * is the width and height the splash page passed to loadSplashAd. Results come back through
 * PangleSplashAdListener. Earlier failures use -2 for a blank id, -3 if building the request fails
 * and -4 if the load call fails, and init errors pass through unchanged.
 */
package com.welsarex.miu.ad;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

class PangleSplashLoadInitCallback implements PangleAdHelper.InitCallback {
    public final Context context;
    public final int width;
    public final int height;
    public final PangleAdHelper.SplashAdCallback callback;

    public PangleSplashLoadInitCallback(Context context, int width, int height, PangleAdHelper.SplashAdCallback callback) {
        this.context = context;
        this.width = width;
        this.height = height;
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        Log.d("PangleAdHelper", "SDK ready, loading splash...");
        String mediationAdIdStr = PangleAdHelper.SPLASH_MEDIATION_AD_ID;
        // An empty stored string and a key that was never fetched both fall back to the built-in
        // id. With nothing stored, the request uses "104126519".
        String adIdStr = this.context.getSharedPreferences("ad_online_config", Context.MODE_PRIVATE)
                .getString("pangle_splash_id", "");
        if (TextUtils.isEmpty(adIdStr)) {
            adIdStr = mediationAdIdStr;
        }
        if (TextUtils.isEmpty(adIdStr)) {
            Log.w("PangleAdHelper", "SPLASH_MEDIATION_AD_ID is empty, skip splash ad load");
            this.callback.onError(-2, "SPLASH_MEDIATION_AD_ID is empty");
            return;
        }

        TTAdNative adNative;
        AdSlot adSlot;
        MediationAdSlot mediationAdSlot;
        // Building has its own try block, so a build failure returns -3 without calling
        // onLoadStart or attempting a load.
        try {
            adNative = TTAdSdk.getAdManager().createAdNative(this.context);
            mediationAdSlot = new MediationAdSlot.Builder().build();
            adSlot = new AdSlot.Builder()
                    .setCodeId(adIdStr)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(this.width, this.height)
                    .setMediationAdSlot(mediationAdSlot)
                    .build();
        } catch (Throwable e) {
            Log.e("PangleAdHelper", "create splash ad request failed", e);
            this.callback.onError(-3, e.getClass().getSimpleName() + ": " + e.getMessage());
            return;
        }
        Log.i("PangleAdHelper", "load splash ad: mediationAdId=" + PangleAdHelper.maskId(adIdStr)
                + ", size=" + this.width + "x" + this.height + ", mediation=true");
        // onLoadStart is sent only after the request is built, so -2 and -3 errors arrive without
        // it and a -4 error arrives after it.
        this.callback.onLoadStart();
        try {
            // 2500 is passed as the SDK's splash load timeout; the listener receives the outcome.
            adNative.loadSplashAd(adSlot, new PangleSplashAdListener(this.callback), 2500);
        } catch (Throwable e) {
            Log.e("PangleAdHelper", "load splash ad threw", e);
            this.callback.onError(-4, e.getClass().getSimpleName() + ": " + e.getMessage());
        }
    }

    @Override
    public void onError(int code, String message) {
        this.callback.onError(code, message);
    }
}
