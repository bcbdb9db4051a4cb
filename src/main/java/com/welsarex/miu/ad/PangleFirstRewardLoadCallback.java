/*
 * Receives the Pangle result when Pangle is tried first. On success it caches the ad, clears any
 * Tencent state and reports PANGLE. On error it starts the Tencent fallback by initialising the
 * Tencent SDK with a callback that carries the Pangle error text, so a later failure can name both
 * SDKs.
 */
package com.welsarex.miu.ad;

import static com.welsarex.miu.ad.RewardAdFallbackHelper.TAG;

import android.util.Log;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.welsarex.miu.activity.MainActivity;

import unnamed.CommonUtils;

// 穿山甲优先，失败回退腾讯
class PangleFirstRewardLoadCallback implements PangleAdHelper.RewardVideoAdCallback {
    public final RewardAdFallbackHelper.LoadCallback val$loadCallback;
    public final MainActivity val$activity;

    public PangleFirstRewardLoadCallback(RewardAdFallbackHelper.LoadCallback loadCallback, MainActivity mainActivity) {
        val$loadCallback = loadCallback;
        val$activity = mainActivity;
    }

    public void onLoadStart() {
        Log.d(TAG, "穿山甲加载中");
    }

    public void onLoaded(TTRewardVideoAd ad) {
        RewardAdFallbackHelper.pangleAd = ad;
        RewardAdFallbackHelper.AdSource source = RewardAdFallbackHelper.AdSource.PANGLE;
        TencentRewardAdHelper.rewardVideoAd = null;
        TencentRewardAdHelper.rewardCallback = null;
        TencentRewardAdHelper.rewarded.set(false);
        Log.i(TAG, "穿山甲加载成功");
        val$loadCallback.onLoaded(RewardAdFallbackHelper.AdSource.PANGLE);
    }

    public void onError(int code, String msg) {
        // The error text is built once, logged here, and handed to the fallback callback as the
        // Pangle part of any later combined failure message.
        String errInfo = CommonUtils.concatMixed("code=", code, ", msg=", msg);
        Log.w(TAG, "穿山甲加载失败: ".concat(errInfo));

        Log.i(TAG, "腾讯广告加载开始（回退）");
        TencentFallbackRewardLoadCallback tencentCallback = new TencentFallbackRewardLoadCallback(val$loadCallback, errInfo);
        // SDK init gets the application context, while the activity itself goes to the init
        // callback together with the fallback load callback.
        TencentAdSdk.init(val$activity.getApplicationContext(), new TencentRewardLoadInitCallback(val$activity, tencentCallback));
    }
}
