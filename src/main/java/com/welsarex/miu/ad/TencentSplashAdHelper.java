package com.welsarex.miu.ad;

import com.qq.e.ads.splash.SplashAD;

/**
 * Tencent GDT splash ad helper: holds the splash ad currently being loaded or shown.
 */
public abstract class TencentSplashAdHelper {

    public static SplashAD splashAd;

    public interface SplashCallback {
        void onStart();

        void onAdLoaded();

        void onShow();

        void onDismiss();

        void onError(int code, String msg);
    }
}
