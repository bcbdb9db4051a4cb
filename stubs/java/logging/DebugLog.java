// Stand-in for logging.DebugLog, an outside logging helper no registry serves.
package logging;

import android.util.Log;

public final class DebugLog {
    private DebugLog() {
    }

    /** Logs prefix followed by value at debug level under tag. */
    public static void logWithValue(int value, String prefix, String tag) {
        Log.d(tag, prefix + value);
    }
}
