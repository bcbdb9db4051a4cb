/*
 * Receives the Tencent result when Tencent is tried first. On success it clears the cached Pangle
 * ad and reports TENCENT to the guarded callback. On failure it logs and starts the Pangle
 * fallback, initialising the Pangle helper with a callback that reports to the same guarded
 * callback. Unlike the Pangle-first chain, the Tencent error text is not carried into the
 * fallback.
 */
package com.welsarex.miu.ad;

import static com.welsarex.miu.ad.RewardAdFallbackHelper.TAG;

import android.util.Log;

import com.welsarex.miu.activity.MainActivity;

import unnamed.CommonUtils;

// 腾讯优先的加载回调，失败回退穿山甲
class TencentFirstRewardLoadCallback implements TencentRewardAdHelper.RewardVideoCallback {
    public final RewardAdFallbackHelper.LoadCallback val$loadCallback;
    public final MainActivity val$activity;

    public TencentFirstRewardLoadCallback(RewardAdFallbackHelper.LoadCallback loadCallback, MainActivity mainActivity) {
        val$loadCallback = loadCallback;
        val$activity = mainActivity;
    }

    @Override
    public void onStart() {
        Log.d(TAG, "腾讯广告加载中");
    }

    @Override
    public void onAdLoaded() {
        RewardAdFallbackHelper.AdSource source = RewardAdFallbackHelper.AdSource.PANGLE;
        RewardAdFallbackHelper.pangleAd = null;
        Log.i(TAG, "腾讯广告加载成功（优先）");
        val$loadCallback.onLoaded(RewardAdFallbackHelper.AdSource.TENCENT);
    }

    @Override
    public void onFailed(int code, String msg) {
        Log.w(TAG, "腾讯广告加载失败: " + CommonUtils.concatMixed("code=", code, ", msg=", msg) + "，回退穿山甲");

        // 腾讯失败 → 穿山甲
        Log.i(TAG, "穿山甲加载开始（回退）");
        // Passing val$loadCallback on keeps the first-result guard and its timeout removal in
        // effect for the fallback load.
        PangleFallbackRewardLoadCallback pangleCallback = new PangleFallbackRewardLoadCallback(val$loadCallback);
        PangleAdHelper.init(val$activity, new PangleRewardLoadInitCallback(val$activity, pangleCallback));
    }

    @Override
    public void onAdClosed() {
    }
}
