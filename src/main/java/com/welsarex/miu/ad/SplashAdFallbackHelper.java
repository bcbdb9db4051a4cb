/*
 * Runs one splash-ad round across two sources, Tencent (GDT) and Pangle. loadSplash resets the
 * shared fallbackTriggered flag, reads the priority from the "ad_online_config" preferences and
 * starts the preferred source with a first-choice callback. That callback, or an exception thrown
 * by the loader, may call loadTencentSplash or loadPangleSplash once to try the other source with
 * a callback that only reports. Every result reaches the caller's Callback, and the returned
 * LoadContext's completed flag, when set, silences the first-choice callbacks.
 */
package com.welsarex.miu.ad;

import android.content.SharedPreferences;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.welsarex.miu.activity.SplashActivity;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.MathStringUtil;

/** 开屏广告双源降级：首选渠道失败后切换到另一渠道，每轮只切换一次。 */
public abstract class SplashAdFallbackHelper {

    public static final String TAG = "SplashAdFallback";
    /**
     * One flag for the whole process, reset only at the start of loadSplash, so rounds that
     * overlap share a single fallback.
     */
    public static final AtomicBoolean fallbackTriggered = new AtomicBoolean(false);

    /**
     * Receives the round's events from whichever source serves it. The two Pangle methods carry
     * the Pangle ad object; Tencent events carry none.
     */
    public interface Callback {
        void onStart();
        void onFailed(int errorCode, String errorMessage);
        void onPangleAdRendered(CSJSplashAd ad);
        void onAdShown();
        void onAdLoaded();
        void onPangleAdLoaded(CSJSplashAd ad);
        void onAdSkipped();
    }

    /**
     * Per-round state handed to the first-choice callbacks.
     */
    public static class LoadContext {
        public SplashActivity activity;
        public int width;
        public int height;
        public ViewGroup container;
        public Callback callback;
        public boolean tencentFirst;
        /**
         * Volatile so that a value set on one thread is seen by SDK callbacks reading it on
         * another. While it is false, first-choice callbacks keep forwarding and may fall back.
         */
        public volatile boolean completed;
    }

    public static LoadContext loadSplash(SplashActivity activity, int width, int height,
                                         ViewGroup container, Callback callback) {
        LoadContext context = new LoadContext();
        context.activity = activity;
        context.width = width;
        context.height = height;
        context.container = container;
        context.callback = callback;

        System.currentTimeMillis();
        // Resetting here gives each new round its own single fallback; without it, a switch in an
        // earlier round would block every later fallback.
        fallbackTriggered.set(false);

        String pangleAppId = PangleAdHelper.SPLASH_MEDIATION_AD_ID;
        SharedPreferences prefs = activity.getSharedPreferences("ad_online_config", SplashActivity.MODE_PRIVATE);
        // A stored "1", which is also the default when nothing is stored, means Tencent first. Any
        // other number means Pangle first, and so does text that fails to parse and becomes 0. For
        // example, "2" selects Pangle, and "abc" becomes 0 and selects Pangle.
        String splashPriority = prefs.getString("splash_ad_priority_new", "1");
        int priorityValue;
        try {
            priorityValue = Integer.parseInt(splashPriority);
        } catch (NumberFormatException e) {
            priorityValue = 0;
        }
        context.tencentFirst = priorityValue == 1;

        if (context.tencentFirst) {
            SplashActivity contextActivity = context.activity;
            TencentFirstSplashCallback tencentCallback =
                    new TencentFirstSplashCallback(context, callback, width, height, container);
            // With no activity or no container, the Tencent-first callback gets error -1 at once,
            // and that error makes it fall back to Pangle.
            if (contextActivity != null && container != null) {
                // Tencent loading waits for SDK init; TencentSplashLoadInitCallback continues once
                // TencentAdSdk reports a result.
                TencentAdSdk.init(contextActivity.getApplicationContext(),
                        new TencentSplashLoadInitCallback(contextActivity, container, tencentCallback));
            } else {
                tencentCallback.onError(-1, "activity or container is null");
            }
        } else {
            try {
                PangleAdHelper.loadSplashAd(activity, width, height,
                        new PangleFirstSplashCallback(context, callback, activity, container));
            } catch (Throwable t) {
                // An exception thrown synchronously by the Pangle loader counts as a first-choice
                // failure. It falls back to Tencent, using the exception's class name and message
                // as the reason.
                if (!context.completed) {
                    String fallbackReason = t.getClass().getSimpleName() + ": " + t.getMessage();
                    synchronized (fallbackTriggered) {
                        // If this round has already fallen back, nothing more starts and the
                        // context is returned as is.
                        if (!fallbackTriggered.compareAndSet(false, true)) {
                            return context;
                        }
                    }
                    loadTencentSplash(activity, container, callback, fallbackReason);
                }
            }
        }
        return context;
    }

    /**
     * Starts Pangle as the second choice. onStart tells the caller a new load is under way, and
     * any error, thrown or reported, ends the round through onFailed.
     */
    public static void loadPangleSplash(SplashActivity activity, int width, int height,
                                        Callback callback, String fallbackReason) {
        if (callback != null) callback.onStart();

        try {
            PangleAdHelper.loadSplashAd(activity, width, height,
                    new PangleFallbackSplashCallback(callback, fallbackReason));
        } catch (Throwable t) {
            String newReason = MathStringUtil.newBuilderConcat3("", fallbackReason, "")
                    .append(t.getClass().getSimpleName()).append(": ").append(t.getMessage())
                    .append(")").toString();
            // -3 marks an exception thrown by the Pangle loader while in fallback mode.
            if (callback != null) callback.onFailed(-3, newReason);
        }
    }

    public static void loadTencentSplash(SplashActivity activity, ViewGroup container,
                                         Callback callback, String fallbackReason) {
        // Tencent needs a container to show in, so without one the round fails at once with -2,
        // and onStart is never sent.
        if (container == null) {
            if (callback != null)
                callback.onFailed(-2, "container is null");
            return;
        }

        if (callback != null) callback.onStart();

        TencentFallbackSplashCallback innerCallback = new TencentFallbackSplashCallback(callback, fallbackReason);

        if (activity != null) {
            TencentAdSdk.init(activity.getApplicationContext(),
                    new TencentSplashLoadInitCallback(activity, container, innerCallback));
        } else {
            // A null activity is reported through the fallback callback, so the failure message
            // also carries the earlier reason.
            innerCallback.onError(-1, "activity or container is null");
        }
    }
}
