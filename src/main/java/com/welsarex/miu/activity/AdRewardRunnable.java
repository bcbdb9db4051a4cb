/*
 * A deferred UI step posted when a reward ad attempt ends without a reward. Both branches first
 * close the shared loading dialog so it never stays on screen, then report through the activity
 * held by the owning callback.
 */
package com.welsarex.miu.activity;

import android.widget.Toast;

import com.welsarex.miu.R;
import com.welsarex.miu.util.LoadingDialogUtil;
import com.welsarex.miu.util.OverlayToastUtil;

// Reports a missing ad (action 0) or a failed ad view (other) to the user.
public final class AdRewardRunnable implements Runnable {
    public final int action;
    public final FeatureUnlockRewardAdCallback activity;

    public AdRewardRunnable(FeatureUnlockRewardAdCallback activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                LoadingDialogUtil.dismissLoading();
                Toast.makeText(activity.activity, R.string.no_ad_available, Toast.LENGTH_SHORT).show();
                break;
            }
            default: {
                LoadingDialogUtil.dismissLoading();
                // Uses the application context rather than the activity for the overlay toast, and
                // passes 5000 as its duration argument.
                OverlayToastUtil.showOverlayToast(activity.activity.getApplicationContext(), "观看异常，未获得奖励", 5000);
                break;
            }
        }
    }
}
