/*
 * Writes a debug log line on the calling thread, then posts a UiRunnable with the same tag,
 * message and colour to the main looper.
 */
package com.welsarex.miu.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Locale;

import unnamed.UiRunnable;

abstract public class DebugFloatWindow {
    public final static Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault());

    public static void log(int color, String TAG, String msg) {
        // A colour of zero is passed on as -1; every other value is passed on unchanged.
        if (color == 0) color = -1;
        Log.d(TAG, msg);
        // 转到主线程处理
        Runnable runnable = new UiRunnable(TAG, msg, color, 4);
        mainHandler.post(runnable);
    }
}
