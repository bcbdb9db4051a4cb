/*
 * Handles the confirm button of a shortcut chooser dialog. It scans the radio group for the
 * checked button, maps it to its localized label, saves that label under prefKey, stores the
 * immersive switch state when a switch was given, updates the button text and shows a toast. The
 * panel is dismissed whether or not anything was picked. Mode 0 offers 30 actions; any other mode
 * offers the same list with a leading "none" entry, 31 in all. The saved value is the displayed
 * label text, not an id, so it depends on the locale active at save time.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.FeatureConfigActivity;
import com.welsarex.miu.util.DialogUtils;
import com.welsarex.miu.util.OverlayToastUtil;

public final class ShortcutClickListener implements android.view.View.OnClickListener {
    /**
     * 0 selects the 30-entry table; any other value selects the 31-entry table that starts with
     * "none".
     */
    public final int mode;
    public final FeatureConfigActivity activity;
    public final RadioGroup group;
    public final SharedPreferences prefs;
    /**
     * Preference name under which the chosen label is written.
     */
    public final String prefKey;
    /**
     * May be null; then the immersive flag is left as it was.
     */
    public final Switch immersiveSwitch;
    public final Button shortcutButton;
    /**
     * Handed to DialogUtils.dismissDialog after every click, whatever was selected.
     */
    public final View panel;

    public ShortcutClickListener(FeatureConfigActivity featureConfigActivity, RadioGroup radioGroup, SharedPreferences sharedPreferences, String str, Switch switchView, Button button, View view, int i) {
        this.mode = i;
        this.activity = featureConfigActivity;
        this.group = radioGroup;
        this.prefs = sharedPreferences;
        this.prefKey = str;
        this.immersiveSwitch = switchView;
        this.shortcutButton = button;
        this.panel = view;
    }

    @Override
    public final void onClick(View view) {
        RadioButton rb;
        // Stays null when no listed button is checked, which skips saving.
        String selected = null;
        if (this.mode != 0) {
            String shortcutPrefsKey = FeatureConfigActivity.PREFS_NAME;
            // Ids and labels are parallel arrays, so position i in one must match position i in
            // the other. Adding an action means inserting at the same index in both and raising
            // the loop bound.
            int[] rbIds = {
                R.id.rb_none, R.id.rb_withdraw, R.id.rb_pen_tool, R.id.rb_highlighter, R.id.rb_fountain_pen, R.id.rb_laser_pen,
                R.id.rb_eraser, R.id.rb_line_tool, R.id.rb_lasso_tool, R.id.rb_seq_marker, R.id.rb_clear_all,
                R.id.rb_clear_draw, R.id.rb_clear_text, R.id.rb_clear_img, R.id.rb_screenshot, R.id.rb_screen_recording,
                R.id.rb_calculator, R.id.rb_timer, R.id.rb_notes, R.id.rb_add_text, R.id.rb_add_image, R.id.rb_add_pattern,
                R.id.rb_extract_text, R.id.rb_switch_through, R.id.rb_toolbox, R.id.rb_close_board, R.id.rb_tool_cycle,
                R.id.rb_open_clear_records, R.id.rb_save_drawing, R.id.rb_save_png, R.id.rb_open_saved_drawing
            };
            String[] rbLabels = {
                activity.getString(R.string.shortcut_none), activity.getString(R.string.shortcut_undo), activity.getString(R.string.shortcut_ballpoint_pen), activity.getString(R.string.shortcut_highlighter), activity.getString(R.string.shortcut_fountain_pen),
                activity.getString(R.string.shortcut_laser_pen), activity.getString(R.string.shortcut_eraser), activity.getString(R.string.shortcut_line), activity.getString(R.string.shortcut_lasso), activity.getString(R.string.shortcut_sequence),
                activity.getString(R.string.shortcut_clear_all), activity.getString(R.string.shortcut_clear_stroke), activity.getString(R.string.shortcut_clear_text), activity.getString(R.string.shortcut_clear_image), activity.getString(R.string.shortcut_screenshot),
                activity.getString(R.string.shortcut_screen_record), activity.getString(R.string.shortcut_calculator), activity.getString(R.string.shortcut_timer), activity.getString(R.string.shortcut_notes),
                activity.getString(R.string.shortcut_text), activity.getString(R.string.shortcut_image), activity.getString(R.string.shortcut_sticker), activity.getString(R.string.shortcut_extract_text),
                activity.getString(R.string.shortcut_touch_through), activity.getString(R.string.shortcut_toolbox), activity.getString(R.string.shortcut_close_board), activity.getString(R.string.shortcut_tool_cycle),
                activity.getString(R.string.shortcut_clear_records), activity.getString(R.string.shortcut_save_drawing), activity.getString(R.string.shortcut_export_image),
                activity.getString(R.string.shortcut_open_saved_drawing)
            };
            // The bound 31 is the table length written out. Example: rb_none at index 0 yields the
            // shortcut_none label, and rb_laser_pen at index 5 yields shortcut_laser_pen.
            for (int i = 0; i < 31; i++) {
                // An id missing from the inflated group gives null and is skipped.
                rb = group.findViewById(rbIds[i]);
                if (rb != null && rb.isChecked()) {
                    selected = rbLabels[i];
                    // Stops at the first checked button found in table order.
                    break;
                }
            }
            // With nothing checked there is no save, text change or toast, but the dialog still
            // closes below.
            if (selected != null) {
                CommonUtils.putStringPref(this.prefKey, this.prefs, selected);
                if (this.immersiveSwitch != null) {
                    // The flag uses one fixed key rather than one derived from prefKey, so every
                    // shortcut chooser writes the same flag.
                    CommonUtils.putBooleanPref(this.prefs, "switch_shortcut_immersive", this.immersiveSwitch.isChecked());
                }
                this.shortcutButton.setText(selected);
                // The toast text is the localized "set to" prefix followed directly by the label,
                // shown through the application context.
                OverlayToastUtil.showOverlayToast(this.activity.getApplicationContext(), this.activity.getString(R.string.toast_setting_set_to) + selected, 2000);
            }
            DialogUtils.dismissDialog(this.panel);
            return;
        }
        String shortcutPrefsKey = FeatureConfigActivity.PREFS_NAME;
        // Same order as the other table minus rb_none, so index i here matches index i+1 there;
        // for example, rb_withdraw is 0 here and 1 there.
        int[] rbIds = {
            R.id.rb_withdraw, R.id.rb_pen_tool, R.id.rb_highlighter, R.id.rb_fountain_pen, R.id.rb_laser_pen,
            R.id.rb_eraser, R.id.rb_line_tool, R.id.rb_lasso_tool, R.id.rb_seq_marker, R.id.rb_clear_all,
            R.id.rb_clear_draw, R.id.rb_clear_text, R.id.rb_clear_img, R.id.rb_screenshot, R.id.rb_screen_recording,
            R.id.rb_calculator, R.id.rb_timer, R.id.rb_notes, R.id.rb_add_text, R.id.rb_add_image, R.id.rb_add_pattern,
            R.id.rb_extract_text, R.id.rb_switch_through, R.id.rb_toolbox, R.id.rb_close_board, R.id.rb_tool_cycle,
            R.id.rb_open_clear_records, R.id.rb_save_drawing, R.id.rb_save_png, R.id.rb_open_saved_drawing
        };
        String[] rbLabels = {
            activity.getString(R.string.shortcut_undo), activity.getString(R.string.shortcut_ballpoint_pen), activity.getString(R.string.shortcut_highlighter), activity.getString(R.string.shortcut_fountain_pen), activity.getString(R.string.shortcut_laser_pen),
            activity.getString(R.string.shortcut_eraser), activity.getString(R.string.shortcut_line), activity.getString(R.string.shortcut_lasso), activity.getString(R.string.shortcut_sequence), activity.getString(R.string.shortcut_clear_all),
            activity.getString(R.string.shortcut_clear_stroke), activity.getString(R.string.shortcut_clear_text), activity.getString(R.string.shortcut_clear_image), activity.getString(R.string.shortcut_screenshot), activity.getString(R.string.shortcut_screen_record),
            activity.getString(R.string.shortcut_calculator), activity.getString(R.string.shortcut_timer), activity.getString(R.string.shortcut_notes), activity.getString(R.string.shortcut_text),
            activity.getString(R.string.shortcut_image), activity.getString(R.string.shortcut_sticker), activity.getString(R.string.shortcut_extract_text), activity.getString(R.string.shortcut_touch_through),
            activity.getString(R.string.shortcut_toolbox), activity.getString(R.string.shortcut_close_board), activity.getString(R.string.shortcut_tool_cycle), activity.getString(R.string.shortcut_clear_records),
            activity.getString(R.string.shortcut_save_drawing), activity.getString(R.string.shortcut_export_image), activity.getString(R.string.shortcut_open_saved_drawing)
        };
        // The bound 30 is this table's length written out; it must change with the arrays.
        for (int i = 0; i < 30; i++) {
            rb = this.group.findViewById(rbIds[i]);
            if (rb != null && rb.isChecked()) {
                selected = rbLabels[i];
                break;
            }
        }
        if (selected != null) {
            CommonUtils.putStringPref(this.prefKey, this.prefs, selected);
            if (this.immersiveSwitch != null) {
                CommonUtils.putBooleanPref(this.prefs, "switch_shortcut_immersive", this.immersiveSwitch.isChecked());
            }
            this.shortcutButton.setText(selected);
            OverlayToastUtil.showOverlayToast(this.activity.getApplicationContext(), this.activity.getString(R.string.toast_setting_set_to) + selected, 2000);
        }
        // Runs even when nothing was selected, so confirming an empty choice just closes the
        // chooser.
        DialogUtils.dismissDialog(this.panel);
    }
}
