/*
 * Reads int preference str, default i, clamped into i3..i2; if i3 exceeds i2, i3 wins.
 */
package unnamed;

import android.content.SharedPreferences;

public abstract class IntUtils {
    public static int clampPrefInt(SharedPreferences sharedPreferences, String str, int i, int i2, int i3) {
        return Math.max(i3, Math.min(i2, sharedPreferences.getInt(str, i)));
    }
}
