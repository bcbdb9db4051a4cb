/*
 * Handles Tencent splash events when Tencent is the preferred source. Load and show events go to
 * the round's callback while the LoadContext is not completed. An error starts Pangle through
 * loadPangleSplash, at most once per round because of the shared fallbackTriggered flag.
 */
package com.welsarex.miu.ad;

import android.view.ViewGroup;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.CommonUtils;

/** 广点通首选时的回调：失败后切换到穿山甲。 */
class TencentFirstSplashCallback implements TencentSplashAdHelper.SplashCallback {
    public final SplashAdFallbackHelper.LoadContext context;
    public final SplashAdFallbackHelper.Callback callback;
    /**
     * Width and height are kept only so the Pangle fallback can request the same size.
     */
    public final int width;
    public final int height;
    public final ViewGroup container;

    public TencentFirstSplashCallback(SplashAdFallbackHelper.LoadContext context,
                                    SplashAdFallbackHelper.Callback callback, int width,
                                    int height, ViewGroup container) {
        this.context = context;
        this.callback = callback;
        this.width = width;
        this.height = height;
        this.container = container;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onAdLoaded() {
        if (context.completed) {
            return;
        }
        callback.onAdLoaded();
    }

    @Override
    public final void onShow() {
        if (context.completed) {
            return;
        }
        callback.onAdShown();
    }

    @Override
    public final void onDismiss() {
        // Unlike the other events, dismissal is passed on even after the round is completed.
        callback.onAdSkipped();
    }

    @Override
    public final void onError(int errorCode, String errorMessage) {
        if (context.completed) {
            return;
        }
        String fallbackReason = CommonUtils.concatMixed(
                "code=", errorCode, ", msg=", errorMessage);
        // Only the first error of a round wins the flag; any later error returns without loading
        // Pangle again.
        AtomicBoolean triggered = SplashAdFallbackHelper.fallbackTriggered;
        synchronized (triggered) {
            if (!triggered.compareAndSet(false, true)) {
                return;
            }
        }
        // The activity is taken from the LoadContext, since this callback keeps none of its own.
        SplashAdFallbackHelper.loadPangleSplash(context.activity, width, height, callback, fallbackReason);
    }
}
