/*
 * Reacts to radio selections on FeatureConfigActivity, with mode saying which group the listener
 * serves: toolbar icon colour, finger-swipe trigger, indicator position, or canvas background tile
 * mode for any other mode. Each choice is written to the shared preferences. The icon colour and
 * indicator position are also sent as local broadcasts carrying the new value, and the tile mode
 * goes out through broadcastCanvasBgImage. The finger-swipe branch also checks the accessibility
 * service and turns off a conflicting double-tap setting.
 */
package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Switch;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.FeatureConfigActivity;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.DialogUtils;
import com.welsarex.miu.util.OverlayToastUtil;

public final class FeatureRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final int mode;
    public final FeatureConfigActivity activity;
    public final SharedPreferences preferences;

    public FeatureRadioListener(FeatureConfigActivity activity, SharedPreferences sharedPreferences, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.preferences = sharedPreferences;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (this.mode) {
            case 0:
                // Any id other than the black radio, including -1 when the group is cleared, maps
                // to white.
                String iconColor = checkedId == R.id.radio_toolbar_icon_black ? "black" : "white";
                this.preferences.edit().putString("toolbar_icon_color", iconColor).apply();
                Intent intent = new Intent("com.welsarex.miu.ACTION_TOOLBAR_ICON_COLOR_CHANGED");
                intent.putExtra("toolbar_icon_color", iconColor);
                LocalBroadcastManager.getInstance(this.activity).sendBroadcast(intent);
                FeatureConfigActivity activity = this.activity;
                boolean isBlack = "black".equals(iconColor);
                activity.applyToolbarIconColor(isBlack);
                // The colour strip is optional in the layout; when it or either divider is
                // missing, that recolouring is skipped.
                LinearLayout colorStrip = activity.findViewById(R.id.quick_color_strip);
                if (colorStrip != null) {
                    // Opaque black (0xFF000000) for black icons, otherwise -1, which is opaque
                    // white.
                    int color = isBlack ? -16777216 : -1;
                    View dividerStart = colorStrip.findViewById(R.id.quick_color_divider_start);
                    View dividerEnd = colorStrip.findViewById(R.id.quick_color_divider_end);
                    if (dividerStart != null) {
                        dividerStart.setBackgroundColor(color);
                    }
                    if (dividerEnd != null) {
                        dividerEnd.setBackgroundColor(color);
                    }
                    return;
                }
                return;
            case 1:
                FeatureConfigActivity featureConfigActivity = this.activity;
                // ignoreCheckChange lets the activity set the radios itself without re-running
                // this logic, and -1 is what RadioGroup reports when no button is checked.
                if (featureConfigActivity.ignoreCheckChange || checkedId == -1) {
                    return;
                }
                String fingerSwipeTriggerMode;
                if (checkedId == R.id.radio_finger_swipe_single_tap) {
                    fingerSwipeTriggerMode = "single";
                    // Single tap needs the accessibility service. When the service is off, a
                    // dialog offers to open settings, yet the choice is still saved and the row
                    // refreshed before returning, so the preference can hold single while the
                    // service is disabled.
                    if (!FloatingBallService.isAccessibilityServiceEnabled(featureConfigActivity)) {
                        String permissionTitle = this.activity.getString(R.string.accessibility_permission_title);
                        String accessibilityPermissionDescFingerSwipe = this.activity.getString(R.string.accessibility_permission_desc_finger_swipe);
                        String cancel = this.activity.getString(R.string.cancel);
                        String goToSettings = this.activity.getString(R.string.go_to_settings);
                        DialogUtils.showDialogWithButtons(this.activity, permissionTitle, accessibilityPermissionDescFingerSwipe, cancel, goToSettings, new SettingsActionRunnable(this.activity, 1), true);
                        this.preferences.edit().putString("finger_swipe_trigger_mode", fingerSwipeTriggerMode).apply();
                        this.activity.updateFingerSwipeTriggerRow();
                        return;
                    }
                    CommonUtils.putStringPref("finger_swipe_trigger_mode", this.preferences, fingerSwipeTriggerMode);
                } else if (checkedId == R.id.radio_finger_swipe_double_tap) {
                    fingerSwipeTriggerMode = "double";
                    CommonUtils.putStringPref("finger_swipe_trigger_mode", this.preferences, fingerSwipeTriggerMode);
                    Switch doubleTapSwitch = this.activity.findViewById(R.id.switch_double_tap_operation);
                    if (doubleTapSwitch != null && doubleTapSwitch.isChecked()) {
                        doubleTapSwitch.setChecked(false);
                        this.preferences.edit().putBoolean("switch_double_tap_operation", false).apply();
                        OverlayToastUtil.showOverlayToast(this.activity, this.activity.getString(R.string.finger_swipe_double_tap_conflict_warning), 2500);
                    }
                }
                this.activity.updateFingerSwipeTriggerRow();
                return;
            case 2:
                // The value is 1 when the top-left radio is checked and 0 for any other id; the
                // same number is saved and sent as the position extra.
                int indicatorPositionLeft = checkedId == R.id.radio_indicator_top_left ? 1 : 0;
                this.preferences.edit().putInt("indicator_position", indicatorPositionLeft).apply();
                Intent indicatorPositionChangedIntent = new Intent("com.welsarex.miu.ACTION_INDICATOR_POSITION_CHANGED");
                indicatorPositionChangedIntent.putExtra("position", indicatorPositionLeft);
                LocalBroadcastManager.getInstance(this.activity).sendBroadcast(indicatorPositionChangedIntent);
                return;
            default:
                // The value is 1 for the stretch radio and 0 for any other; the remaining
                // broadcastCanvasBgImage arguments are passed as -1 and null.
                int tileMode = checkedId == R.id.radio_tile_stretch ? 1 : 0;
                CommonUtils.putIntPref(this.preferences, "canvas_tile_mode", tileMode);
                this.activity.broadcastCanvasBgImage(-1, tileMode, -1, null);
                return;
        }
    }
}
