/*
 * Runs one of several follow-up steps on a FeatureConfigActivity, chosen by a case index, so the
 * activity can post layout refreshes, settings screens and a pending color save as plain
 * Runnables. Most cases call one activity method. Cases 1, 2, 3 and 6 start system or app screens,
 * case 5 clears a flag, and case 7 saves and broadcasts a border color. Indexes outside 0 to 12
 * relayout the toolbar, the same as case 10.
 */
package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.FeatureConfigActivity;
import com.welsarex.miu.activity.RechargeActivity;

public final class SettingsActionRunnable implements Runnable {
    public final int caseIndex;
    public final FeatureConfigActivity activity;
    public SettingsActionRunnable(FeatureConfigActivity featureConfigActivity, int i) {
        this.caseIndex = i;
        this.activity = featureConfigActivity;
    }

    @Override
    public final void run() {
        int i = this.caseIndex;
        FeatureConfigActivity activity2 = this.activity;
        switch (i) {
            case 0:
                String str = FeatureConfigActivity.PREFS_NAME;
                activity2.alignSecondRowTopMargin();
                return;
            case 1:
                String str2 = FeatureConfigActivity.PREFS_NAME;
                // If no accessibility settings screen can be started, startActivity throws, and a
                // short failure toast replaces the long hint.
                try {
                    activity2.startActivity(new Intent("android.settings.ACCESSIBILITY_SETTINGS"));
                    Toast.makeText(activity2, activity2.getString(R.string.enable_accessibility_toast), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Toast.makeText(activity2, activity2.getString(R.string.open_accessibility_failed), Toast.LENGTH_SHORT).show();
                }
                return;
            case 2:
                String str3 = FeatureConfigActivity.PREFS_NAME;
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                // Cases 2 and 3 both open the system app-details page for this package, addressed
                // by a "package" scheme URI.
                intent.setData(Uri.fromParts("package", activity2.getPackageName(), null));
                activity2.startActivity(intent);
                return;
            case 3:
                String str4 = FeatureConfigActivity.PREFS_NAME;
                Intent intent2 = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent2.setData(Uri.fromParts("package", activity2.getPackageName(), null));
                activity2.startActivity(intent2);
                return;
            case 4:
                activity2.populateToolGrid(activity2.colorGrid);
                return;
            case 5:
                // Only resets ignoreTouchThroughChanges to false; nothing is saved or redrawn
                // here.
                activity2.ignoreTouchThroughChanges = false;
                return;
            case 6:
                String str5 = FeatureConfigActivity.PREFS_NAME;
                Intent intent3 = new Intent(activity2, RechargeActivity.class);
                // The flag is Intent.FLAG_ACTIVITY_NEW_TASK, so the screen is started in a new
                // task.
                intent3.addFlags(268435456);
                activity2.startActivity(intent3);
                return;
            case 7:
                int i2 = activity2.lastDragX;
                // Integer.MIN_VALUE marks that no value is pending, so a color is handled once:
                // the field is reset before saving, and a second run before lastDragX is set again
                // does nothing.
                if (i2 != Integer.MIN_VALUE) {
                    activity2.lastDragX = Integer.MIN_VALUE;
                    SharedPreferences prefs = activity2.getSharedPreferences("FloatingBallPrefs", 0);
                    // The preference is written only when it differs from the stored value, which
                    // is read with REQUEST_CODE as its default. The broadcast goes out either way,
                    // carrying the color in the "color" extra.
                    if (prefs.getInt("canvas_border_color", FeatureConfigActivity.REQUEST_CODE) != i2) {
                        CommonUtils.putIntPref(prefs, "canvas_border_color", i2);
                    }
                    Intent intent4 = new Intent("com.welsarex.miu.ACTION_CANVAS_BORDER_COLOR_CHANGED");
                    intent4.putExtra("color", i2);
                    LocalBroadcastManager.getInstance(activity2).sendBroadcast(intent4);
                }
                return;
            case 8:
                String str6 = FeatureConfigActivity.PREFS_NAME;
                activity2.syncSectionWithScroll();
                return;
            case 9:
                String str7 = FeatureConfigActivity.PREFS_NAME;
                activity2.refreshCanvasModeButtons();
                return;
            case 10:
                String str8 = FeatureConfigActivity.PREFS_NAME;
                activity2.relayoutToolBar();
                return;
            case 11:
                activity2.populateToolGrid(activity2.colorGrid);
                return;
            case 12:
                String str9 = FeatureConfigActivity.PREFS_NAME;
                activity2.refreshBackgroundOptions();
                return;
            default:
                String str10 = FeatureConfigActivity.PREFS_NAME;
                activity2.relayoutToolBar();
                return;
        }
    }
}
