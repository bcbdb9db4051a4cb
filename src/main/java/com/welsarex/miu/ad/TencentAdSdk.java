/*
 * Makes GDT SDK initialization happen once per process, however many callers ask. init answers at
 * once when the SDK is already initialized. Otherwise it queues the callback under the lock, and
 * only the caller that finds no init in progress configures and starts the SDK. notifyInitResult,
 * reached from GdtSdkStartListener or from a thrown exception, records the outcome, clears the
 * in-progress flag and drains the queue, so every waiting callback gets the same result.
 */
package com.welsarex.miu.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;

import java.util.ArrayList;

/**
 * 腾讯广点通（Tencent Guangdian Tong）SDK 初始化封装。
 *
 * <p>对外暴露 {@link #init} + {@link InitCallback}：
 * 内部合并并发与已完成的初始化状态，结果统一派发给排队中的回调。</p>
 */
public abstract class TencentAdSdk {

    public interface InitCallback {
        void onSuccess();
        void onFailed(int errorCode, String errMsg);
    }

    private static final String TAG = "TencentAdSdk";

    /**
     * Guards pendingCallbacks, initialized and initializing together, so queuing and draining
     * cannot interleave.
     */
    public static final Object lock = new Object();
    public static final ArrayList<InitCallback> pendingCallbacks = new ArrayList<>();
    /**
     * Set only in notifyInitResult. A failed result leaves it false, so a later init call tries
     * again.
     */
    public static volatile boolean initialized;
    public static volatile boolean initializing;

    /** 已初始化则直接回调成功；否则排队等待，仅第一个调用真正启动 SDK。 */
    public static void init(Context context, InitCallback callback) {
        // A null context fails only this caller, with -1, and leaves the shared state untouched.
        // The callback itself must not be null on any path.
        if (context == null) {
            callback.onFailed(-1, "context is null");
            return;
        }
        // Fast path without the lock. The check is repeated inside the lock because another thread
        // may finish init in between.
        if (initialized) {
            callback.onSuccess();
            return;
        }
        synchronized (lock) {
            if (initialized) {
                callback.onSuccess();
                return;
            }
            pendingCallbacks.add(callback);
            // Later callers only queue; they are answered when the first caller's start attempt
            // finishes.
            if (initializing) {
                Log.d(TAG, "GDT SDK init already in progress");
                return;
            }
            initializing = true;
        }

        Context appContext = context.getApplicationContext();
        try {
            GlobalSetting.setEnableCollectAppInstallStatus(false);

            String appId = PangleAdHelper.SPLASH_MEDIATION_AD_ID;
            SharedPreferences prefs = appContext.getSharedPreferences("ad_online_config", Context.MODE_PRIVATE);
            // The app id comes from the "ad_online_config" preferences; an absent value leaves it
            // empty.
            appId = prefs.getString("gdt_app_id", "");
            if (TextUtils.isEmpty(appId)) {
                appId = "";
            }
            GDTAdSdk.initWithoutStart(appContext, appId);

            GDTAdSdk.start(new GdtSdkStartListener());
        } catch (Throwable t) {
            // An exception during setup reaches every queued callback as -4, with the exception's
            // class and message, so no caller is left waiting.
            Log.e(TAG, "GDT SDK init threw", t);
            notifyInitResult(-4, t.getClass().getSimpleName() + ": " + t.getMessage(), false);
        }
    }

    public static void notifyInitResult(int errorCode, String errMsg, boolean success) {
        ArrayList<InitCallback> toNotify;
        synchronized (lock) {
            initialized = success;
            initializing = false;
            // The queue is copied and cleared under the lock, and the callbacks run outside it. A
            // callback that calls init again therefore queues into the live list, not the copy
            // being iterated.
            toNotify = new ArrayList<>(pendingCallbacks);
            pendingCallbacks.clear();
        }
        for (InitCallback cb : toNotify) {
            if (success) {
                if (cb != null) cb.onSuccess();
            } else {
                // Null entries are skipped, and a null message is replaced by a default text.
                if (cb != null) cb.onFailed(errorCode, errMsg != null ? errMsg : "GDT SDK init failed");
            }
        }
    }
}
