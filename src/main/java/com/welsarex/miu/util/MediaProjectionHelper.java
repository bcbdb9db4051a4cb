/*
 * Keeps the screen-capture consent result in static fields and ties it to MediaProjectionService.
 * requestScreenCapture launches the system consent screen with request code 0. The Activity's
 * result is then passed to handleActivityResult, which filters on that code. On RESULT_OK it
 * stores the code and data, starts the service in the foreground, sets serviceRunning and runs the
 * granted callback; otherwise it shows a toast and runs the denied callback. stopProjection undoes
 * the stored state and schedules a follow-up task.
 */
package com.welsarex.miu.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Looper;

import com.welsarex.miu.App;
import com.welsarex.miu.R;
import com.welsarex.miu.service.MediaProjectionService;

import unnamed.MainActionRunner;
import unnamed.StartupTaskRunnable;

/**
 * 简化的MediaProjection权限管理工具类，封装了权限请求、服务启动/停止和资源管理逻辑
 */
public abstract class MediaProjectionHelper {

    // MediaProjection相关对象，直接静态定义并初始化
    public static int resultCode = 0;
    /**
     * Set from a granted consent result and reset to null by stopProjection.
     */
    public static Intent resultData = null;
    public static MediaProjectionManager projectionManager = null;

    // 启动MediaProjectionService的Intent
    public static final Intent serviceIntent = new Intent(App.appContext, MediaProjectionService.class);
    /**
     * Set only after the foreground service start is requested and cleared by stopProjection; it
     * is not updated if the service stops by other means.
     */
    public static boolean serviceRunning = false; // 标记MediaProjectionService是否正在后台运行


    // 获取或创建MediaProjectionManager实例
    public static MediaProjectionManager getProjectionManager() {

        // 【方法】获取或创建MediaProjectionManager实例
        if (projectionManager == null) {
            // Fetched once and cached; getSystemService can return null, which is why
            // requestScreenCapture checks the result.
            projectionManager = (MediaProjectionManager) App.appContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        }
        return projectionManager;
    }

    /**
     * 处理截屏权限请求返回的结果
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回的Intent数据
     */
    public static void handleActivityResult(
            int requestCode,
            int resultCode,
            Intent data,
            MainActionRunner onPermissionGranted,
            MainActionRunner onPermissionDenied
    ) {

        // 【方法】处理截屏权限请求返回的结果

        if (requestCode == 0) {
            // Request code 0 matches the one used by requestScreenCapture; results for any other
            // code are ignored entirely, with neither callback run.
            if (resultCode == Activity.RESULT_OK) {
                // The consent result is stored before the service is started and before the
                // granted callback runs, so both can already read these fields.
                MediaProjectionHelper.resultCode = resultCode;
                MediaProjectionHelper.resultData = data;
                App.appContext.startForegroundService(serviceIntent);
                serviceRunning = true;
                if (onPermissionGranted != null) {
                    onPermissionGranted.run();
                }
            } else {
                // 截屏权限被用户拒绝，显示提示
                ToastUtils.showToast(App.appContext.getString(R.string.screen_record_failed));
                if (onPermissionDenied != null) {
                    onPermissionDenied.run();
                }
            }
        }
    }

    /**
     * 停止屏幕录制并清理资源
     *
     * @param activity 传给延迟任务的上下文
     */
    public static void stopProjection(Context activity) {

        // 【方法】停止录制

        // 停止后台服务
        App.appContext.stopService(serviceIntent);
        serviceRunning = false;
        // 重置静态变量，清理资源和引用
        resultCode = 0;
        resultData = null;

        // After the service is stopped and the fields are reset, a task built from the given
        // context with tag 3 runs on the main looper 500 ms later.
        new Handler(Looper.getMainLooper()).postDelayed(new StartupTaskRunnable(activity, 3), 500);
    }

    /**
     * 触发截屏权限请求
     */
    public static void requestScreenCapture(Activity activity) {

        // 【方法】触发截屏权限请求

        MediaProjectionManager manager = getProjectionManager();
        if (manager != null) {
            Intent captureIntent = manager.createScreenCaptureIntent();
            // Request code 0 is what handleActivityResult checks for.
            activity.startActivityForResult(captureIntent, 0);
        }
    }

}
