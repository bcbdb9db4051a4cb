/*
 * Holds a shared single-thread executor for background work, a handler bound to the main looper
 * for posting back, and a timestamped PNG file-name generator.
 */
package com.welsarex.miu.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ScreenshotStore {

    /** 单线程池 */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Calls within the same millisecond return the same name.
     */
    public static String generateFileName() {
        return "miu-shot-" + System.currentTimeMillis() + ".png";
    }
}
