/*
 * Click listener for one stylus-gesture button in PenAdvancedSettingsActivity. The index chosen at
 * construction picks a preference key and a default from string resources. The stored value is
 * read from the given SharedPreferences, turned into display text by getActionDisplayName, and
 * shown through showQuickToolDialog on the bound button. All six branches run the same four steps
 * and differ only in key and default.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.PenAdvancedSettingsActivity;

/**
 * PenAdvancedSettingsActivity 内的 OnClickListener 实现类。
 */
public final class StylusGestureClickListener implements View.OnClickListener {
    public final PenAdvancedSettingsActivity activity;
    public final SharedPreferences preferences;
    /**
     * These option labels are passed as they are to getActionDisplayName.
     */
    public final String[] options;
    public final Button button;
    /**
     * Index-to-key mapping: 0 single_tap_oppo, 1 pinch, 2 swipe_up, 3 swipe_down, 4 double_tap,
     * and any other value double_tap_oppo, all with the "stylus_gesture_" prefix.
     */
    public final int index;

    public StylusGestureClickListener(PenAdvancedSettingsActivity activity,
                                      SharedPreferences preferences,
                                      String[] options,
                                      Button button,
                                      int index) {
        this.index = index;
        this.activity = activity;
        this.preferences = preferences;
        this.options = options;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        PenAdvancedSettingsActivity a = this.activity;
        SharedPreferences p = this.preferences;
        String[] opts = this.options;
        Button btn = this.button;

         {
        switch (index) {
    
            default: {
                String key = PenAdvancedSettingsActivity.PREFS_NAME;
                String def5 = a.getString(R.string.default_undo_action);
                // getString returns def5 when the key is not stored, so the default text is then
                // passed as both the current and the default argument.
                String current = p.getString("stylus_gesture_double_tap_oppo", def5);
                String currentDisplay = a.getActionDisplayName(current, def5, opts);
                // The key passed to the dialog is the same one read above, together with the same
                // preferences object, so the dialog gets the very entry this button shows.
                a.showQuickToolDialog(btn, currentDisplay, "stylus_gesture_double_tap_oppo", p);
                break;
            }
    
            case 4: {
                String key = PenAdvancedSettingsActivity.PREFS_NAME;
                // Plain double_tap uses default_double_tap_action, while the default branch's
                // double_tap_oppo uses default_undo_action.
                String def4 = a.getString(R.string.default_double_tap_action);
                String current = p.getString("stylus_gesture_double_tap", def4);
                String currentDisplay = a.getActionDisplayName(current, def4, opts);
                a.showQuickToolDialog(btn, currentDisplay, "stylus_gesture_double_tap", p);
                break;
            }
    
            case 3: {
                String key = PenAdvancedSettingsActivity.PREFS_NAME;
                String def3 = a.getString(R.string.default_swipe_down_action);
                String current = p.getString("stylus_gesture_swipe_down", def3);
                String currentDisplay = a.getActionDisplayName(current, def3, opts);
                a.showQuickToolDialog(btn, currentDisplay, "stylus_gesture_swipe_down", p);
                break;
            }
    
            case 2: {
                String key = PenAdvancedSettingsActivity.PREFS_NAME;
                String def2 = a.getString(R.string.default_swipe_up_action);
                // For example, with no stored stylus_gesture_swipe_up value, current equals def2,
                // and the dialog opens showing that default's display name.
                String current = p.getString("stylus_gesture_swipe_up", def2);
                String currentDisplay = a.getActionDisplayName(current, def2, opts);
                a.showQuickToolDialog(btn, currentDisplay, "stylus_gesture_swipe_up", p);
                break;
            }
    
            case 1: {
                String key = PenAdvancedSettingsActivity.PREFS_NAME;
                String def1 = a.getString(R.string.default_pinch_action);
                String current = p.getString("stylus_gesture_pinch", def1);
                String currentDisplay = a.getActionDisplayName(current, def1, opts);
                a.showQuickToolDialog(btn, currentDisplay, "stylus_gesture_pinch", p);
                break;
            }
    
            case 0: {
                String key = PenAdvancedSettingsActivity.PREFS_NAME;
                String def0 = a.getString(R.string.default_eraser_action);
                String current = p.getString("stylus_gesture_single_tap_oppo", def0);
                String currentDisplay = a.getActionDisplayName(current, def0, opts);
                a.showQuickToolDialog(btn, currentDisplay, "stylus_gesture_single_tap_oppo", p);
                break;
            }
        }
    }
    }
}
