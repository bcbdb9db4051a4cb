// Stand-in for the Pangle/CSJ ad SDK, which no registry serves. Ads are not rebuilt: this fills no ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Hands out an ad loader whose every load reports NO_AD to its listener at once. */
public class TTAdManager {
    public static final int NO_AD = 40000;
    public static final String NO_AD_MSG = "no ad: ad service not available";

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative() {
            @Override
            public void loadSplashAd(AdSlot adSlot, CSJSplashAdListener listener, int timeout) {
                listener.onSplashLoadFail(new CSJAdError(NO_AD, NO_AD_MSG));
            }

            @Override
            public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
                listener.onError(NO_AD, NO_AD_MSG);
            }

            @Override
            public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
                listener.onError(NO_AD, NO_AD_MSG);
            }
        };
    }
}
