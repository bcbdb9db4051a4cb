/*
 * Lazily creates one process-wide instance that holds the application context, WindowManager, a
 * main-looper Handler and state fields for a log window view. It also offers a timestamp prefix
 * for log lines. Within this class only getInstance assigns these fields.
 */
package com.welsarex.miu.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import com.welsarex.miu.view.LogWindowView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.UiStringHelper;

/**
 * 日志窗口管理类
 */
public class LogWindowUtil {

    /**
     * volatile is required for the double-checked locking below, so other threads never see a
     * partly built instance.
     */
    public static volatile LogWindowUtil instance;

    public Context context;
    public WindowManager windowManager;
    public LogWindowView logWindow;
    public Handler handler;
    public boolean visible;
    public WindowManager.LayoutParams layoutParams;

    /**
     * 日志级别
     */
    public enum LogLevel {
        DEBUG,
        INFO,
        WARN,
        ERROR
    }

    /**
     * 在消息前加上当前时间
     */
    public static String formatLogLine(String message) {
        // Builds a new SimpleDateFormat on each call, so no formatter state is shared across
        // threads. The pattern gives 24-hour time with milliseconds, such as 09:05:03.007.
        return UiStringHelper.concatThree(new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault()).format(new Date()), " ", message);
    }

    /**
     * 获取单例实例
     */
    public static LogWindowUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (LogWindowUtil.class) {
                // The second check inside the lock stops two racing threads from each creating an
                // instance.
                if (instance == null) {
                    LogWindowUtil util = new LogWindowUtil();
                    util.visible = false;
                    // Keeps the application context, so the singleton never holds an Activity. The
                    // context passed to later calls is ignored once the instance exists.
                    util.context = context.getApplicationContext();
                    util.windowManager = (WindowManager) util.context.getSystemService(Context.WINDOW_SERVICE);
                    util.handler = new Handler(Looper.getMainLooper());
                    instance = util;
                }
            }
        }
        return instance;
    }
}
