package com.miui.penengine.util;

import android.util.Log;

public abstract class LevelLogger {
    public static final int LEVEL_DEBUG = 3;
    public static final int LEVEL_ERROR = 6;
    public static final int LEVEL_INFO = 4;
    public static final int LEVEL_OFF = 2147483647;
    public static final int LEVEL_VERBOSE = 2;
    public static final int LEVEL_WARN = 5;

    /**
     * Lower values log more. The default, LEVEL_OFF, silences every method here. For example,
     * LEVEL_WARN (5) passes warnings and errors but not info.
     */
    public static int logLevel = LEVEL_OFF;

    public static void logDebug(String tag, String msg) {
        if (logLevel <= LEVEL_DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void logError(String tag, String msg) {
        if (logLevel <= LEVEL_ERROR) {
            Log.e(tag, msg);
        }
    }

    public static void logInfo(String tag, String msg) {
        if (logLevel <= LEVEL_INFO) {
            Log.i(tag, msg);
        }
    }

    public static void logWarn(String tag, String msg) {
        if (logLevel <= LEVEL_WARN) {
            Log.w(tag, msg);
        }
    }
}
