/*
 * Receives the SDK's load results for one load click and writes a loaded ad back into the
 * activity, where the show click picks it up; every callback also logs under the tag Reward.
 */
package com.welsarex.miu.activity;

import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

class RewardVideoLoadListener implements TTAdNative.RewardVideoAdListener {
        public final MediationRewardActivity activity;

        public RewardVideoLoadListener(MediationRewardActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onError(int i, String s) {
            // A failed load leaves rewardVideoAd as it was, so an ad from an earlier load can
            // still be shown.
            Log.i("Reward", "reward load fail: errCode: " + i + ", errMsg: " + s);
        }

        @Override
        public final void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
            Log.i("Reward", "reward load success");
            activity.rewardVideoAd = ttRewardVideoAd;
        }

        @Override
        public final void onRewardVideoCached() {
            Log.i("Reward", "reward cached success");
        }

        @Override
        public final void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
            Log.i("Reward", "reward cached success 2");
            activity.rewardVideoAd = ttRewardVideoAd;
        }
    }
