package unnamed;

import android.app.Activity;

import dalvik.system.DelegateLastClassLoader;

public abstract class Api27Compat
{
    /**
     * Classes are looked up in dexPath first, and the parent loader is only tried after.
     */
    public static DelegateLastClassLoader createDelegateLoader(final ClassLoader classLoader2, final String dexPath) {
        return new DelegateLastClassLoader(dexPath, classLoader2);
    }
    
    public static void noOp() {
    }
    
    public static void showOverLockScreen(final Activity activity) {
        activity.setShowWhenLocked(true);
    }
}
