/*
 * One checked-change listener class serving several switches, chosen by mode. Mode 0 saves a
 * unified-offset flag and shows its panel, 1 saves a tool-description flag and updates a
 * container, and 2 manages feedback checkboxes and the send-log box. Mode 3 saves and applies
 * pressure-line mode, and any other mode saves apply_skin_to_menu and broadcasts it. Each branch
 * casts the two Object fields, so the objects a constructor receives must match the mode or the
 * cast throws ClassCastException.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welsarex.miu.activity.FeatureConfigActivity;
import com.welsarex.miu.activity.FeedbackActivity;
import com.welsarex.miu.activity.MainActivity;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.view.ScreenDrawingView;

public final class SwitchChangeListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    /**
     * Set to 4 by the MainActivity constructor and to 3 by the service constructor; the general
     * constructor accepts any value, and every value other than 0 to 3 reaches the default branch.
     */
    public final int mode;
    public final Object target;
    /**
     * Holds SharedPreferences in modes 0, 1, 3 and the default, but the FeedbackActivity in mode
     * 2.
     */
    public final Object prefsOrHost;

    public SwitchChangeListener(MainActivity host, SharedPreferences prefs) {
        this.target = host;
        this.prefsOrHost = prefs;
        this.mode = 4;
    }

    @Override
    public final void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
        switch (this.mode) {
            case 0:
                SharedPreferences offsetPrefs = (SharedPreferences) this.prefsOrHost;
                View offsetPanel = (View) this.target;
                CommonUtils.putBooleanPref(offsetPrefs, "switch_unified_offset", isChecked);
                offsetPanel.setVisibility(isChecked ? 0 : 8);
                break;
            case 1:
                SharedPreferences prefs = (SharedPreferences) this.prefsOrHost;
                ViewGroup container = (ViewGroup) this.target;
                prefs.edit().putBoolean("show_toolbar_tool_descriptions", isChecked).apply();
                FeatureConfigActivity.updateToolDescriptions(container, isChecked);
                break;
            case 2:
                FeedbackActivity activity = (FeedbackActivity) this.prefsOrHost;
                CheckBox[] checkboxes = (CheckBox[]) this.target;
                // Checking this box clears every checkbox in the array, skipping null slots, and
                // shows the send-log box already checked; unchecking hides the send-log box and
                // clears it.
                if (isChecked) {
                    int index = FeedbackActivity.DEFAULT_INDEX;
                    for (CheckBox checkBox : checkboxes) {
                        if (checkBox != null) {
                            checkBox.setChecked(false);
                        }
                    }
                    activity.sendLogCheckBox.setVisibility(0);
                    activity.sendLogCheckBox.setChecked(true);
                } else {
                    activity.sendLogCheckBox.setVisibility(8);
                    activity.sendLogCheckBox.setChecked(false);
                }
                break;
            case 3:
                Context context = FloatingBallService.context;
                buttonView.performHapticFeedback(1);
                // The preference is written before the static setter and the row visibility change
                // run.
                SharedPreferences.Editor editor = ((SharedPreferences) this.prefsOrHost).edit();
                editor.putBoolean("switch_pressure_line", isChecked);
                editor.apply();
                ScreenDrawingView.setPressureLineEnabled(isChecked);
                // A null row is allowed; then only the preference and the drawing setting change.
                View pressureLineRow = (LinearLayout) this.target;
                if (pressureLineRow != null) {
                    int visibility = isChecked ? 0 : 8;
                    pressureLineRow.setVisibility(visibility);
                }
                break;
            default:
                MainActivity mainActivity = (MainActivity) this.target;
                SharedPreferences prefs1 = (SharedPreferences) this.prefsOrHost;
                // apply() updates the in-memory preferences at once, so receivers that read them
                // after the broadcast below see the new value.
                prefs1.edit().putBoolean("apply_skin_to_menu", isChecked).apply();
                Intent intent = new Intent("com.welsarex.miu.ACTION_APPLY_SKIN_TO_MENU_CHANGED");
                LocalBroadcastManager.getInstance(mainActivity).sendBroadcast(intent);
                break;
        }
    }

    /**
     * Fixes mode 3 for the pressure-line switch; the row may be null.
     */
    public SwitchChangeListener(FloatingBallService service, SharedPreferences prefs, LinearLayout pressureLineRow2) {
        this.prefsOrHost = prefs;
        this.target = pressureLineRow2;
        this.mode = 3;
    }

    /**
     * General form used for modes 0 to 2, where the caller must pass the objects that branch casts
     * to.
     */
    public SwitchChangeListener(Object prefsOrHost, int mode, Object container) {
        this.mode = mode;
        this.prefsOrHost = prefsOrHost;
        this.target = container;
    }
}
