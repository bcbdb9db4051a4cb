/*
 * Builds an ad request from the activity's mMediaId and starts a rewarded video load. It stores
 * fresh load and log listeners in the activity so that later SDK callbacks and the show click find
 * them.
 */
package com.welsarex.miu.activity;

import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;

class RewardAdLoadClickListener implements View.OnClickListener {
        public final MediationRewardActivity activity;

        public RewardAdLoadClickListener(MediationRewardActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View view) {
            int orientation = 1;

            AdSlot adslot = new AdSlot.Builder()
                    .setCodeId(activity.mMediaId)
                    .setOrientation(orientation)
                    .build();

            TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
            // Each click replaces both listener fields; an ad stored by an earlier load stays in
            // rewardVideoAd until the new load calls back.
            activity.rewardVideoAdListener = new RewardVideoLoadListener(activity);

            activity.rewardAdInteractionListener = new RewardVideoLogListener();

            if (mTTAdNative != null) {
                mTTAdNative.loadRewardVideoAd(adslot, activity.rewardVideoAdListener);
            }
        }
    }
