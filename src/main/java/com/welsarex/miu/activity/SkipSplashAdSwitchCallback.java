/*
 * Handles the reply to the skip_splash_ad config request. It may update SplashActivity.adEnabled,
 * then posts the caller's Runnable to the activity's main-looper handler. The Runnable is posted
 * after a good reply, after a JSON parse error and after a network failure alike.
 */
package com.welsarex.miu.activity;

import com.welsarex.miu.util.HttpRequestUtil;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

// 异步拉取远程配置（失败不阻塞启动）

class SkipSplashAdSwitchCallback implements HttpRequestUtil.HttpCallback {

	public final SplashActivity activity;

	public final Runnable callback;

	public SkipSplashAdSwitchCallback(
			SplashActivity activity,
			Runnable callback) {
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public final void onSuccess(String responseBody) {
		try {
			JSONObject json = new JSONObject(responseBody);
			String content = json.optString("content", "").trim();
			if (!content.isEmpty()) {
				// Empty content leaves adEnabled unchanged. Otherwise only 0, false, off or no
				// turn it off, in any case and ignoring surrounding spaces, so " OFF " gives false
				// and "1" gives true. Locale.US keeps lower-casing independent of the device
				// locale.
				String lower = content.trim().toLowerCase(Locale.US);
				activity.adEnabled = !("0".equals(lower) || "false".equals(lower) || "off".equals(lower) || "no".equals(lower));
			}
		} catch (JSONException e) {
			e.getMessage();
		}
		activity.handler.post(callback);
	}

	@Override
	public final void onFailure(IOException e) {
		e.getMessage();
		// 网络失败不影响正常启动流程
		activity.handler.post(callback);
	}
}
