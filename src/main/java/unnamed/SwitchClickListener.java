/*
 * Click handler bound to a Switch. Face 0 flips the switch's checked state. Every other face
 * removes the float view keyed "shortcutImmersiveTip" and forces the switch off, so faces 1, 2 and
 * the default behave identically.
 */
package unnamed;

import android.view.View;
import android.widget.Switch;

import com.welsarex.miu.activity.BrowserActivity;
import com.welsarex.miu.activity.FeatureConfigActivity;
import com.welsarex.miu.activity.PenAdvancedSettingsActivity;
import com.welsarex.miu.util.FloatWindowUtils;

public final class SwitchClickListener implements View.OnClickListener {
    public final int face;
    public final Switch val$toggle;

    public SwitchClickListener(Switch toggle, int i) {
        this.face = i;
        this.val$toggle = toggle;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        int i = this.face;
        Switch toggle = this.val$toggle;
        switch (i) {
            case 0: {
                String extraUrl = BrowserActivity.EXTRA_URL;
                // toggle inverts the current state, so repeated clicks alternate it.
                toggle.toggle();
                return;
            }
            case 1: {
                String prefsName = FeatureConfigActivity.PREFS_NAME;
                FloatWindowUtils.removeFloatView("shortcutImmersiveTip");
                // setChecked(false) leaves a switch that is already off still off, so repeated
                // clicks are harmless.
                toggle.setChecked(false);
                return;
            }
            case 2: {
                String prefsName = FeatureConfigActivity.PREFS_NAME;
                FloatWindowUtils.removeFloatView("shortcutImmersiveTip");
                toggle.setChecked(false);
                return;
            }
            default: {
                String prefsName = PenAdvancedSettingsActivity.PREFS_NAME;
                FloatWindowUtils.removeFloatView("shortcutImmersiveTip");
                toggle.setChecked(false);
                return;
            }
        }
    }
}
