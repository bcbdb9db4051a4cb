/*
 * Receives the Pangle result when Pangle is tried second, after Tencent failed to load. On success
 * it caches the ad in RewardAdFallbackHelper.pangleAd and clears the Tencent helper's ad, callback
 * and rewarded flag, so only one source stays ready. On error it reports one failure string to the
 * wrapped load callback.
 */
package com.welsarex.miu.ad;

import static com.welsarex.miu.ad.RewardAdFallbackHelper.TAG;

import android.util.Log;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

// 腾讯失败后回退穿山甲的加载回调
class PangleFallbackRewardLoadCallback implements PangleAdHelper.RewardVideoAdCallback {
    public final RewardAdFallbackHelper.LoadCallback val$loadCallback;

    public PangleFallbackRewardLoadCallback(RewardAdFallbackHelper.LoadCallback loadCallback) {
        val$loadCallback = loadCallback;
    }

    @Override
    public void onLoadStart() {
        Log.d(TAG, "穿山甲加载中");
    }

    @Override
    public void onLoaded(TTRewardVideoAd ad) {
        RewardAdFallbackHelper.pangleAd = ad;
        RewardAdFallbackHelper.AdSource source = RewardAdFallbackHelper.AdSource.PANGLE;
        TencentRewardAdHelper.rewardVideoAd = null;
        TencentRewardAdHelper.rewardCallback = null;
        TencentRewardAdHelper.rewarded.set(false);
        Log.i(TAG, "穿山甲加载成功（回退）");
        val$loadCallback.onLoaded(RewardAdFallbackHelper.AdSource.PANGLE);
    }

    @Override
    public void onError(int code, String msg) {
        // This message names both stages, Tencent first and then Pangle with its code and msg, so
        // the final onFailed explains the whole chain.
        String fail = "腾讯失败; 穿山甲失败(code=" + code + ", msg=" + msg + ")";
        Log.e(TAG, "穿山甲加载失败: code=" + code + ", msg=" + msg);
        val$loadCallback.onFailed(fail);
    }
}
