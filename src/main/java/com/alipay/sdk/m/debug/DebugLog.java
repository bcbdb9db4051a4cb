/*
 * Writes debug-level Android log lines under the tag "OpenId", but only while the static enabled
 * flag is set. Each line starts with a bracketed prefix, and the varargs that follow are paired as
 * key:value entries.
 */
package com.alipay.sdk.m.debug;

import android.util.Log;

public abstract class DebugLog {
    public static boolean enabled;
    public static final String TAG = "OpenId";

    public static void log(String prefix, Object... data) {
        if (enabled) {
            StringBuilder log = new StringBuilder();
            log.append("[" + prefix + "] ");
            int i = 0;
            int len = data.length;

            // Walks only complete key/value pairs, and null keys or values print as empty strings.
            // For data ("a", 1, "b") the loop writes "a:1," (with a comma because another element
            // follows) and leaves i at 2, so the leftover "b" is appended below, giving "[p]
            // a:1,b".
            for (; i + 1 < data.length; i += 2) {
                Object key = data[i];
                Object value = data[i+1];
                String keyStr = key == null ? "" : key.toString();
                String valueStr = value == null ? "" : value.toString();
                log.append(String.format("%s:%s", keyStr, valueStr));
                if (i + 1 < len - 1) {
                    log.append(",");
                }
            }

            // a trailing value without a key is appended as is
            if (i == data.length - 1) {
                log.append(data[i]);
            }

            Log.d("OpenId", log.toString());
        }
    }
}
