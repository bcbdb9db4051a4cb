/*
 * Thin static wrappers around window, insets and insets-animation platform calls. These APIs only
 * exist on newer Android releases (API 30 and above), and keeping the calls in one class confines
 * those references to a single place.
 */
package unnamed;

import android.graphics.Insets;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.view.WindowInsetsController;
import android.view.animation.Interpolator;

public abstract class WindowCompatHelper {

    public static void setDecorFitsSystemWindows(Window window) {
        window.setDecorFitsSystemWindows(true);
    }

    public static void setLightStatusBars(WindowInsetsController controller) {
        // setSystemBarsAppearance takes the new bits and then a mask. 8 is the light-status-bars
        // flag, so passing it as both sets the flag.
        controller.setSystemBarsAppearance(8, 8);
    }

    public static void clearLightStatusBars(WindowInsetsController controller) {
        // Passing 0 with mask 8 clears the light status bar flag and leaves other appearance bits
        // untouched.
        controller.setSystemBarsAppearance(0, 8);
    }

    public static void setLightNavigationBars(WindowInsetsController controller) {
        // 16 is the light-navigation-bars flag, so passing it as both value and mask turns it on.
        controller.setSystemBarsAppearance(16, 16);
    }

    public static void setLightNavigationBarsCleared(WindowInsetsController controller) {
        controller.setSystemBarsAppearance(0, 16);
    }

    public static void setInsets(WindowInsets.Builder builder, int typeMask, Insets insets) {
        builder.setInsets(typeMask, insets);
    }

    public static WindowInsetsAnimation createAnimation(int typeMask, Interpolator interpolator, long durationMs) {
        return new WindowInsetsAnimation(typeMask, interpolator, durationMs);
    }

    public static WindowInsetsAnimation.Bounds createBounds(Insets lower, Insets upper) {
        return new WindowInsetsAnimation.Bounds(lower, upper);
    }

    public static void noop() {
    }
}
