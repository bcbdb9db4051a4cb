/*
 * Renames a tool combo from a text dialog, and saves the lasso UI color when a color board closes.
 */
package unnamed;

import android.content.SharedPreferences;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.FeatureConfigActivity;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.DialogUtils;
import com.welsarex.miu.util.OverlayToastUtil;
import com.welsarex.miu.view.ScreenDrawingView;
import com.welsarex.miu.view.color.VirgoColorBoard;

import java.util.ArrayList;

/**
 * One class serving two callbacks. Each one casts target and data to the types its constructor
 * call supplied, and index means a combo position or a fallback color.
 */
public final class ToolComboCallback implements DialogUtils.InputCallback, VirgoColorBoard.SimpleDismissListener {
    public final Object target;
    public final int index;
    public final Object data;

    /**
     * Constructor for the color-board case: the service becomes target, the preferences become
     * data, and index is the fallback color.
     */
    public ToolComboCallback(int i, SharedPreferences sharedPreferences, FloatingBallService floatingBallService) {
        this.target = floatingBallService;
        this.index = i;
        this.data = sharedPreferences;
    }

    @Override // com.welsarex.miu.util.DialogUtils.InputCallback
    public final void onInput(String str) {
        FeatureConfigActivity activity = (FeatureConfigActivity) this.target;
        ArrayList combos = (ArrayList) this.data;
        // Empty input is ignored silently. The two reserved combo names are rejected with a
        // 2-second notice instead of being saved.
        if (str.isEmpty()) {
            return;
        }
        if (!str.equals(activity.getString(R.string.tool_combo_default))
                && !str.equals(activity.getString(R.string.tool_combo_new_changes))) {
            // The duplicate check compares element 0 of each String[] entry but skips the combo's
            // own slot, so reusing its current name passes and is saved.
            for (int i = 0; i < combos.size(); i++) {
                if (i != this.index && str.equals(((String[]) combos.get(i))[0])) {
                    OverlayToastUtil.showOverlayToast(activity, activity.getString(R.string.tool_combo_name_exists, str), 2000);
                    return;
                }
            }
            String oldName = ((String[]) combos.get(this.index))[0];
            ((String[]) combos.get(this.index))[0] = str;
            activity.saveToolCombos(combos);
            // The old name is captured before the overwrite. If that combo was the active one, the
            // active name is updated to the new name and stored, so it keeps pointing at the
            // renamed combo.
            if (oldName.equals(activity.activeComboName)) {
                activity.activeComboName = str;
                activity.saveActiveToolCombo();
            }
            activity.refreshToolCombos();
            return;
        }
        OverlayToastUtil.showOverlayToast(activity, activity.getString(R.string.tool_combo_reserved_name), 2000);
    }

    @Override // com.welsarex.miu.view.color.VirgoColorBoard.SimpleDismissListener
    public final void onDismiss() {
        FloatingBallService service = (FloatingBallService) this.target;
        int color = this.index;
        SharedPreferences prefs = (SharedPreferences) this.data;
        // The current color comes from the drawing view. If there is no view or the read throws,
        // the fallback in index is stored instead.
        try {
            ScreenDrawingView drawingView = service.drawingView;
            if (drawingView != null) {
                color = drawingView.getLassoUiColor();
            }
        } catch (Throwable ignored) {
        }
        CommonUtils.putIntPref(prefs, "lasso_ui_color", color);
    }

    /**
     * Constructor for the rename case: a FeatureConfigActivity, the combo's list position, and the
     * ArrayList of String[] combos.
     */
    public ToolComboCallback(Object obj, int i, Object obj2) {
        this.target = obj;
        this.data = obj2;
        this.index = i;
    }
}
