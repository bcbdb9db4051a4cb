/*
 * Listens to playback of a shown Pangle reward ad and maps its events onto the caller's
 * RewardShowCallback. Most events only log. Closing forwards onAdClosed. Reward verification
 * either grants the reward through a TaskDispatcher or reports onNotRewarded. The grant is guarded
 * by the shared rewardGranted flag, which showRewardAd resets before each attempt, so repeated
 * verify events grant at most once per show.
 */
package com.welsarex.miu.ad;

import static com.welsarex.miu.ad.RewardAdFallbackHelper.TAG;

import android.os.Bundle;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import unnamed.TaskDispatcher;

class PangleRewardShowListener implements TTRewardVideoAd.RewardAdInteractionListener {
    public final RewardAdFallbackHelper.RewardShowCallback val$callback;

    public PangleRewardShowListener(RewardAdFallbackHelper.RewardShowCallback rewardShowCallback) {
        val$callback = rewardShowCallback;
    }

    @Override
    public void onAdShow() {
        Log.d(TAG, "穿山甲广告展示");
    }

    @Override
    public void onAdVideoBarClick() {
        Log.d(TAG, "穿山甲广告点击");
    }

    @Override
    public void onAdClose() {
        Log.i(TAG, "穿山甲广告关闭");
        RewardAdFallbackHelper.AdSource source = RewardAdFallbackHelper.AdSource.PANGLE;
        val$callback.onAdClosed();
    }

    @Override
    public void onVideoComplete() {
        Log.d(TAG, "穿山甲视频播放完成");
    }

    @Override
    public void onVideoError() {
        Log.w(TAG, "穿山甲视频播放出错");
    }

    @Override
    public void onRewardVerify(boolean verified, int amount, String name, int errorCode, String errorMsg) {
        Log.i(TAG, "穿山甲奖励验证: verify=" + verified + ", amount=" + amount + ", name=" + name);
        if (verified) {
            Log.i(TAG, "用户完成观看");
            // The runnable is built before the flag check, but it runs only when this call wins
            // the compareAndSet.
            TaskDispatcher runnable = new TaskDispatcher(val$callback, 11);

            // 原子操作保证奖励只发放一次
            if (RewardAdFallbackHelper.rewardGranted.compareAndSet(false, true)) {
                Log.i(TAG, "奖励发放");
                runnable.run();
            } else {
                Log.w(TAG, "奖励已发放，忽略重复回调");
            }
        } else {
            // An unverified view reports onNotRewarded and leaves rewardGranted untouched.
            val$callback.onNotRewarded();
        }
    }

    @Override
    public void onSkippedVideo() {
        Log.d(TAG, "穿山甲视频被跳过");
    }

    @Override
    public void onRewardArrived(boolean b, int i, Bundle bundle) {
        Log.d(TAG, "穿山甲奖励到账: valid=" + b);
    }
}
