// Stand-in for the Tencent GDT ad SDK, which no registry serves. Ads are not rebuilt: this fills no ad.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADLoaded(long expireTimestamp);

    void onADExposure();

    void onADTick(long millisUntilFinished);

    void onADClicked();

    void onADDismissed();

    void onNoAD(AdError error);

    void onADPresent();
}
