/*
 * A click listener for tool-order entries. Kind 0 runs in FeatureConfigActivity: it switches to a
 * saved tool combination or restores the default order. Any other kind runs in
 * FloatingBallService, where it shows a locked tip or runs an action and selects a toolbar tool.
 * The context and payload are cast by kind, so they must match it.
 */
package unnamed;

import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.FeatureConfigActivity;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.OverlayToastUtil;

import java.util.ArrayList;

public final class ToolOrderClickListener implements View.OnClickListener {

    public final int kind;
    /**
     * In kind 0, true marks the default-order entry; in other kinds, true means the tool is
     * unlocked.
     */
    public final boolean enabled;
	public final Object payload;

    /**
     * In kind 0, the entry's index in its row, with saved combos looked up at position - 1. In
     * other kinds, the tool index passed to applyToolSelection.
     */
    public final int position;

    public final ContextWrapper context;
    public final String label;

    public ToolOrderClickListener(ContextWrapper context, boolean enabled, String str, Object obj2, int i, int i2) {
        this.kind = i2;
        this.context = context;
        this.enabled = enabled;
        this.label = str;
        this.payload = obj2;
        this.position = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch ((this.kind)) {
            case 0:
                final FeatureConfigActivity mainActivity = (FeatureConfigActivity)this.context;
                boolean bIsDefaultCombo = this.enabled;
                String str = this.label;
                LinearLayout linearLayout = (LinearLayout)this.payload;
                int i = this.position;
                // The default entry saves the active combo name and restores the default tool
                // order in AppSettings. It then reloads the setting views and rebuilds the
                // toolbar, keeping colorPickerShown true during the reload.
                if (bIsDefaultCombo) {
                    mainActivity.colorPickerShown = true;
                    mainActivity.activeComboName = "\u9ed8\u8ba4";
                    mainActivity.saveActiveToolCombo();
                    SharedPreferences sharedPreferences = mainActivity.getSharedPreferences("AppSettings", 0);
                    FloatingBallService.restoreDefaultToolOrder(mainActivity, sharedPreferences);
                    mainActivity.loadSwitchStates();
                    mainActivity.initToolbarLength(sharedPreferences);
                    mainActivity.bindSwitchPreference(R.id.switch_toolbar_auto_wrap, sharedPreferences, "switch_toolbar_auto_wrap", true);
                    mainActivity.bindVerticalPenOrientation(sharedPreferences);
                    mainActivity.rebuildToolbar();
                    OverlayToastUtil.showOverlayToast(mainActivity, mainActivity.getString(R.string.default_order_restored), 2000);
                    mainActivity.colorPickerShown = false;
                    return;
                }
                String str2 = FeatureConfigActivity.PREFS_NAME;
                // Tapping the new-changes entry does nothing here, and so does any entry when
                // feature access for tool_combo is refused.
                if (mainActivity.getString(R.string.tool_combo_new_changes).equals(str) || !mainActivity.checkFeatureAccess(R.string.tool_combo_unlock_title, "tool_combo")) {
                    return;
                }
                mainActivity.activeComboName = mainActivity.getString(R.string.tool_combo_new_changes).equals(this.label) ? "\u65B0\u589E\u6539\u52A8" : this.label;
                // Marks only the tapped entry as selected in the row.
                for (int i2 = 0; i2 < linearLayout.getChildCount(); i2++) {
                    linearLayout.getChildAt(i2).setSelected(i2 == i);
                }
                int i3 = this.position - 1;
                ArrayList<String[]> comboList = mainActivity.loadToolCombos();
                // Positions outside the saved list stop here after the name and selection have
                // already changed; for example, position 0 gives index -1.
                if (i3 < 0 || i3 >= comboList.size()) {
                    return;
                }
                // Each combo holds name, tool order and switch states ("key:1,key:0")
                String[] combo = comboList.get(i3);
                String toolOrderTemp = combo[1];
                String switchPrefsData = combo[2];
                mainActivity.activeComboName = combo[0];
                mainActivity.saveActiveToolCombo();
                mainActivity.colorPickerShown = true;
                SharedPreferences.Editor editor = mainActivity.getSharedPreferences("AppSettings", 0).edit();
                // Pairs not of the form key:value are skipped, and any value other than 1 writes
                // false. For example, "a:1,b:0,c" sets a true and b false, and leaves c untouched.
                if (!TextUtils.isEmpty(switchPrefsData)) {
                    for (String switchPref : switchPrefsData.split(",")) {
                        String[] switchSplitPrefs = switchPref.split(":");
                        if (switchSplitPrefs.length == 2) {
                            editor.putBoolean(switchSplitPrefs[0], "1".equals(switchSplitPrefs[1]));
                        }
                    }
                }
                // The tool order and the switches go out in one apply, so loadSwitchStates reads
                // them together.
                editor.putString("tool_order", toolOrderTemp);
                editor.apply();
                mainActivity.loadSwitchStates();
                mainActivity.rebuildToolbar();
                mainActivity.colorPickerShown = false;
                OverlayToastUtil.showOverlayToast(mainActivity, mainActivity.getString(R.string.tool_combo_switched, combo[0]), 2000);
                return;
            default:
                com.welsarex.miu.service.FloatingBallService mainActivity3 = (com.welsarex.miu.service.FloatingBallService)this.context;
                Runnable runnable = (Runnable)this.payload;
                // A locked tool only shows a tip. An unlocked one runs the payload, selects the
                // tool and refreshes, but only while the toolbar view exists.
                if (!this.enabled) {
                    FloatingBallService.showLockedTip(this.label);
                    return;
                } else if (mainActivity3.toolbarView != null) {
                    runnable.run();
                    mainActivity3.applyToolSelection(this.position);
                    mainActivity3.refreshToolbar();
                    return;
                } else {
                    return;
                }
        }
    }
}
