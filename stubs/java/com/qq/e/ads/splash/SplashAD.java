// Stand-in for the Tencent GDT ad SDK, which no registry serves. Ads are not rebuilt: this fills no ad.
package com.qq.e.ads.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

/** A splash ad request: fetching reports onNoAD at once, so there is never an ad to show. */
public class SplashAD {
    private final SplashADListener listener;

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
    }

    public void fetchAdOnly() {
        listener.onNoAD(new AdError(AdError.NO_AD, "no ad: ad service not available"));
    }

    public void showAd(ViewGroup container) {
        listener.onNoAD(new AdError(AdError.NO_AD, "no ad loaded"));
    }
}
