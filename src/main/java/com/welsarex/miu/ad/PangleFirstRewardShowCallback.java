/*
 * Turns the outcome of the Pangle-first load chain into a show step. A PANGLE result shows the
 * cached Pangle ad, and any other source shows the Tencent ad. A failure is logged and reported to
 * the caller as onShowFailed.
 */
package com.welsarex.miu.ad;

import static com.welsarex.miu.ad.RewardAdFallbackHelper.TAG;

import android.util.Log;

import com.welsarex.miu.activity.MainActivity;

class PangleFirstRewardShowCallback implements RewardAdFallbackHelper.LoadCallback {
    public final MainActivity val$activity;
    public final RewardAdFallbackHelper.RewardShowCallback val$callback;

    public PangleFirstRewardShowCallback(MainActivity mainActivity, RewardAdFallbackHelper.RewardShowCallback rewardShowCallback) {
        val$activity = mainActivity;
        val$callback = rewardShowCallback;
    }

    public void onLoaded(RewardAdFallbackHelper.AdSource source) {
        // Every source other than PANGLE, including GOOGLE, takes the Tencent branch.
        if (source == RewardAdFallbackHelper.AdSource.PANGLE) RewardAdFallbackHelper.showPangleReward(val$activity, val$callback);
        else RewardAdFallbackHelper.showTencentReward(val$activity, val$callback);
    }

    public void onFailed(String errorMsg) {
        Log.e(TAG, "所有激励广告加载失败: ".concat(errorMsg));
        val$callback.onShowFailed();
    }
}
