/*
 * Sends the reward video load for MainActivity once the SDK is ready. The slot id is the stored
 * "pangle_reward_id" if there is one, otherwise REWARD_AD_ID. The AdSlot sets orientation 1 and an
 * empty mediation slot, and PangleRewardVideoLoadListener turns the SDK's reply into
 * RewardVideoAdCallback calls. Errors use the same codes as the other ad paths: -2 for a blank id,
 * -3 if building the request fails, -4 if the load call fails, and init errors pass through
 * unchanged.
 */
package com.welsarex.miu.ad;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.welsarex.miu.activity.MainActivity;

class PangleRewardLoadInitCallback implements PangleAdHelper.InitCallback {
    public final MainActivity activity;
    public final PangleAdHelper.RewardVideoAdCallback callback;

    public PangleRewardLoadInitCallback(MainActivity activity, PangleAdHelper.RewardVideoAdCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        Log.d("PangleAdHelper", "SDK ready, loading reward video...");

        // The stored id is written by AdOnlineConfigCallback and is only used if a fetch finished
        // before this load. With nothing stored, "104142645" is used.
        String adIdStr = this.activity.getSharedPreferences("ad_online_config", Context.MODE_PRIVATE)
                .getString("pangle_reward_id", "");
        if (TextUtils.isEmpty(adIdStr)) {
            adIdStr = PangleAdHelper.REWARD_AD_ID;
        }
        if (TextUtils.isEmpty(adIdStr)) {
            Log.w("PangleAdHelper", "REWARD_AD_ID is empty, skip reward video ad load");
            this.callback.onError(-2, "REWARD_AD_ID is empty");
            return;
        }

        TTAdNative adNative;
        AdSlot adSlot;
        MediationAdSlot mediationAdSlot;
        // Building has its own try block, so a build failure returns -3 before onLoadStart or any
        // load attempt.
        try {
            adNative = TTAdSdk.getAdManager().createAdNative(this.activity);
            mediationAdSlot = new MediationAdSlot.Builder().build();
            adSlot = new AdSlot.Builder()
                    .setCodeId(adIdStr)
                    .setOrientation(1)
                    .setMediationAdSlot(mediationAdSlot)
                    .build();
        } catch (Throwable e) {
            Log.e("PangleAdHelper", "create reward video ad request failed", e);
            this.callback.onError(-3, e.getClass().getSimpleName() + ": " + e.getMessage());
            return;
        }
        Log.i("PangleAdHelper", "load reward video ad: adId=" + PangleAdHelper.maskId(adIdStr));
        // onLoadStart is sent only once the request is built. A -2 or -3 error therefore reaches
        // onError without onLoadStart, while a -4 error comes after it.
        this.callback.onLoadStart();
        try {
            adNative.loadRewardVideoAd(adSlot, new PangleRewardVideoLoadListener(this.callback));
        } catch (Throwable e) {
            Log.e("PangleAdHelper", "load reward video ad threw", e);
            this.callback.onError(-4, e.getClass().getSimpleName() + ": " + e.getMessage());
        }
    }

    @Override
    public void onError(int code, String message) {
        this.callback.onError(code, message);
    }
}
