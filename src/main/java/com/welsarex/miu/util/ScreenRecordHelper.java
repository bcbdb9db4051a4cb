/*
 * Handles the screen-recording consent request and keeps its result in static fields. The fields
 * are public and set by callers, not by this class. requestScreenCapture starts
 * ScreenRecordPermissionActivity from a non-Activity context or when RECORD_AUDIO is not granted.
 * Otherwise it opens the system capture screen with request code 2. stopScreenRecord stops
 * ScreenRecordService and clears the stored consent; clearCache clears only the consent and leaves
 * the service and serviceRunning untouched.
 */
package com.welsarex.miu.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjectionManager;

import androidx.core.content.ContextCompat;

import com.welsarex.miu.App;
import com.welsarex.miu.activity.ScreenRecordPermissionActivity;
import com.welsarex.miu.service.ScreenRecordService;

/**
 * 屏幕录制权限管理工具类
 * 用于管理录制功能的权限申请、服务启动和停止
 */
public abstract class ScreenRecordHelper {

    // MediaProjection相关对象，直接静态定义并初始化
    public static int resultCode = 0;
    /**
     * Reset to null by stopScreenRecord and clearCache.
     */
    public static Intent resultData = null;
    public static MediaProjectionManager projectionManager = null;

    // 启动屏幕录制服务的Intent
    public static final Intent serviceIntent = new Intent(App.appContext, ScreenRecordService.class);
    /**
     * Reset by stopScreenRecord but left unchanged by clearCache.
     */
    public static boolean serviceRunning = false; // 标记屏幕录制服务是否正在后台运行

    /**
     * 获取或创建MediaProjectionManager实例
     */
    public static MediaProjectionManager getProjectionManager() {
        if (projectionManager == null) {
            // Fetched once and cached; a null result makes requestScreenCapture skip the consent
            // screen.
            projectionManager = (MediaProjectionManager) App.appContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        }
        return projectionManager;
    }



    /**
     * 请求屏幕录制权限
     *
     */
    public static void requestScreenCapture(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // The microphone permission is checked before capture consent; without it the
            // permission activity is started instead of the system dialog.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) !=
                    PackageManager.PERMISSION_GRANTED) {
                activity.startActivity(new Intent(activity, ScreenRecordPermissionActivity.class));
            } else {
                // Request code 2, distinct from the 0 that MediaProjectionHelper uses.
                MediaProjectionManager manager = getProjectionManager();
                if (manager != null) {
                    // 触发系统权限弹窗
                    activity.startActivityForResult(
                        manager.createScreenCaptureIntent(),
                        2
                    );
                }
            }
        } else {
            // 非Activity环境，启动透明Activity请求权限
            Intent intent = new Intent(context, ScreenRecordPermissionActivity.class);
            // Starting an Activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 停止屏幕录制
     */
    public static void stopScreenRecord() {
        // Stops the service first, then clears the flag and the stored consent.
        App.appContext.stopService(serviceIntent);
        serviceRunning = false;
        // 重置静态变量，清理资源和引用
        resultCode = 0;
        resultData = null;
    }

    /**
     * 清理缓存的录屏授权（录屏服务结束时，或重新申请授权之前），服务本身不受影响
     */
    public static void clearCache() {
        // serviceRunning and the running service are left as they are.
        resultCode = 0;
        resultData = null;
    }
}
