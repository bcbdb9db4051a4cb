/*
 * Receives the Tencent result when Tencent is tried second, after Pangle failed. On success it
 * clears the cached Pangle ad and reports TENCENT. On failure it reports one message that holds
 * the earlier Pangle error plus the Tencent code and msg. onStart only logs, and onAdClosed does
 * nothing here.
 */
package com.welsarex.miu.ad;

import static com.welsarex.miu.ad.RewardAdFallbackHelper.TAG;

import android.util.Log;

import unnamed.MathStringUtil;

// 穿山甲失败后回退腾讯的加载回调
class TencentFallbackRewardLoadCallback implements TencentRewardAdHelper.RewardVideoCallback {
    public final RewardAdFallbackHelper.LoadCallback val$loadCallback;
    public final String val$failReason;

    public TencentFallbackRewardLoadCallback(RewardAdFallbackHelper.LoadCallback loadCallback, String str) {
        val$loadCallback = loadCallback;
        val$failReason = str;
    }

    @Override
    public void onStart() {
        Log.d(TAG, "腾讯广告加载中");
    }

    @Override
    public void onAdLoaded() {
        RewardAdFallbackHelper.AdSource source = RewardAdFallbackHelper.AdSource.PANGLE;
        // Clearing pangleAd keeps a later showRewardAd fast path from picking a Pangle ad over
        // this one.
        RewardAdFallbackHelper.pangleAd = null;
        Log.i(TAG, "腾讯广告加载成功");
        val$loadCallback.onLoaded(RewardAdFallbackHelper.AdSource.TENCENT);
    }

    @Override
    public void onFailed(int code, String msg) {
        String fail = MathStringUtil.appendTwo(new StringBuilder("穿山甲失败(").append(val$failReason)
                .append("); 腾讯失败(code=").append(code).append(", msg="), msg, ")");
        Log.e(TAG, "腾讯广告失败: code=" + code + ", msg=" + msg);
        val$loadCallback.onFailed(fail);
    }

    @Override
    public void onAdClosed() {
    }
}
