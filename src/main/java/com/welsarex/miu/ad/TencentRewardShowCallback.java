/*
 * Bridges the Tencent ad's show-time events to the caller. A failure, including the not-ready case
 * raised by showTencentReward, becomes onShowFailed, and a close becomes onAdClosed. onAdLoaded
 * does nothing because this callback is installed only at show time.
 */
package com.welsarex.miu.ad;

import static com.welsarex.miu.ad.RewardAdFallbackHelper.TAG;

import android.util.Log;

class TencentRewardShowCallback implements TencentRewardAdHelper.RewardVideoCallback {
    public final RewardAdFallbackHelper.RewardShowCallback val$callback;

    public TencentRewardShowCallback(RewardAdFallbackHelper.RewardShowCallback rewardShowCallback) {
        val$callback = rewardShowCallback;
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onFailed(int code, String msg) {
        Log.e(TAG, "腾讯广告展示失败: code=" + code + ", msg=" + msg);
        val$callback.onShowFailed();
    }

    @Override
    public void onAdClosed() {
        Log.i(TAG, "腾讯广告关闭");
        RewardAdFallbackHelper.AdSource source = RewardAdFallbackHelper.AdSource.PANGLE;
        val$callback.onAdClosed();
    }
}
