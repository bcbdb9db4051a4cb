/*
 * Forwards the fallback helper's splash-ad load events to SplashActivity. Load progress sets
 * adLoaded and cancels the activity's timers. Show, skip, failure and SDK-load events are posted
 * as tasks on the activity's main-looper handler.
 */
package com.welsarex.miu.activity;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.welsarex.miu.ad.SplashAdFallbackHelper;

/**
 * 开屏广告加载回调
 */
class SplashAdLoadCallback implements SplashAdFallbackHelper.Callback {

	public final SplashActivity activity;

	public SplashAdLoadCallback(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onStart() {
		long t1 = System.currentTimeMillis();
		// Once loading has started, the 2500 ms fallback timer is cancelled; the 3300 ms timeout
		// stays armed.
		activity.cancelFallbackTimer();
	}

	@Override
	public final void onAdLoaded() {
		activity.adLoaded = true;
		activity.cancelFallbackTimer();
	}

	@Override
	public final void onAdShown() {
		// The show time is also recorded in CsjSplashAdListener. Close handling measures from the
		// later of the two.
		activity.adShown = true;
		activity.showStartTime = System.currentTimeMillis();
		activity.handler.post(new AdCallbackTask(this, 1));
	}

	@Override
	public final void onAdSkipped() {
		activity.handler.post(new AdCallbackTask(this, 0));
	}

	@Override
	public final void onFailed(int code, String message) {
		activity.handler.post(new TagSelectorTask(message, this, code, 2));
	}

	@Override
	public final void onPangleAdLoaded(CSJSplashAd ad) {
		activity.handler.post(new UiCallbackTask(this, 19, ad));
	}

	@Override
	public final void onPangleAdRendered(CSJSplashAd ad) {
		// Of these callbacks, only a rendered ad also cancels the 3300 ms timeout, and it keeps
		// the ad object on the activity.
		activity.splashAd = ad;
		activity.adLoaded = true;
		activity.cancelFallbackTimer();
		activity.cancelTimeoutTimer();
	}
}
