/*
 * Lets one listener class serve many buttons: each instance holds a fixed action index and a
 * captured view, and every click does the same thing no matter which view was clicked. Its whole
 * effect comes from DialogUtils.dismissDialog or from the captured view's own click handling.
 */
package unnamed;

import android.view.View;

import com.welsarex.miu.activity.FeatureConfigActivity;
import com.welsarex.miu.activity.GroupBuyActivity;
import com.welsarex.miu.activity.MainActivity;
import com.welsarex.miu.activity.PenAdvancedSettingsActivity;
import com.welsarex.miu.activity.RechargeActivity;
import com.welsarex.miu.activity.SettingsActivity;
import com.welsarex.miu.util.DesktopShortcutHelper;
import com.welsarex.miu.util.DialogUtils;

/**
 * Shared click listener whose action index picks the branch. Indices 0 to 16 all end in
 * DialogUtils.dismissDialog on the captured view. Any other index makes the captured view
 * click itself.
 */
public final class ViewClickHandler implements View.OnClickListener {
    /**
     * Set once at construction; negative values also fall into the default branch.
     */
    public final int action;
    /**
     * Distinct from the view passed to onClick; both dismissal and the default click act on this
     * one.
     */
    public final View view;

    public ViewClickHandler(int i, View view) {
        this.action = i;
        this.view = view;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int action = this.action;
        // The clicked view parameter is never read, so one instance attached to several buttons
        // acts the same for all of them.
        View target = this.view;
        switch (action) {
            case 0:
                DialogUtils.dismissDialog(target);
                return;
            case 1: {
                String shortcutId = DesktopShortcutHelper.SHORTCUT_ID_FLOATING_BALL;
                DialogUtils.dismissDialog(target);
                return;
            }
            case 2: {
                String prefsName = FeatureConfigActivity.PREFS_NAME;
                DialogUtils.dismissDialog(target);
                return;
            }
            case 3: {
                String prefsName = FeatureConfigActivity.PREFS_NAME;
                DialogUtils.dismissDialog(target);
                return;
            }
            case 4: {
                String prefsName = FeatureConfigActivity.PREFS_NAME;
                DialogUtils.dismissDialog(target);
                return;
            }
            case 5: {
                String prefsName = FeatureConfigActivity.PREFS_NAME;
                DialogUtils.dismissDialog(target);
                return;
            }
            case 6: {
                int errorCodeSuccess = GroupBuyActivity.ERROR_CODE_SUCCESS;
                DialogUtils.dismissDialog(target);
                return;
            }
            case 7: {
                int errorCodeSuccess = GroupBuyActivity.ERROR_CODE_SUCCESS;
                DialogUtils.dismissDialog(target);
                return;
            }
            case 8: {
                int errorCodeSuccess = GroupBuyActivity.ERROR_CODE_SUCCESS;
                DialogUtils.dismissDialog(target);
                return;
            }
            case 9: {
                String actionAddScreenshot = MainActivity.ACTION_ADD_SCREENSHOT;
                DialogUtils.dismissDialog(target);
                return;
            }
            case 10: {
                String actionAddScreenshot = MainActivity.ACTION_ADD_SCREENSHOT;
                DialogUtils.dismissDialog(target);
                return;
            }
            case 11: {
                String actionAddScreenshot = MainActivity.ACTION_ADD_SCREENSHOT;
                DialogUtils.dismissDialog(target);
                return;
            }
            case 12: {
                String prefsName = PenAdvancedSettingsActivity.PREFS_NAME;
                DialogUtils.dismissDialog(target);
                return;
            }
            case 13: {
                int defaultValue = RechargeActivity.defaultValue;
                DialogUtils.dismissDialog(target);
                return;
            }
            case 14: {
                int defaultIndex = SettingsActivity.defaultIndex;
                DialogUtils.dismissDialog(target);
                return;
            }
            case 15: {
                int defaultIndex = SettingsActivity.defaultIndex;
                DialogUtils.dismissDialog(target);
                return;
            }
            case 16: {
                int defaultIndex = SettingsActivity.defaultIndex;
                DialogUtils.dismissDialog(target);
                return;
            }
            default:
                // The captured view must not carry this same handler with a default index, or
                // performClick calls back into onClick without end until the stack overflows.
                target.performClick();
                return;
        }
    }
}
