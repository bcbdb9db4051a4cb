package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.welsarex.miu.util.DesktopShortcutHelper;
import com.welsarex.miu.util.DialogUtils;

/**
 * The buttons of the shortcut permission dialog. Kind 0 opens this app's system settings, where
 * the launcher permission is granted; kind 1 (the user says it is granted) adds the shortcut
 * again without asking. Both close the dialog first.
 */
public final class ShortcutPermissionListener implements View.OnClickListener {
    public final View dialogView;
    public final Activity activity;
    public final int kind;

    public ShortcutPermissionListener(View dialogView, Activity activity, int kind) {
        this.dialogView = dialogView;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        DialogUtils.dismissDialog(this.dialogView);
        if (this.kind == 0) {
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", this.activity.getPackageName(), null));
            this.activity.startActivity(intent);
            return;
        }
        DesktopShortcutHelper.markShortcutReady(this.activity);
        DesktopShortcutHelper.addDesktopShortcut(this.activity, true);
    }
}
