/*
 * Wraps two calls into the Xiaomi pen engine. Creating an instance requests authentication, and
 * the outcome is only written to the log. The static setOneStrokeStopTime passes a stop time
 * straight to MiuiOneStroke and does not depend on an instance. Both catch any Throwable and log
 * it, so neither throws to its caller.
 */
package com.welsarex.miu.pen;

import android.content.Context;
import android.util.Log;

import com.miui.penengine.auth.MiuiAuthHelper;
import com.miui.penengine.onestroke.MiuiOneStroke;

/**
 * 小米触控笔引擎类。
 * 负责与小米触控笔引擎交互：初始化认证并设置单笔停止时间。
 */
public class XiaomiStylusEngine {

    /** 应用上下文 */
    public final Context appContext;

    /**
     * 构造函数，初始化小米触控笔引擎。
     * 
     * @param context 应用上下文
     */
    public XiaomiStylusEngine(Context context) {
        this.appContext = context.getApplicationContext();

        try {
            // appId is only included in the log line when authentication completes; it is not
            // passed to initAuthService.
            String appId = "YOUR_MIUI_APP_ID";
            // 初始化认证，设置结果监听器
            MiuiAuthHelper.initAuthService(appContext, new MiuiAuthHelper.AuthResultListener() {
                @Override
                public void onAuthComplete(boolean result) {
                    Log.d("XiaomiStylusEngine", "MiuiAuthHelper.onAuthComplete: " + result + " appId=" + appId);
                }
            });
            Log.d("XiaomiStylusEngine", "MiuiAuthHelper init requested");
        } catch (Throwable t) {
            Log.w("XiaomiStylusEngine", "initAuth failed or not available on this device", t);
        }
    }

    /**
     * 设置单笔停止时间。
     * @param stopTime 停止时间
     */
    public static void setOneStrokeStopTime(int stopTime) {
        try {
            // 静态方法：设置停止时间
            MiuiOneStroke.setStopTime(stopTime);
            Log.d("XiaomiStylusEngine", "MiuiOneStroke.setStopTime: " + stopTime);
        } catch (Throwable t) {
            Log.w("XiaomiStylusEngine", "setOneStrokeStopTime failed", t);
        }
    }
}
