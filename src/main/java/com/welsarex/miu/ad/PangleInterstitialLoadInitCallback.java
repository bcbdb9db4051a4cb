/*
 * Runs once the SDK is ready and sends the interstitial (full-screen video) load for
 * InterstitialAdActivity. Unlike the splash and reward paths, it always uses the fixed
 * INTERSTITIAL_MEDIATION_AD_ID rather than a stored remote id. It builds an AdSlot with deep links
 * allowed and an empty mediation slot, and hands the reply to PangleInterstitialLoadListener.
 * Errors reaching this class all go to the same InterstitialAdCallback: -2 for a blank id, -3 if
 * building the request throws, -4 if the load call throws, and init errors unchanged.
 */
package com.welsarex.miu.ad;

import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.welsarex.miu.activity.InterstitialAdActivity;

class PangleInterstitialLoadInitCallback implements PangleAdHelper.InitCallback {
    public final InterstitialAdActivity activity;
    public final PangleAdHelper.InterstitialAdCallback callback;

    public PangleInterstitialLoadInitCallback(InterstitialAdActivity activity, PangleAdHelper.InterstitialAdCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        Log.d("PangleAdHelper", "SDK ready, loading interstitial...");

        String adIdStr = PangleAdHelper.INTERSTITIAL_MEDIATION_AD_ID;
        if (TextUtils.isEmpty(adIdStr)) {
            Log.w("PangleAdHelper", "PANGLE_INTERSTITIAL_CODE_ID is empty, skip interstitial ad load");
            this.callback.onError(-2, "PANGLE_INTERSTITIAL_CODE_ID is empty");
            return;
        }

        TTAdNative adNative;
        AdSlot adSlot;
        MediationAdSlot mediationAdSlot;
        // Building the request has its own try block, so a build failure (-3) is reported apart
        // from a load failure (-4) and returns before any load is attempted.
        try {
            adNative = TTAdSdk.getAdManager().createAdNative(this.activity);
            mediationAdSlot = new MediationAdSlot.Builder().build();
            adSlot = new AdSlot.Builder()
                    .setCodeId(adIdStr)
                    .setSupportDeepLink(true)
                    .setMediationAdSlot(mediationAdSlot)
                    .build();
        } catch (Throwable e) {
            Log.e("PangleAdHelper", "create interstitial ad request failed", e);
            this.callback.onError(-3, e.getClass().getSimpleName() + ": " + e.getMessage());
            return;
        }
        Log.i("PangleAdHelper", "load interstitial ad: mediationAdId=" + PangleAdHelper.maskId(adIdStr));
        try {
            adNative.loadFullScreenVideoAd(adSlot, new PangleInterstitialLoadListener(this.callback));
        } catch (Throwable e) {
            Log.e("PangleAdHelper", "load interstitial ad threw", e);
            this.callback.onError(-4, e.getClass().getSimpleName() + ": " + e.getMessage());
        }
    }

    @Override
    public void onError(int code, String message) {
        this.callback.onError(code, message);
    }
}
