package com.welsarex.miu.activity;

import com.welsarex.miu.ad.RewardAdFallbackHelper;
import com.welsarex.miu.util.MembershipHelper;

/**
 * Result of the reward ad watched for a day of membership. A reward grants it through
 * RewardUnlockRunnable and marks today's claim; no ad or an unfinished view only tells the user.
 */
class DailyRewardAdCallback implements RewardAdFallbackHelper.RewardShowCallback {
    public DailyRewardAdCallback(MainActivity activity) {
        this.activity = activity;
    }
    public final MainActivity activity;
    @Override
    public void onSourceChosen(RewardAdFallbackHelper.AdSource source) {
        activity.getSharedPreferences("ad_reward_stats", android.content.Context.MODE_PRIVATE).edit().putString("daily_claim_date", MembershipHelper.getTodayDate()).apply();
        activity.runOnUiThread(new RewardUnlockRunnable(this, source));
    }
    @Override
    public void onNotRewarded() {
        activity.runOnUiThread(new RewardUnlockRunnable(this, 1));
    }
    @Override
    public void onAdClosed() {
    }
    @Override
    public void onShowFailed() {
        activity.runOnUiThread(new RewardUnlockRunnable(this, 0));
    }
}
