/*
 * Logs each rewarded-ad playback callback under the tag Reward and does nothing else. It holds no
 * state; a new instance is created on each load click and attached to the ad when the ad is shown.
 */
package com.welsarex.miu.activity;

import android.os.Bundle;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

class RewardVideoLogListener implements TTRewardVideoAd.RewardAdInteractionListener {
        @Override
        public final void onAdShow() {
            Log.i("Reward", "reward show");
        }

        @Override
        public final void onAdVideoBarClick() {
            Log.i("Reward", "reward click");
        }

        @Override
        public final void onAdClose() {
            Log.i("Reward", "reward close");
        }

        @Override
        public final void onVideoComplete() {
            Log.i("Reward", "reward onVideoComplete");
        }

        @Override
        public final void onVideoError() {
            Log.i("Reward", "reward onVideoError");
        }

        @Override
        public final void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {
            Log.i("Reward", "reward onRewardVerify");
        }

        @Override
        public final void onSkippedVideo() {
            Log.i("Reward", "reward onSkippedVideo");
        }

        @Override
        public final void onRewardArrived(boolean b, int i, Bundle bundle) {
            Log.i("Reward", "reward onRewardArrived");

        }

        public RewardVideoLogListener() {
        }
    }
