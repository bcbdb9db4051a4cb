/*
 * Posts a ScreenRecordTask carrying the given text to the main thread, so callers on any thread
 * can request a toast.
 */
package com.welsarex.miu.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import unnamed.ScreenRecordTask;

public abstract class ToastUtils {
    public static Toast toast;

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showToast(final String text) {
        mainHandler.post(new ScreenRecordTask(text, 2));
    }
}
