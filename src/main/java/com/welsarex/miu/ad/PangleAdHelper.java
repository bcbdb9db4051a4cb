/*
 * Initialises the Pangle ad SDK and loads splash and interstitial ads once it is ready. init
 * collects callers' InitCallbacks in a list guarded by initLock. Only the caller that claims the
 * start builds the TTAdConfig and starts the SDK. PangleSdkStartCallback later calls
 * notifyInitResult, which resets the flags, empties the list and sends the outcome to each queued
 * callback. The load methods pass an ad-specific InitCallback to init, so each ad request runs
 * only after the SDK is ready. fetchOnlineConfig refreshes the "ad_online_config" preferences,
 * from which init and the load callbacks read app and slot ids.
 */
package com.welsarex.miu.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfig;
import com.welsarex.miu.activity.InterstitialAdActivity;
import com.welsarex.miu.activity.SplashActivity;
import com.welsarex.miu.util.HttpRequestUtil;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.CommonUtils;

public abstract class PangleAdHelper {

    public static final String INTERSTITIAL_MEDIATION_AD_ID = "104131238";
    public static final String REWARD_AD_ID = "104142645";
    public static final String SPLASH_MEDIATION_AD_ID;

    private static final String TAG = "PangleAdHelper";
    public static final Object initLock = new Object();
    /**
     * Callbacks waiting for the start in progress. The list is only touched while holding initLock
     * and is emptied by notifyInitResult.
     */
    public static final ArrayList<InitCallback> pendingInitCallbacks = new ArrayList<>();
    /**
     * Set to the start outcome by notifyInitResult, and set to true by init whenever isSdkReady
     * already reports ready.
     */
    public static volatile boolean sdkInitialized;
    /**
     * True from the moment one init call claims the start until notifyInitResult runs. While it is
     * set, later callers only queue their callback.
     */
    public static volatile boolean sdkInitializing;

    static {
        SPLASH_MEDIATION_AD_ID = "104126519";
    }

    public interface SplashAdCallback {
        void onLoadStart();

        void onLoadSuccess(CSJSplashAd ad);

        void onRenderSuccess(CSJSplashAd ad);

        void onError(int code, String message);

        void onRenderError(int errorCode, String errorMsg);
    }

    public interface InterstitialAdCallback {
        void onLoaded(TTFullScreenVideoAd ad);

        void onError(int code, String message);
    }

    public interface RewardVideoAdCallback {
        void onLoadStart();

        void onLoaded(TTRewardVideoAd ad);

        void onError(int code, String message);
    }

    public interface InitCallback {
        void onSuccess();

        void onError(int code, String message);
    }

    /**
     * The result always arrives through callback, which must be non-null. A null context gives -1,
     * and an SDK that is already ready gives an immediate onSuccess. Otherwise the callback is
     * queued and answered later by notifyInitResult.
     */
    public static void init(Context context, InitCallback callback) {
        if (context == null) {
            callback.onError(-1, "context is null");
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("ad_online_config", Context.MODE_PRIVATE);
        // The app id stored by a previous fetchOnlineConfig wins; otherwise the built-in value is
        // used.
        String appIdStr =  prefs.getString("pangle_app_id", "");
        if (TextUtils.isEmpty(appIdStr)) {
            appIdStr = "YOUR_PANGLE_APP_ID";
        }
        if (TextUtils.isEmpty(appIdStr)) {
            Log.w(TAG, "PANGLE_APP_ID is empty, skip Pangle SDK init");
            callback.onError(-2, "PANGLE_APP_ID is empty");
            return;
        }
        // This is a check without the lock. It is repeated under the lock because another thread
        // may finish the start between the two checks.
        if (isSdkReady()) {
            sdkInitialized = true;
            callback.onSuccess();
            return;
        }

        synchronized (initLock) {
            if (isSdkReady()) {
                sdkInitialized = true;
                callback.onSuccess();
                return;
            }
            // The callback is queued before the in-progress check, so a second caller arriving
            // during start-up is answered by the same notifyInitResult as the first.
            pendingInitCallbacks.add(callback);
            if (sdkInitializing) {
                Log.d(TAG, "Pangle SDK init already in progress");
                return;
            }
            // This caller now owns the start. The remaining work runs outside the lock, so reading
            // the resource and initialising the SDK don't block other callers.
            sdkInitializing = true;
        }

        Context appContext = context.getApplicationContext();
        JSONObject savedConfig = null;
        try {
            // The local mediation config is optional. A missing resource or a read or parse error
            // leaves savedConfig null, and the SDK then starts without a custom local config.
            int resId = appContext.getResources().getIdentifier("site_config_5740807", "raw", appContext.getPackageName());
            if (resId != 0) {
                InputStream is = appContext.getResources().openRawResource(resId);
                byte[] buffer = new byte[is.available()];
                is.read(buffer);
                is.close();
                savedConfig = new JSONObject(new String(buffer, "UTF-8"));
            } else {
                Log.w(TAG, "Local config resource not found");
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to load local config", e);
        }

        TTAdConfig.Builder configBuilder = new TTAdConfig.Builder()
                .appId(appIdStr);
        // Uses the same stored-then-built-in fallback as the app id.
        String pangleAppName = context.getSharedPreferences("ad_online_config", Context.MODE_PRIVATE)
                .getString("pangle_app_name", "");
        if (TextUtils.isEmpty(pangleAppName)) {
            pangleAppName = "小气泡屏幕标注";
        }
        // customController makes the SDK ask PanglePrivacyController for its privacy switches.
        configBuilder.appName(pangleAppName)
                .useMediation(true)
                .debug(false)
                .themeStatus(0)
                .supportMultiProcess(false)
                .customController(new PanglePrivacyController());
        if (savedConfig != null) {
            Log.i(TAG, "Loaded local mediation config");
            JSONObject finalSavedConfig = savedConfig;
            configBuilder.setMediationConfig(new MediationConfig.Builder().setCustomLocalConfig(finalSavedConfig).build());
        }
        TTAdConfig config = configBuilder.build();
        try {
            Log.i(TAG, "Starting Pangle SDK, version=7.6.1.1, includeLive=true, livePlugin=com.byted.live.lite");
            // start reports success or failure asynchronously to PangleSdkStartCallback. If either
            // call throws, all queued callbacks fail with -3 and sdkInitializing is cleared, so a
            // later init can try again.
            TTAdSdk.init(appContext, config);
            TTAdSdk.start(new PangleSdkStartCallback());
        } catch (Throwable e) {
            Log.e(TAG, "Pangle SDK init threw", e);
            notifyInitResult(-3, e.getClass().getSimpleName() + ": " + e.getMessage(), false);
        }
    }

    /**
     * Sends one GET request per key, and AdOnlineConfigCallback stores each reply on its own. Some
     * keys may update while others don't, and new values only affect init and loads made after
     * they arrive.
     */
    public static void fetchOnlineConfig(Context context) {
        if (context == null) return;
        String[] keys = {"pangle_app_name", "pangle_app_id", "pangle_splash_id", "pangle_reward_id", "pangle_interstitial_id", "pangle_reward_minutes", "pangle_checkin_minutes", "gdt_app_id", "gdt_splash_pos_id", "gdt_reward_pos_id", "reward_ad_priority", "reward_daily_limit", "splash_ad_priority_new"};
        for (String key : keys) {
            HttpRequestUtil.sendRequest("https://config.example/misc/get_app_text/", "GET", null,
                    CommonUtils.singletonMap("key", key), new AdOnlineConfigCallback(context, key));
        }
    }

    /**
     * Takes a copy of the queue and empties it under the lock, then calls the callbacks outside
     * the lock. A callback that calls init again therefore sees a fresh state and isn't added to
     * the list being walked. A null message is replaced by a generic failure text.
     */
    public static void notifyInitResult(int code, String message, boolean success) {
        ArrayList<InitCallback> callbacks;
        synchronized (initLock) {
            sdkInitialized = success;
            sdkInitializing = false;
            callbacks = new ArrayList<>(pendingInitCallbacks);
            pendingInitCallbacks.clear();
        }
        for (InitCallback callback : callbacks) {
            if (success) {
                if (callback != null) {
                    callback.onSuccess();
                }
            } else {
                if (callback != null) {
                    callback.onError(code, message == null ? "Pangle SDK init failed" : message);
                }
            }
        }
    }

    public static boolean isSdkReady() {
        try {
            // Ready if either the local flag or the SDK's own state says so. If querying the SDK
            // throws, only the local flag decides.
            return sdkInitialized || TTAdSdk.isInitSuccess();
        } catch (Throwable e) {
            Log.w(TAG, "check Pangle SDK init state failed", e);
            return sdkInitialized;
        }
    }

    public static void loadInterstitialAd(InterstitialAdActivity activity, InterstitialAdCallback callback) {
        // PangleInterstitialLoadInitCallback makes the interstitial request once init succeeds.
        // init errors, such as -1 for a null activity, are forwarded to callback unchanged.
        init(activity, new PangleInterstitialLoadInitCallback(activity, callback));
    }


    /**
     * 初始化 SDK 后加载开屏广告，结果通过回调返回。
     *
     * @param context   开屏页面
     * @param width     期望的广告宽度
     * @param height    期望的广告高度
     * @param callback  加载结果回调
     */
    public static void loadSplashAd(SplashActivity context, int width, int height, SplashAdCallback callback) {
        // Rejected before init, so no load callback is built for a null page.
        if (context == null) {
            callback.onError(-1, "context is null");
            return;
        }
        init(context, new PangleSplashLoadInitCallback(context, width, height, callback));
    }

    /**
     * Keeps at most the last four characters for logs, so "104126519" becomes "***6519". An id
     * shorter than four characters is shown whole after the stars, and null or empty gives
     * "empty".
     */
    public static String maskId(String id) {
        if (TextUtils.isEmpty(id)) {
            return "empty";
        }
        int tailLength = Math.min(4, id.length());
        return "***" + id.substring(id.length() - tailLength);
    }

}
