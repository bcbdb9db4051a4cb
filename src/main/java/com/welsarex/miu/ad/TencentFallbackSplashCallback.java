/*
 * Handles Tencent splash events once Tencent is being tried as the second source. Load, show and
 * dismiss are passed to the round's callback, and an error ends the round through onFailed. It
 * checks no completed flag and starts no further fallback.
 */
package com.welsarex.miu.ad;

import unnamed.MathStringUtil;

/** 降级到广点通后的回调：再失败即整轮失败。 */
class TencentFallbackSplashCallback implements TencentSplashAdHelper.SplashCallback {
    public final SplashAdFallbackHelper.Callback callback;
    /**
     * Text from the earlier failed attempt, placed in front of this error's code and message.
     */
    public final String fallbackReason;

    public TencentFallbackSplashCallback(SplashAdFallbackHelper.Callback callback, String fallbackReason) {
        this.callback = callback;
        this.fallbackReason = fallbackReason;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onAdLoaded() {
        if (callback != null) callback.onAdLoaded();
    }

    @Override
    public final void onShow() {
        if (callback != null) callback.onAdShown();
    }

    @Override
    public final void onDismiss() {
        // Dismissal of the ad is reported to the round as onAdSkipped.
        if (callback != null) callback.onAdSkipped();
    }

    @Override
    public final void onError(int errorCode, String errorMessage) {
        String newReason = MathStringUtil.appendTwo(new StringBuilder("").append(fallbackReason)
                .append("").append(errorCode).append(", msg="), errorMessage, ")");
        if (callback != null) callback.onFailed(errorCode, newReason);
    }
}
