/*
 * Receives the Tencent splash SDK's callbacks for one load and passes them on to a SplashCallback,
 * drawing the ad into the given container. When the load finishes, onADLoaded reports onAdLoaded.
 * It then shows the ad held in the static TencentSplashAdHelper.splashAd field and reports onShow.
 * Dismissal and no-fill both clear that field, so the next load starts from null. Exposure, click
 * and present events are only logged, and countdown ticks are dropped.
 */
package com.welsarex.miu.ad;

import android.util.Log;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

class TencentSplashAdListener implements SplashADListener {
    public final TencentSplashAdHelper.SplashCallback callback;
    public final ViewGroup container;

    public TencentSplashAdListener(TencentSplashAdHelper.SplashCallback callback, ViewGroup container) {
        this.callback = callback;
        this.container = container;
    }

    // ── SplashADListener overrides ───────────────────────────────────────────

    @Override
    public void onADLoaded(long expireTimestamp) {
        ViewGroup container = this.container;
        Log.i("TencentSplashAdHelper", "splash ad loaded, expireTimestamp=" + expireTimestamp);
        TencentSplashAdHelper.SplashCallback callback = this.callback;
        // onAdLoaded is reported before the show attempt, so it fires even when the shared field
        // is already cleared and nothing gets shown.
        callback.onAdLoaded();
        try {
            // A null shared ad skips showing entirely, with neither onShow nor onError reported.
            if (TencentSplashAdHelper.splashAd != null) {
                // 0 is View.VISIBLE, so the container becomes visible before the SDK draws into
                // it.
                container.setVisibility(0);
                TencentSplashAdHelper.splashAd.showAd(container);
                callback.onShow();
            }
        } catch (Throwable t) {
            // Any throwable from showing is reported as error -5, with the exception's class name
            // and message, instead of propagating into the SDK's caller.
            Log.e("TencentSplashAdHelper", "show splash ad threw", t);
            callback.onError(-5, t.getClass().getSimpleName() + "" + t.getMessage());
        }
    }

    @Override
    public void onADExposure() {
        Log.d("TencentSplashAdHelper", "splash ad exposure");
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        // countdown ticks are ignored
    }

    @Override
    public void onADClicked() {
        Log.d("TencentSplashAdHelper", "splash ad clicked");
    }

    @Override
    public void onADDismissed() {
        Log.i("TencentSplashAdHelper", "splash ad dismissed");
        // The field is cleared before onDismiss, so the callback never sees a leftover ad.
        TencentSplashAdHelper.splashAd = null;
        this.callback.onDismiss();
    }

    @Override
    public void onNoAD(AdError error) {
        // A null error is still reported, as code -1 with an empty message.
        int code = error != null ? error.getErrorCode() : -1;
        String msg = error != null ? error.getErrorMsg() : "";
        Log.e("TencentSplashAdHelper", "splash ad no ad: code=" + code + ", msg=" + msg);
        TencentSplashAdHelper.splashAd = null;
        this.callback.onError(code, msg);
    }

    @Override
    public void onADPresent() {
        Log.d("TencentSplashAdHelper", "splash ad present");
    }
}
