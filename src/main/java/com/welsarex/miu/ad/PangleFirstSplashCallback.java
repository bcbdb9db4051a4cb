/*
 * Handles Pangle splash events when Pangle is the preferred source. Load and render successes go
 * to the round's callback until the LoadContext is marked completed. A render error or a load
 * error starts the Tencent splash through SplashAdFallbackHelper.loadTencentSplash instead. The
 * shared fallbackTriggered flag makes a round switch sources at most once, even if both error
 * paths fire.
 */
package com.welsarex.miu.ad;

import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.welsarex.miu.activity.SplashActivity;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.CommonUtils;

/** 穿山甲首选时的回调：失败后切换到广点通。 */
class PangleFirstSplashCallback implements PangleAdHelper.SplashAdCallback {
    /**
     * Shared with the round that loadSplash started; once its volatile completed flag is set,
     * every event below becomes a no-op.
     */
    public final SplashAdFallbackHelper.LoadContext context;
    public final SplashAdFallbackHelper.Callback callback;
    /**
     * Kept only to hand to loadTencentSplash when falling back.
     */
    public final SplashActivity activity;
    public final ViewGroup container;

    public PangleFirstSplashCallback(SplashAdFallbackHelper.LoadContext context,
                                    SplashAdFallbackHelper.Callback callback,
                                    SplashActivity activity, ViewGroup container) {
        this.context = context;
        this.callback = callback;
        this.activity = activity;
        this.container = container;
    }

    @Override
    public final void onLoadStart() {
    }

    @Override
    public final void onLoadSuccess(CSJSplashAd ad) {
        // Once the round is completed, a late Pangle load is dropped rather than reported.
        if (context.completed) {
            return;
        }
        callback.onPangleAdLoaded(ad);
    }

    @Override
    public final void onRenderSuccess(CSJSplashAd ad) {
        if (context.completed) {
            return;
        }
        callback.onPangleAdRendered(ad);
    }

    @Override
    public final void onRenderError(int code, String message) {
        if (context.completed) {
            return;
        }
        String fallbackReason = CommonUtils.concatMixed(
                "code=", code, ", msg=", message);
        // Only the first failure of the round moves the flag from false to true. A second error,
        // for example onRenderError after onError, returns here, so the Tencent load is never
        // started twice.
        AtomicBoolean triggered = SplashAdFallbackHelper.fallbackTriggered;
        synchronized (triggered) {
            if (!triggered.compareAndSet(false, true)) {
                return;
            }
        }
        // This reason becomes the prefix that TencentFallbackSplashCallback adds to any later
        // Tencent error.
        SplashAdFallbackHelper.loadTencentSplash(activity, container, callback, "" + fallbackReason);
    }

    @Override
    public final void onError(int code, String message) {
        if (context.completed) {
            return;
        }
        String fallbackReason = CommonUtils.concatMixed(
                "code=", code, ", msg=", message);
        AtomicBoolean triggered = SplashAdFallbackHelper.fallbackTriggered;
        synchronized (triggered) {
            if (!triggered.compareAndSet(false, true)) {
                return;
            }
        }
        SplashAdFallbackHelper.loadTencentSplash(activity, container, callback, fallbackReason);
    }
}
