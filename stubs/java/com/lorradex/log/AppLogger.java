// Stand-in for a renamed piece of the Pangle/CSJ ad SDK (com.lorradex.*), which no registry serves.
package com.lorradex.log;

import android.util.Log;

public final class AppLogger {
    private AppLogger() {
    }

    public static void logError(String tag, String message) {
        Log.e(tag, message);
    }
}
