// Stand-in for the Tencent GDT ad SDK, which no registry serves. Ads are not rebuilt: this fills no ad.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;

import com.qq.e.comm.util.AdError;

/** A reward video request: loading reports onError at once, so it never becomes valid. */
public class RewardVideoAD {
    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.listener = listener;
    }

    public void loadAD() {
        listener.onError(new AdError(AdError.NO_AD, "no ad: ad service not available"));
    }

    public boolean isValid() {
        return false;
    }

    public void showAD(Activity activity) {
        listener.onError(new AdError(AdError.NO_AD, "no ad loaded"));
    }
}
