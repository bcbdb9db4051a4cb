/*
 * Dispatches the outcome of the Tencent-first load chain. TENCENT shows the Tencent ad, and any
 * other source shows the cached Pangle ad. A failure is logged and reported to the caller as
 * onShowFailed.
 */
package com.welsarex.miu.ad;

import static com.welsarex.miu.ad.RewardAdFallbackHelper.TAG;

import android.util.Log;

import com.welsarex.miu.activity.MainActivity;

// 腾讯优先，加载结果分发
class TencentFirstRewardShowCallback implements RewardAdFallbackHelper.LoadCallback {
    public final MainActivity val$activity;
    public final RewardAdFallbackHelper.RewardShowCallback val$callback;

    public TencentFirstRewardShowCallback(MainActivity mainActivity, RewardAdFallbackHelper.RewardShowCallback rewardShowCallback) {
        val$activity = mainActivity;
        val$callback = rewardShowCallback;
    }

    @Override
    public void onLoaded(RewardAdFallbackHelper.AdSource source) {
        // This mirrors PangleFirstRewardShowCallback with the test inverted, so here a GOOGLE
        // source goes to the Pangle branch.
        if (source == RewardAdFallbackHelper.AdSource.TENCENT) RewardAdFallbackHelper.showTencentReward(val$activity, val$callback);
        else RewardAdFallbackHelper.showPangleReward(val$activity, val$callback);
    }

    @Override
    public void onFailed(String errorMsg) {
        Log.e(TAG, "所有激励广告加载失败: ".concat(errorMsg));
        val$callback.onShowFailed();
    }
}
