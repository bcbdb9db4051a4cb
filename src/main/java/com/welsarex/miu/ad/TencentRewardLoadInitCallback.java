/*
 * Continues a rewarded-video load once TencentAdSdk init has finished. On success it reads the
 * placement id, reports onStart, builds a RewardVideoAD with a TencentRewardVideoListener and
 * loads it. On init failure it passes the error code and message on unchanged. The new ad is
 * stored in TencentRewardAdHelper.rewardVideoAd, replacing any earlier one.
 */
package com.welsarex.miu.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.welsarex.miu.activity.MainActivity;

/** SDK 初始化完成后加载广点通激励视频。 */
class TencentRewardLoadInitCallback implements TencentAdSdk.InitCallback {
    private static final String TAG = "TencentRewardAdHelper";

    public final MainActivity activity;
    public final TencentRewardAdHelper.RewardVideoCallback callback;

    public TencentRewardLoadInitCallback(MainActivity activity, TencentRewardAdHelper.RewardVideoCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onSuccess() {
        // The activity itself serves as the Context for both the preferences and the ad.
        Context app = activity;
        SharedPreferences prefs = app.getSharedPreferences("ad_online_config", Context.MODE_PRIVATE);
        // The placement id comes from "ad_online_config". When it is absent, the id stays empty
        // and the load still goes ahead.
        String spotId = prefs.getString("gdt_reward_pos_id", "");
        if (TextUtils.isEmpty(spotId)) {
            spotId = "";
        }

        TencentRewardAdHelper.RewardVideoCallback cb = callback;
        cb.onStart();

        TencentRewardVideoListener listener = new TencentRewardVideoListener(cb);

        try {
            TencentRewardAdHelper.rewardVideoAd = new RewardVideoAD(app, spotId, listener, true);
            TencentRewardAdHelper.rewardVideoAd.loadAD();
        } catch (Throwable t) {
            Log.e(TAG, "load reward video ad threw", t);
            // -5 marks an exception thrown while creating or loading the ad; in that case the
            // listener reports nothing.
            cb.onFailed(-5, t.getClass().getSimpleName() + "" + t.getMessage());
        }
    }

    @Override
    public final void onFailed(int errorCode, String errMsg) {
        callback.onFailed(errorCode, errMsg);
    }
}
