/*
 * Runs timed steps of a SplashActivity, chosen by kind. Kinds 0 and 1 cancel animations and go to
 * the main screen: kind 0 only when ads are enabled, kind 1 only while the activity is not
 * finished. Kind 2 is a timeout that hands splash-ad loading to the other ad network. Any other
 * kind navigates on when ads are enabled and loads the splash ad otherwise.
 */
package unnamed;

import com.welsarex.miu.activity.SplashActivity;
import com.welsarex.miu.ad.SplashAdFallbackHelper;

public final class SplashActivityTask implements Runnable {
	public final int kind;
	public final SplashActivity activity;

	public SplashActivityTask(final SplashActivity activity, final int kind) {
		this.kind = kind;
		this.activity = activity;
	}

	@Override
	public final void run() {
		final int kind = this.kind;
		final SplashActivity activity = this.activity;
		switch (kind) {
			default: {
				if (activity.adEnabled) {
					activity.navigateToMain();
					return;
				}
				activity.loadSplashAd();
				return;
			}
			case 2: {
				// App-level timeout: switch to the other ad network once
				if (activity.finished || activity.adLoaded || activity.loadContext == null || activity.loadContext.completed) {
					return;
				}
				activity.loadContext.completed = true;
				final String tag = SplashAdFallbackHelper.TAG;
				if (activity.loadContext.tencentFirst) {
					SplashAdFallbackHelper.loadPangleSplash(activity.loadContext.activity, activity.loadContext.width, activity.loadContext.height, activity.loadContext.callback, "App\u5c42\u8d85\u65f6\u622a\u65ad");
					return;
				}
				SplashAdFallbackHelper.loadTencentSplash(activity.loadContext.activity, activity.loadContext.container, activity.loadContext.callback, "App\u5c42\u8d85\u65f6\u622a\u65ad");
				return;
			}
			case 1: {
				if (!activity.finished) {
					activity.cancelAnimations();
					activity.navigateToMain();
				}
				return;
			}
			case 0: {
				if (activity.adEnabled) {
					activity.cancelAnimations();
					activity.navigateToMain();
				}
			}
		}
	}
}
