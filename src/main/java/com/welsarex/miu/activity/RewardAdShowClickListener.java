/*
 * Shows the ad stored by the load callback, after attaching the activity's interaction listener to
 * it.
 */
package com.welsarex.miu.activity;

import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

class RewardAdShowClickListener implements View.OnClickListener {
        public final MediationRewardActivity activity;

        public RewardAdShowClickListener(MediationRewardActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View view) {
            TTRewardVideoAd rewardVideoAd = activity.rewardVideoAd;
            // Before any load callback has run, rewardVideoAd is still null, so the click only
            // logs a hint to load first and does nothing else.
            if (rewardVideoAd == null) {
                Log.i("Reward", "请先加载广告或等待广告加载完毕后再调用show方法");
                return;
            }
            // Set before showing so that callbacks from this show reach the listener.
            rewardVideoAd.setRewardAdInteractionListener(activity.rewardAdInteractionListener);
            activity.rewardVideoAd.showRewardVideoAd(activity);
        }
    }
