/*
 * Shows an overlay toast with a file path for the settings screen. Face 0 formats the path into
 * the export-log success string resource and shows it with duration 4000. Any other face shows a
 * fixed backup-success text with the path on a new line, with duration 3000.
 */
package unnamed;

import android.content.Context;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.SettingsActivity;
import com.welsarex.miu.util.OverlayToastUtil;

public final class ToastRunnable implements Runnable {
    public final int face;
    public final SettingsActivity val$activity;
    public final String val$path;

    public ToastRunnable(SettingsActivity settingsActivity, String str, int i) {
        this.face = i;
        this.val$activity = settingsActivity;
        this.val$path = str;
    }

    @Override
    public final void run() {
        int i = this.face;
        String str = this.val$path;
        Context context = this.val$activity;
        switch (i) {
            case 0: {
                int defaultIndex = SettingsActivity.defaultIndex;
                // String.format drops an argument the format string has no placeholder for, so the
                // resource string must contain one for the path to appear.
                OverlayToastUtil.showOverlayToast(context, String.format(context.getString(R.string.export_log_success), str), 4000);
                return;
            }
            default: {
                int defaultIndex = SettingsActivity.defaultIndex;
                OverlayToastUtil.showOverlayToast(context, "配置备份成功\n路径: " + str, 3000);
                return;
            }
        }
    }
}
