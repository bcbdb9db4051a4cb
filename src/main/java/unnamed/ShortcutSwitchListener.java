/*
 * Reacts to a shortcut switch toggle on the feature config screen; mode 0 stores the stylus
 * shortcut key and any other mode the keyboard shortcut key. Turning a switch on without any
 * membership shows the member dialog, flips the switch back, stores false and shows the hint
 * image. Otherwise the new state is stored and the hint is shown only when the switch is off and
 * there is no membership.
 */
package unnamed;

import android.content.SharedPreferences;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.FeatureConfigActivity;
import com.welsarex.miu.util.MembershipHelper;

public final class ShortcutSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final FeatureConfigActivity activity;
    public final SharedPreferences preferences;
    public final ImageView hintView;

    public ShortcutSwitchListener(FeatureConfigActivity featureConfigActivity, SharedPreferences sharedPreferences, ImageView imageView, int i) {
        this.mode = i;
        this.activity = featureConfigActivity;
        this.preferences = sharedPreferences;
        this.hintView = imageView;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        FeatureConfigActivity featureConfigActivity = this.activity;
        // Starts as 8 (GONE) and becomes 0 (VISIBLE) only when the hint should show.
        int i = 8;
        SharedPreferences sharedPreferences = this.preferences;
        ImageView imageView = this.hintView;
        switch (this.mode) {
            case 0:
                String str = FeatureConfigActivity.PREFS_NAME;
                // Only turning on is gated; turning off is always stored.
                if (isChecked && !MembershipHelper.hasAnyMembership(featureConfigActivity)) {
                    featureConfigActivity.showMemberFeatureDialog(featureConfigActivity.getString(R.string.feature_pen_shortcut));
                    // Unchecking calls this listener again with isChecked false, which stores
                    // false and shows the hint for a non-member; the lines below then store false
                    // and show the hint a second time.
                    compoundButton.setChecked(false);
                    sharedPreferences.edit().putBoolean("switch_enable_stylus_shortcuts", false).apply();
                    if (imageView != null) {
                        imageView.setVisibility(0);
                        return;
                    }
                    return;
                }
                CommonUtils.putBooleanPref(sharedPreferences, "switch_enable_stylus_shortcuts", isChecked);
                if (imageView != null) {
                    // Checked, or unchecked with membership, hides the hint; unchecked with no
                    // membership shows it.
                    if (!isChecked && !MembershipHelper.hasAnyMembership(featureConfigActivity)) {
                        i = 0;
                    }
                    imageView.setVisibility(i);
                    return;
                }
                return;
            default:
                String str2 = FeatureConfigActivity.PREFS_NAME;
                // Same steps as mode 0, for the keyboard shortcut switch, its own member dialog
                // title and its own preference key.
                if (isChecked && !MembershipHelper.hasAnyMembership(featureConfigActivity)) {
                    featureConfigActivity.showMemberFeatureDialog(featureConfigActivity.getString(R.string.feature_keyboard_shortcut));
                    compoundButton.setChecked(false);
                    sharedPreferences.edit().putBoolean("switch_enable_keyboard_shortcut", false).apply();
                    if (imageView != null) {
                        imageView.setVisibility(0);
                        return;
                    }
                    return;
                }
                CommonUtils.putBooleanPref(sharedPreferences, "switch_enable_keyboard_shortcut", isChecked);
                if (imageView != null) {
                    if (!isChecked && !MembershipHelper.hasAnyMembership(featureConfigActivity)) {
                        i = 0;
                    }
                    imageView.setVisibility(i);
                    return;
                }
                return;
        }
    }
}
