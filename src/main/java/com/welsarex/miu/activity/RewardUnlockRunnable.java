/*
 * Runs against the main activity once a rewarded ad flow ends, and every branch first closes the
 * shared loading dialog. Actions 0 and 1 only tell the user no reward was given. The reward branch
 * stores a membership expiry in private preferences, broadcasts the change locally, refreshes the
 * sidebar and watch-ad buttons, and opens a feature-unlock popup in its success state.
 */
package com.welsarex.miu.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welsarex.miu.R;
import com.welsarex.miu.ad.RewardAdFallbackHelper;
import com.welsarex.miu.util.FeatureUnlockHelper;
import com.welsarex.miu.util.LoadingDialogUtil;
import com.welsarex.miu.util.OverlayToastUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

// Handles the outcome of a rewarded ad; action 2 grants ad membership until the start of tomorrow.
public final class RewardUnlockRunnable implements Runnable {
    public final int action;
    public final DailyRewardAdCallback activity;

    /**
     * This constructor always selects action 2, the reward branch.
     */
    public RewardUnlockRunnable(DailyRewardAdCallback activity, RewardAdFallbackHelper.AdSource adSource) {
        this.action = 2;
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
            case 1: {
                LoadingDialogUtil.dismissLoading();
                OverlayToastUtil.showOverlayToast(activity.activity.getApplicationContext(), "观看异常，未获得奖励", 5000);
                break;
            }
            default: {
                LoadingDialogUtil.dismissLoading();
                MainActivity mainActivity = activity.activity;

                // Expiry is the next midnight in the device time zone: from 15:40 on one day it
                // becomes 00:00:00 of the following day, so the membership covers the rest of
                // today.
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_YEAR, 1);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                // Stored as text in this pattern, replacing any earlier expiry under the same key.
                String newExpiry = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(calendar.getTime());
                mainActivity.getSharedPreferences("ad_membership_prefs", Context.MODE_PRIVATE).edit().putString("ad_membership_expiry", newExpiry).apply();

                // The broadcast goes out after the preference write is queued, and the activity's
                // own views are then updated directly as well.
                LocalBroadcastManager.getInstance(mainActivity).sendBroadcast(new Intent("com.welsarex.miu.ACTION_MEMBERSHIP_CHANGED"));
                mainActivity.refreshSidebar();
                mainActivity.updateWatchAdButtons();

                // Builds the popup for the pro feature with the claim-success texts and no
                // watch-ad option.
                FeatureUnlockHelper.Config.Builder configBuilder = new FeatureUnlockHelper.Config.Builder("pro");
                configBuilder.titleResId = R.string.membership_claim_success;
                configBuilder.infoResId = R.string.membership_activated_today;
                configBuilder.showWatchAd = false;
                FeatureUnlockHelper.Config config = configBuilder.build();
                PopupWindow popupWindow = FeatureUnlockHelper.showAsPopup(mainActivity, config);
                View popupView = popupWindow.getContentView();

                // Both lookups are null-checked; the unlocked section is shown and the parent of
                // the info text is hidden.
                View unlockedSection = popupView.findViewById(R.id.ll_feature_unlocked);
                if (unlockedSection != null) {
                    unlockedSection.setVisibility(View.VISIBLE);
                }
                View tvInfo = popupView.findViewById(R.id.tv_info);
                if (tvInfo != null) {
                    ((View) tvInfo.getParent()).setVisibility(View.GONE);
                }
                break;
            }
        }
    }

    /**
     * Used for actions 0 and 1; any value other than these runs the reward branch.
     */
    public RewardUnlockRunnable(DailyRewardAdCallback activity, int action) {
        this.action = action;
        this.activity = activity;
    }
}
