package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.welsarex.miu.activity.MainActivity;
import com.welsarex.miu.util.DialogUtils;

/**
 * Confirm button of the overlay-permission tip: dismisses the tip and opens this app's "display
 * over other apps" page. Mode 0 comes from the ball card and mode 1 from the open button; both act
 * the same.
 */
public final class OverlayPermissionSettingsClickListener implements View.OnClickListener {
    public final int mode;
    public final MainActivity activity;
    public final View container;

    public OverlayPermissionSettingsClickListener(MainActivity activity, View container, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.container = container;
    }

    @Override
    public final void onClick(View view) {
        DialogUtils.dismissDialog(container);
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            // Some systems have no per-app page; the general list is opened instead.
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION));
        }
    }
}
