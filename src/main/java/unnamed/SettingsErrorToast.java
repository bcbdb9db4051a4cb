/*
 * Shows a failure toast over SettingsActivity for a caught exception, with the mode picking the
 * message. Mode 0 formats the export_log_failed string resource with the exception message and
 * shows it for 3000 ms. Modes 1, 2 and any other value prefix the message with a fixed Chinese
 * label and show it for 2000 ms.
 */
package unnamed;

import android.content.Context;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.SettingsActivity;
import com.welsarex.miu.util.OverlayToastUtil;

public final class SettingsErrorToast implements Runnable {
    public final int mode;
    public final SettingsActivity activity;
    public final Exception error;

    public SettingsErrorToast(SettingsActivity settingsActivity, Exception exception, int mode) {
        this.mode = mode;
        this.activity = settingsActivity;
        this.error = exception;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                int i4 = SettingsActivity.defaultIndex;
                OverlayToastUtil.showOverlayToast(this.activity, String.format(this.activity.getString(R.string.export_log_failed), new Object[]{this.error.getMessage()}), 3000);
                return;
            case 1:
                int i = SettingsActivity.defaultIndex;
                // String concatenation writes "null" when the exception has no message, so the
                // toast then reads as the label followed by null.
                OverlayToastUtil.showOverlayToast(this.activity, "备份失败: " + this.error.getMessage(), 2000);
                return;
            case 2:
                int i2 = SettingsActivity.defaultIndex;
                OverlayToastUtil.showOverlayToast(this.activity, "恢复失败: " + this.error.getMessage(), 2000);
                return;
            default:
                int i3 = SettingsActivity.defaultIndex;
                OverlayToastUtil.showOverlayToast(this.activity, "重置失败: " + this.error.getMessage(), 2000);
                return;
        }
    }
}
