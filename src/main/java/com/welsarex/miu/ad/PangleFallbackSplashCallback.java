/*
 * Handles Pangle splash events once Pangle is being tried as the second source. Load and render
 * events go straight to the round's callback, and any error ends the round through onFailed.
 * Unlike the first-choice callbacks, it checks no completed flag and starts no further fallback.
 */
package com.welsarex.miu.ad;

import com.bytedance.sdk.openadsdk.CSJSplashAd;

import unnamed.MathStringUtil;

/** 降级到穿山甲后的回调：再失败即整轮失败。 */
class PangleFallbackSplashCallback implements PangleAdHelper.SplashAdCallback {
    /**
     * May be null, so every forwarding method checks it before use.
     */
    public final SplashAdFallbackHelper.Callback callback;
    /**
     * Text from the earlier failed attempt, placed in front of any new error so the final message
     * covers both failures.
     */
    public final String fallbackReason;

    public PangleFallbackSplashCallback(SplashAdFallbackHelper.Callback callback, String fallbackReason) {
        this.callback = callback;
        this.fallbackReason = fallbackReason;
    }

    @Override
    public final void onLoadStart() {
    }

    @Override
    public final void onLoadSuccess(CSJSplashAd ad) {
        if (callback != null) callback.onPangleAdLoaded(ad);
    }

    @Override
    public final void onRenderSuccess(CSJSplashAd ad) {
        if (callback != null) callback.onPangleAdRendered(ad);
    }

    @Override
    public final void onRenderError(int code, String message) {
        // A render error and a load error are handled the same way: both end the round with this
        // code, and the reason is built from the earlier text, this code and this message.
        String newReason = MathStringUtil.appendTwo(new StringBuilder("").append(fallbackReason)
                .append("").append(code).append(", msg="), message, ")");
        if (callback != null) callback.onFailed(code, newReason);
    }

    @Override
    public final void onError(int code, String message) {
        String newReason = MathStringUtil.appendTwo(new StringBuilder("").append(fallbackReason)
                .append("").append(code).append(", msg="), message, ")");
        if (callback != null) callback.onFailed(code, newReason);
    }
}
