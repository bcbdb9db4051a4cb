/*
 * Shows a rewarded ad from MainActivity, putting up a loading dialog first. Both modes run the
 * same steps, so the mode value makes no difference to the behaviour.
 */
package com.welsarex.miu.activity;

public final class MainActivityAdRunnable implements Runnable {
    public final int mode;
    public final MainActivity activity;

    public MainActivityAdRunnable(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        MainActivity activity = this.activity;
        switch (mode) {
            case 0: {
                String screenshotAction = MainActivity.ACTION_ADD_SCREENSHOT;
                // The result is delivered to DailyRewardAdCallback, which carries no style
                // id, unlike the per-style ad path.
                com.welsarex.miu.util.LoadingDialogUtil.showLoading(activity, activity.getString(com.welsarex.miu.R.string.loading_ad));
                com.welsarex.miu.ad.RewardAdFallbackHelper.showRewardAd(activity, new DailyRewardAdCallback(activity));
                return;
            }
            default: {
                String screenshotAction = MainActivity.ACTION_ADD_SCREENSHOT;
                // Same sequence as mode 0. The loading dialog is shown before the ad request so it
                // is visible while the ad loads, and the result again goes to
                // DailyRewardAdCallback.
                com.welsarex.miu.util.LoadingDialogUtil.showLoading(activity, activity.getString(com.welsarex.miu.R.string.loading_ad));
                com.welsarex.miu.ad.RewardAdFallbackHelper.showRewardAd(activity, new DailyRewardAdCallback(activity));
                return;
            }
        }
    }
}
