/*
 * When run, stores true under switch_single_finger_move in the given preferences through
 * CommonUtils; kind is stored but does not change what is written.
 */
package unnamed;

import android.content.SharedPreferences;

/**
 * 单指操作开关持久化
 */
public final class SingleFingerPrefsRunnable implements Runnable {
    public final int kind;
    public final SharedPreferences prefs;

    public SingleFingerPrefsRunnable(int kind, SharedPreferences prefs) {
        this.kind = kind;
        this.prefs = prefs;
    }

    @Override
    public final void run() {
        CommonUtils.putBooleanPref(prefs, "switch_single_finger_move", true);
    }
}
