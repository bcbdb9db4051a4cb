/*
 * Handles clicks on tip controls by recording a preference, with the tip picked by the type given
 * at construction. Types 0, 1 and 12 remove the floating view named shortcutImmersiveTip and store
 * true under switch_shortcut_immersive. All other types hand a single flag to
 * CommonUtils.putBooleanPref, so repeated clicks rewrite the same value.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.View;

import com.welsarex.miu.util.FloatWindowUtils;

public final class TipDismissClickListener implements View.OnClickListener {
    public final int type;
    public final SharedPreferences preferences;

    public TipDismissClickListener(int i, SharedPreferences sharedPreferences) {
        this.type = i;
        this.preferences = sharedPreferences;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                // The float view is removed before the preference is saved.
                FloatWindowUtils.removeFloatView("shortcutImmersiveTip");
                // apply updates the in-memory preferences at once and writes to disk in the
                // background.
                this.preferences.edit().putBoolean("switch_shortcut_immersive", true).apply();
                return;
            case 1:
                FloatWindowUtils.removeFloatView("shortcutImmersiveTip");
                this.preferences.edit().putBoolean("switch_shortcut_immersive", true).apply();
                return;
            case 2:
                // The remaining types write false for their tip key through CommonUtils. Cases 3
                // and 4, 7 and 8, 9 and 10, and 6, 13, 14 and the default each share a key.
                CommonUtils.putBooleanPref(this.preferences, "open_ball_tip", false);
                return;
            case 3:
                CommonUtils.putBooleanPref(this.preferences, "auto_clear_tip", false);
                return;
            case 4:
                CommonUtils.putBooleanPref(this.preferences, "auto_clear_tip", false);
                return;
            case 5:
                // rearrange_tip, like crop_tip for type 11, belongs to one type only.
                CommonUtils.putBooleanPref(this.preferences, "rearrange_tip", false);
                return;
            case 6:
                CommonUtils.putBooleanPref(this.preferences, "quick_key_tip", false);
                return;
            case 7:
                CommonUtils.putBooleanPref(this.preferences, "open_board_tip", false);
                return;
            case 8:
                CommonUtils.putBooleanPref(this.preferences, "open_board_tip", false);
                return;
            case 9:
                CommonUtils.putBooleanPref(this.preferences, "touch_through_tip", false);
                return;
            case 10:
                CommonUtils.putBooleanPref(this.preferences, "touch_through_tip", false);
                return;
            case 11:
                CommonUtils.putBooleanPref(this.preferences, "crop_tip", false);
                return;
            case 12:
                FloatWindowUtils.removeFloatView("shortcutImmersiveTip");
                // Type 12 repeats types 0 and 1 exactly, though its number sits among the
                // CommonUtils cases.
                this.preferences.edit().putBoolean("switch_shortcut_immersive", true).apply();
                return;
            case 13:
                CommonUtils.putBooleanPref(this.preferences, "quick_key_tip", false);
                return;
            case 14:
                CommonUtils.putBooleanPref(this.preferences, "quick_key_tip", false);
                return;
            default:
                // Any type outside 0 to 14, negatives included, clears quick_key_tip.
                CommonUtils.putBooleanPref(this.preferences, "quick_key_tip", false);
                return;
        }
    }
}
