/*
 * Groups static wrappers around Android API level 30 platform calls (SDK extension version,
 * process exit history, shortcut cache state, window inset fitting and accessibility screenshots);
 * each method passes its arguments straight to the platform method.
 */
package unnamed;

import android.accessibilityservice.AccessibilityService;
import android.app.ActivityManager;
import android.content.pm.ShortcutInfo;
import android.os.ext.SdkExtensions;
import android.view.Window;

import com.welsarex.miu.service.FloatingBallService;

import java.util.List;
import java.util.concurrent.ExecutorService;

public abstract class Api30Compat {
    public static int getSdkExtensionVersion() {
        return SdkExtensions.getExtensionVersion(1000000);
    }

    public static List getHistoricalExitReasons(ActivityManager activityManager) {
        // A null package, pid 0 and a maximum of 0 ask the platform for this app's own exit
        // records with no pid filter and no limit on the count.
        return activityManager.getHistoricalProcessExitReasons(null, 0, 0);
    }

    public static void isShortcutCached(ShortcutInfo shortcutInfo) {
        // The boolean from isCached is not passed back, so the caller gets no value from this
        // method.
        shortcutInfo.isCached();
    }

    public static void disableFitSystemWindows(Window window) {
        window.setDecorFitsSystemWindows(false);
    }

    public static void takeScreenshot(FloatingBallService floatingBallService, ExecutorService executorService, AccessibilityService.TakeScreenshotCallback takeScreenshotCallback) {
        // Display 0 is the default display; the callback is run on the given executor.
        floatingBallService.takeScreenshot(0, executorService, takeScreenshotCallback);
    }
}
