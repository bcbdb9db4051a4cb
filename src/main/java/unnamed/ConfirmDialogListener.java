/*
 * Removes a favorited style in two steps. A listener with any mode other than 0 opens a
 * confirmation AlertDialog, and that dialog's OK button carries a new mode-0 listener that calls
 * MainActivity.unfavoriteStyle with the same layout and name. Cancel has no listener, so it only
 * closes the dialog and nothing is removed.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.FrameLayout;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.MainActivity;

public final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final MainActivity activity;
    public final String name;
    public final FrameLayout layout;

    public ConfirmDialogListener(MainActivity mainActivity, String str, FrameLayout frameLayout, int i) {
        this.mode = i;
        this.activity = mainActivity;
        this.name = str;
        this.layout = frameLayout;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        int mode = this.mode;
        FrameLayout layout = this.layout;
        String name = this.name;
        MainActivity activity = this.activity;
        switch (mode) {
            case 0:
                String actionAddScreenshot = MainActivity.ACTION_ADD_SCREENSHOT;
                activity.unfavoriteStyle(layout, name);
                return;
            default:
                String actionAddScreenshot2 = MainActivity.ACTION_ADD_SCREENSHOT;
                // The nested listener copies name and layout, so the removal acts on the style
                // captured when this listener was built.
                new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.confirm_remove)).setMessage(activity.getString(R.string.confirm_remove_style)).setPositiveButton(activity.getString(R.string.ok), new ConfirmDialogListener(activity, name, layout, 0)).setNegativeButton(activity.getString(R.string.cancel), null).show();
                return;
        }
    }
}
