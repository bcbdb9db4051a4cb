/*
 * Builds the ad SDK configuration from saved preferences and starts the SDK at most once per
 * process through two static flags. buildConfig reads the app id and name from the "ad_config"
 * preferences and falls back to a string resource and a fixed name. start requires sInit to be
 * true. After a successful start, sStart short-circuits later calls straight to startActivity.
 * Both flags are public, static and unsynchronized, so they are state shared by every caller.
 */
package com.welsarex.miu.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.mediation.init.IMediationPrivacyConfig;
import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig;
import com.welsarex.miu.R;
import com.welsarex.miu.activity.MainActivity;

/**
 * Has only static members, so it serves as a holder used through the class name.
 */
public abstract class TTAdManagerHolder {
    /**
     * start reads this as its precondition, but nothing in this class ever sets it to true.
     */
    public static boolean sInit = false;
    /**
     * Becomes true only in the success callback, and is reset to false on a fail callback or a
     * thrown exception.
     */
    public static boolean sStart = false;

    /**
     * Builds a new config on every call, so changes saved to the preferences take effect the next
     * time it is called.
     */
    public static TTAdConfig buildConfig(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ad_config", Context.MODE_PRIVATE);
        String appId = preferences.getString("app_id", "");
        String appName = preferences.getString("app_name", "");
        // A missing key yields the empty default, so an absent app_id and one stored as "" both
        // fall back to R.string.ad_app_id.
        if (appId.isEmpty()) {
            appId = context.getString(R.string.ad_app_id);
        }
        if (appName.isEmpty()) {
            appName = "小气泡屏幕标注";
        }
        Log.i("RewardVideo", "buildConfig: 使用广告配置 -> appId=" + appId + ", appName=" + appName);
        // Turns mediation on and multi-process support off, and attaches the custom controller and
        // privacy config defined below.
        return new TTAdConfig.Builder()
                .appId(appId)
                .appName(appName)
                .useMediation(true)
                .debug(false)
                .themeStatus(0)
                .supportMultiProcess(false)
                .customController(new TTCustomController() {

                    // Every override calls super and logs what it returns. The controller
                    // therefore reports exactly the SDK defaults and adds only logging.
                    @Override
                    public String getAndroidId() {
                        String result = super.getAndroidId();
                        Log.i("TTCustomController", "getAndroidId=" + result);
                        return result;
                    }

                    @Override
                    public String getDevOaid() {
                        String result = super.getDevOaid();
                        Log.i("TTCustomController", "getDevOaid=" + result);
                        return result;
                    }

                    @Override
                    public String getMacAddress() {
                        String result = super.getMacAddress();
                        Log.i("TTCustomController", "getMacAddress=" + result);
                        return result;
                    }

                    @Override
                    public IMediationPrivacyConfig getMediationPrivacyConfig() {
                        Log.i("TTCustomController", "getMediationPrivacyConfig called");
                        // A new privacy config is created on each call, and both of its overrides
                        // also just log and return the super result.
                        return new MediationPrivacyConfig() {

                            @Override
                            public boolean isLimitPersonalAds() {
                                boolean result = super.isLimitPersonalAds();
                                Log.i("TTCustomController", "isLimitPersonalAds=" + result);
                                return result;
                            }

                            @Override
                            public boolean isProgrammaticRecommend() {
                                boolean result = super.isProgrammaticRecommend();
                                Log.i("TTCustomController", "isProgrammaticRecommend=" + result);
                                return result;
                            }
                        };
                    }

                    @Override
                    public boolean isCanUseAndroidId() {
                        boolean result = super.isCanUseAndroidId();
                        Log.i("TTCustomController", "isCanUseAndroidId=" + result);
                        return result;
                    }

                    @Override
                    public boolean isCanUsePermissionRecordAudio() {
                        boolean result = super.isCanUsePermissionRecordAudio();
                        Log.i("TTCustomController", "isCanUsePermissionRecordAudio=" + result);
                        return result;
                    }

                    @Override
                    public boolean isCanUseWifiState() {
                        boolean result = super.isCanUseWifiState();
                        Log.i("TTCustomController", "isCanUseWifiState=" + result);
                        return result;
                    }

                    @Override
                    public boolean isCanUseWriteExternal() {
                        boolean result = super.isCanUseWriteExternal();
                        Log.i("TTCustomController", "isCanUseWriteExternal=" + result);
                        return result;
                    }
                })
                .build();

    }

    public static void start(final MainActivity activity) {
        // The guards run in order: no init shows a toast and returns, an earlier success goes
        // straight to startActivity, and otherwise the SDK is started.
        Log.i("RewardVideo", "start: sInit=" + sInit + ", sStart=" + sStart);
        if (!sInit) {
            Log.w("RewardVideo", "start: SDK 未初始化，请先调用 init()");
            Toast.makeText(activity, "还没初始化SDK，请先初始化", Toast.LENGTH_SHORT).show();
            return;
        }
        if (sStart) {
            Log.i("RewardVideo", "start: SDK 已启动，直接打开广告 Activity");
            startActivity(activity);
            return;
        }
        Log.i("RewardVideo", "start: 开始启动 SDK...");
        try {
            // The outcome arrives through this callback rather than a return value. Both branches
            // use the passed activity for follow-up and toasts.
            TTAdSdk.start(new TTAdSdk.Callback() {
                @Override
                public void success() {
                    Log.i("RewardVideo", "start success: SDK ready=" + TTAdSdk.isSdkReady());
                    sStart = true;
                    startActivity(activity);   // 仅在成功回调中启动
                }

                @Override
                public void fail(int code, String msg) {
                    // Resetting the flag lets the next start call retry TTAdSdk.start instead of
                    // taking the already-started path.
                    sStart = false;
                    Log.e("RewardVideo", "start fail: code=" + code + ", msg=" + msg);
                    String info = "SDK启动失败：" + code + " " + msg;
                    Toast.makeText(activity, info, Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception ex) {
            // Covers exceptions thrown synchronously by TTAdSdk.start. Unlike the fail callback,
            // this path only logs and shows the user no toast.
            sStart = false;
            Log.e("RewardVideo", "start: SDK 启动异常", ex);
        }
    }

    /**
     * Accepts any Context. In this class it is called only from start with its MainActivity.
     */
    public static void startActivity(Context ctx) {
        try {
            Log.i("RewardVideo", "启动 MediationRewardActivity");
        } catch (Exception e) {
            Log.e("RewardVideo", "startActivity 异常", e);
        }
    }

}
