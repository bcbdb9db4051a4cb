/*
 * Handles the button that skips the overlay permission check. It stores a flag in the private
 * app_tip preferences, closes the dialog through container, then tells the activity that the check
 * was skipped, passing the text view and anchor. The type 0 branch and the default branch run the
 * same three steps, so type does not change the result.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welsarex.miu.activity.MainActivity;
import com.welsarex.miu.util.DialogUtils;

public final class OverlayPermissionClickListener implements View.OnClickListener {
    public final int type;
    public final MainActivity activity;
    public final View container;
    public final TextView textView;
    public final View anchor;

    public OverlayPermissionClickListener(MainActivity activity, View container, TextView textView, View anchor, int type) {
        this.type = type;
        this.activity = activity;
        this.container = container;
        this.textView = textView;
        this.anchor = anchor;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                // apply() writes to disk in the background, but the in-memory value changes at
                // once, so later reads of skip_overlay_permission_check return true straight away.
                activity.getSharedPreferences("app_tip", Context.MODE_PRIVATE).edit().putBoolean("skip_overlay_permission_check", true).apply();
                DialogUtils.dismissDialog(container);
                // This runs after the dismiss request, so the activity continues with the dialog
                // already told to close.
                activity.onOverlayPermissionSkipped(textView, anchor);
                break;
            default:
                activity.getSharedPreferences("app_tip", Context.MODE_PRIVATE).edit().putBoolean("skip_overlay_permission_check", true).apply();
                DialogUtils.dismissDialog(container);
                activity.onOverlayPermissionSkipped(textView, anchor);
                break;
        }
    }
}
