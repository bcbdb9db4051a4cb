package unnamed;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.FeatureConfigActivity;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.OverlayToastUtil;

/**
 * Mode 0 drives the touch pen switch; any other mode drives the single-finger move switch. guard
 * is a one-element flag shared with ToggleResetRunnable. While guard[0] is true, changes are
 * ignored, so programmatic setChecked calls do not re-run this logic.
 */
public final class PenAndSingleFingerSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final FeatureConfigActivity activity;
    public final boolean[] guard;
    public final int mode;
    public final SharedPreferences preferences;

    public PenAndSingleFingerSwitchListener(FeatureConfigActivity featureConfigActivity, boolean[] guard, SharedPreferences sharedPreferences, int mode) {
        this.mode = mode;
        this.activity = featureConfigActivity;
        this.guard = guard;
        this.preferences = sharedPreferences;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        FeatureConfigActivity featureConfigActivity;
        switch (this.mode) {
            case 0:
                featureConfigActivity = this.activity;
                if (!this.guard[0]) {
                    if (!featureConfigActivity.checkFeatureAccess(R.string.touchpen_unlock_title, "touchpen")) {
                        // Without access, the switch snaps back to the stored switch_touchpen_mode
                        // value.
                        compoundButton.setChecked(this.preferences.getBoolean("touchpen_mode", false));
                    } else if (isChecked) {
                        // A false return from showTouchpenConfirm means no confirmation is
                        // pending, so the switch is turned back off.
                        if (!FloatWindowUtils.showTouchpenConfirm(this.activity, new ActionRunnable(featureConfigActivity, 20, this.preferences), new ToggleResetRunnable(this.guard, compoundButton, 1))) {
                            // The guard keeps the forced uncheck from reaching the disable branch,
                            // which would write touchpen_mode and show a toast.
                            this.guard[0] = true;
                            compoundButton.setChecked(false);
                            this.guard[0] = false;
                        }
                    } else {
                        this.preferences.edit().putBoolean("touchpen_mode", false).apply();
                        OverlayToastUtil.showOverlayToast(featureConfigActivity.getApplicationContext(), featureConfigActivity.getString(R.string.pen_only_disabled), 3000);
                    }
                }

				return;
            default:
				if(!this.guard[0]) {
					if(!isChecked) {
						CommonUtils.putBooleanPref(this.preferences, "switch_single_finger_move", false);
					} else {
						if(!FloatWindowUtils.showGeneralDialog(this.activity, "SingleFingerMoveConfirm", "单指移动画布", R.string.single_move_confirm_title, R.string.single_move_confirm_message, R.string.single_move_confirm_msg_key_block, R.string.single_move_confirm_msg_key_pen, R.string.single_move_confirm_warn_1, R.string.single_move_confirm_warn_2, R.string.single_move_confirm_warn_3, new SingleFingerPrefsRunnable(0, this.preferences), new ToggleResetRunnable(this.guard, compoundButton, 0))) {
							// Same guard pattern, so the forced uncheck does not write
							// switch_single_finger_move.
							this.guard[0] = true;
							compoundButton.setChecked(false);
							this.guard[0] = false;
						}
					}
				}

				return;
        }
    }
}
