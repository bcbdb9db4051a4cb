/*
 * Relays each reward-ad outcome from RewardAdFallbackHelper onto the UI thread as a separate
 * runnable: AdRewardRunnable code 1 when not rewarded and code 0 when showing fails,
 * ResponseUiRunnable code 17 with the source string and chosen AdSource, and
 * StaticUiActionRunnable code 8 on close.
 */
package com.welsarex.miu.activity;

import com.welsarex.miu.ad.RewardAdFallbackHelper;

import unnamed.StaticUiActionRunnable;

class FeatureUnlockRewardAdCallback implements RewardAdFallbackHelper.RewardShowCallback {
    public FeatureUnlockRewardAdCallback(MainActivity activity, String source) {
        this.activity = activity;
        this.source = source;
    }

    public final MainActivity activity;
    public final String source;

    @Override
    public void onNotRewarded() {
        activity.runOnUiThread(new AdRewardRunnable(this, 1));
    }

    @Override
    public void onShowFailed() {
        activity.runOnUiThread(new AdRewardRunnable(this, 0));
    }

    @Override
    public void onSourceChosen(RewardAdFallbackHelper.AdSource chosen) {
        activity.runOnUiThread(new ResponseUiRunnable(this, 17, source, chosen));
    }

    @Override
    public void onAdClosed() {
        // The close task is built with no reference to this callback or the activity.
        activity.runOnUiThread(new StaticUiActionRunnable(8));
    }
}
