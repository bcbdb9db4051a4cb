/*
 * Unchecks a CompoundButton while a shared one-element flag is raised, so a checked-change
 * listener that reads flag[0] can tell this reset apart from a user toggle; all three mode
 * branches do the same thing.
 */
package unnamed;

import android.content.Context;
import android.widget.CompoundButton;

import com.welsarex.miu.activity.FeatureConfigActivity;
import com.welsarex.miu.service.FloatingBallService;

public final class ToggleResetRunnable implements Runnable
{
    public final int mode;
    /**
     * The array is shared with the code that created this runnable, so that code sees the writes;
     * only index 0 is used, and the array needs at least one element.
     */
    public final boolean[] flag;
    public final CompoundButton button;

    public ToggleResetRunnable(boolean[] flag, CompoundButton button, int mode) {
        this.mode = mode;
        this.flag = flag;
        this.button = button;
    }

    @Override
    public final void run() {
        int id = this.mode;
        CompoundButton compoundButton = this.button;
        boolean[] zArr = this.flag;
        switch (id) {
            case 0:
                String str = FeatureConfigActivity.PREFS_NAME;
                // The flag is raised before setChecked and lowered after it, because setChecked
                // calls the change listener synchronously while the flag is still true.
                zArr[0] = true;
                compoundButton.setChecked(false);
                zArr[0] = false;
                break;
            case 1:
                String str2 = FeatureConfigActivity.PREFS_NAME;
                zArr[0] = true;
                compoundButton.setChecked(false);
                zArr[0] = false;
                break;
            default:
                Context context = FloatingBallService.context;
                zArr[0] = true;
                compoundButton.setChecked(false);
                zArr[0] = false;
                break;
        }
    }
}
