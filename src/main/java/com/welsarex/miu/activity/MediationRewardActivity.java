/*
 * Loads and shows a rewarded video ad. onCreate hands this activity to two click listeners that
 * share its public fields. A load click fills the listener fields and, once the SDK calls back,
 * rewardVideoAd. A show click reads rewardVideoAd, so it needs a finished load first.
 */
package com.welsarex.miu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.welsarex.miu.R;

public class MediationRewardActivity extends Activity {

    public static final int defaultValue = 0;
    public String mMediaId;

    public TTAdNative.RewardVideoAdListener rewardVideoAdListener;
    public TTRewardVideoAd rewardVideoAd;

    public TTRewardVideoAd.RewardAdInteractionListener rewardAdInteractionListener;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mediation_activity_reward);

        ((TextView) findViewById(R.id.tv_media_id)).setText(String.format(getResources().getString(R.string.ad_mediation_id), mMediaId));

        findViewById(R.id.bt_load).setOnClickListener(new RewardAdLoadClickListener(this));

        findViewById(R.id.bt_show).setOnClickListener(new RewardAdShowClickListener(this));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // No ad may have loaded yet, and the ad's mediation manager can be absent, so both are
        // checked before destroy.
        if (rewardVideoAd != null && rewardVideoAd.getMediationManager() != null) {
            rewardVideoAd.getMediationManager().destroy();
        }
    }
}
