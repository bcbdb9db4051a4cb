/*
 * Reacts to the ad SDK's splash show and close events for one SplashActivity. Showing marks the ad
 * as shown and stamps the start time on the activity. Closing uses that stamp so the splash screen
 * is left no sooner than 2000 ms after the ad appeared.
 */
package com.welsarex.miu.activity;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

import unnamed.SplashActivityTask;

// ---- 平台广告回调 ----

class CsjSplashAdListener implements CSJSplashAd.SplashAdListener {

	public final SplashActivity activity;

	public CsjSplashAdListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSplashAdShow(CSJSplashAd ad) {
		activity.adShown = true;
		activity.showStartTime = System.currentTimeMillis();

		// 读取展示时的 ECPM 信息
		MediationBaseManager mediationManager = ad.getMediationManager();
		// The manager and its show-time ECPM info can each be null, so both are checked before the
		// info is read.
		if (mediationManager != null && mediationManager.getShowEcpm() != null) {
			MediationAdEcpmInfo ecpm = mediationManager.getShowEcpm();
			ecpm.getEcpm();
			ecpm.getSdkName();
			ecpm.getSlotId();
		}
	}

	@Override
	public final void onSplashAdClick(CSJSplashAd ad) {
		System.currentTimeMillis();
	}

	@Override
	public final void onSplashAdClose(CSJSplashAd ad, int closeType) {
		long t12 = System.currentTimeMillis();
		long showDuration = t12 - activity.showStartTime;
		// If adShown is false, for example when close arrives before any show event,
		// navigateToMain runs at once. Example: shown at 10000 and closed at 11500 gives 1500 ms,
		// so the task is posted 500 ms later.
		if (activity.adShown && showDuration < 2000L) {
			// 广告展示时间不足2秒，延迟跳转
			activity.handler.postDelayed(new SplashActivityTask(activity, 1),
					2000L - showDuration);
			return;
		}
		activity.navigateToMain();
	}
}
