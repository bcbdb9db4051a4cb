/*
 * Saves a switch's new state as a boolean in the SharedPreferences given at construction, with the
 * key picked by mode. Mode 0 and the default mode both write switch_hover_preview, mode 1 writes
 * markdown_formula_enabled, and mode 2 writes switch_auto_unselect_eraser.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;

import com.welsarex.miu.activity.FeatureConfigActivity;
import com.welsarex.miu.activity.PenAdvancedSettingsActivity;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.FloatWindowUtils;

import java.util.Map;

public final class PrefSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final SharedPreferences prefs;

    public PrefSwitchListener(int i, SharedPreferences sharedPreferences) {
        this.mode = i;
        this.prefs = sharedPreferences;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int mode = this.mode;
        SharedPreferences prefs = this.prefs;
        switch (mode) {
            case 0:
                String prefsName = FeatureConfigActivity.PREFS_NAME;
                CommonUtils.putBooleanPref(prefs, "switch_hover_preview", isChecked);
                return;
            case 1:
                Map<String, View> floatViews = FloatWindowUtils.floatViews;
                CommonUtils.putBooleanPref(prefs, "markdown_formula_enabled", isChecked);
                return;
            case 2:
                Context context = FloatingBallService.context;
                // Only mode 2 plays haptic feedback, and it writes through its own editor with
                // apply instead of through CommonUtils.putBooleanPref.
                buttonView.performHapticFeedback(1);
                prefs.edit().putBoolean("switch_auto_unselect_eraser", isChecked).apply();
                return;
            default:
                String prefsName2 = PenAdvancedSettingsActivity.PREFS_NAME;
                // Same key as mode 0; which settings file it lands in depends only on the prefs
                // instance passed in.
                CommonUtils.putBooleanPref(prefs, "switch_hover_preview", isChecked);
                return;
        }
    }
}
