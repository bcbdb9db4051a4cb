/*
 * Shows toast-like views in a TYPE_APPLICATION_OVERLAY window, so they can appear over other apps.
 * Both show methods return silently when context is null or overlay permission is missing. They
 * convert to the application context and run their show task on the main thread, running it
 * directly if already there and posting it otherwise. At most one view is tracked in toastView;
 * removeToastView detaches it through whichever WindowManager is set and clears the reference.
 */
package com.welsarex.miu.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import unnamed.StaticUiActionRunnable;
import unnamed.UiRunnable;

public abstract class OverlayToastUtil {

    /**
     * Values for the duration argument of the show methods.
     */
    public static final int LENGTH_SHORT = 2000;
    public static final int LENGTH_LONG = 3500;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    // 用于绘制View
    public static WindowManager overlayWindowManager;
    /**
     * Used by removeToastView only when overlayWindowManager is null.
     */
    public static WindowManager applicationWindowManager;
    /**
     * The single tracked toast view, or null when none is shown; removeToastView always resets it
     * to null.
     */
    public static View toastView;
    /**
     * One shared hide task with tag 10, built once when the class loads.
     */
    public static final StaticUiActionRunnable hideRunnable = new StaticUiActionRunnable(10);


    // 【静态：统一Overlay Toast的布局参数】
    public static WindowManager.LayoutParams createToastLayoutParams(Context context) {
        // Not focusable, so key input stays with whatever window is underneath; the layout flags
        // let the window be placed anywhere on screen.
        WindowManager.LayoutParams params =
                new WindowManager.LayoutParams(
                        // 自适应宽度
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        // 这个type也不是随便指定的！必须是系统级别的才能悬浮！
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR,
                        PixelFormat.TRANSLUCENT
                );


        // 简单处理，直接显示到底部
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // A 96 dp offset up from the bottom edge, rounded to pixels; at density 3.0 this is 288.5,
        // truncated to 288.
        params.y = (int) (96 * context.getResources().getDisplayMetrics().density + 0.5f);

        // 过度动画设置
        params.windowAnimations = android.R.style.Animation_Toast;

        return params;
    }

    /**
     * 移除当前显示的Toast视图
     */
    public static void removeToastView() {
        // toastView is cleared even when no manager is set or removal fails, so a view that never
        // detached is no longer tracked.
        WindowManager wmToUse = (overlayWindowManager != null) ? overlayWindowManager : applicationWindowManager;
        if (wmToUse != null && toastView != null) {
            try {
                // Exceptions, such as the view not being attached, are swallowed.
                wmToUse.removeViewImmediate(toastView);
            } catch (Exception e) {
                // 忽略移除时的异常
            }
        }
        toastView = null;
    }

    public static void showOverlayToast(Context context, CharSequence text, int duration) {

        // 参数校验：使用逻辑非运算符简化判断
        if (context == null)
            return;
        // The application context is passed to the task instead of the caller's context.
        Context appCtx = context.getApplicationContext();
        // Without overlay permission nothing is shown and nothing is reported.
        if (!Settings.canDrawOverlays(appCtx))
            return;
        // Built with tag 13 and run on the main thread in either branch below.
        UiRunnable showTask = new UiRunnable(appCtx, text, duration, 13);
        // 如果不在主线程，切换到主线程执行
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(showTask);
            return;
        }

        // 在主线程直接执行
        showTask.run();
    }

    // 便捷方法：短时间显示Overlay Toast
    public static void showShortOverlayToast(Context context, String text) {
        showOverlayToast(context, text, LENGTH_SHORT);
    }

    public static void showActionToast(Context context, String message, String actionText, View.OnClickListener listener, int duration) {
        // 参数校验：使用逻辑非运算符简化判断
        if (context == null)
            return;
        Context appCtx = context.getApplicationContext();
        if (!Settings.canDrawOverlays(appCtx))
            return;

        // The action text and listener are passed to the task together with the message.
        OverlayToastRunnable showTask = new OverlayToastRunnable(appCtx, message, actionText, listener, duration);

        // 如果不在主线程，切换到主线程执行
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(showTask);
            return;
        }

        // 在主线程直接执行
        showTask.run();
    }
}
