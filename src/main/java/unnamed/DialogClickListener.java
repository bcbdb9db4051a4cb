/*
 * Handles button clicks on the dismissable dialogs that MainActivity shows, with one listener
 * class serving several buttons through an action code. Each action first saves a dismiss date on
 * the activity when the dialog's checkbox is ticked, then dismisses the dialog view, and action 1
 * also goes on to open RechargeActivity. Actions 0 and 1 save the member dismiss date, 2 and 3 the
 * lifetime date, and 4 or any other value the splash date.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.welsarex.miu.activity.MainActivity;
import com.welsarex.miu.activity.RechargeActivity;
import com.welsarex.miu.util.DialogUtils;

public final class DialogClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final CheckBox checkBox;
    public final View dialogView;
    /**
     * Chooses the branch in onClick; any value other than 0 to 3 behaves like 4.
     */
    public final int action;

    public DialogClickListener(MainActivity mainActivity, CheckBox checkBox, View view, int i) {
        this.action = i;
        this.activity = mainActivity;
        this.checkBox = checkBox;
        this.dialogView = view;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        View dialogView = this.dialogView;
        CheckBox checkBox = this.checkBox;
        MainActivity mainActivity = this.activity;
        switch (i) {
            case 0:
                String str = MainActivity.ACTION_ADD_SCREENSHOT;
                // The checkbox is read when the button is clicked, so only its state at that
                // moment decides whether the date is saved.
                if (checkBox.isChecked()) {
                    mainActivity.saveMemberDismissDate();
                }
                DialogUtils.dismissDialog(dialogView);
                return;
            case 1:
                String str2 = MainActivity.ACTION_ADD_SCREENSHOT;
                if (checkBox.isChecked()) {
                    mainActivity.saveMemberDismissDate();
                }
                DialogUtils.dismissDialog(dialogView);
                // The date save and dismissal match case 0; the recharge screen is started only
                // after the dialog is gone.
                Intent intent = new Intent(mainActivity, RechargeActivity.class);
                intent.addFlags(268435456);
                mainActivity.startActivity(intent);
                return;
            case 2:
                String str3 = MainActivity.ACTION_ADD_SCREENSHOT;
                if (checkBox.isChecked()) {
                    mainActivity.saveLifetimeDismissDate();
                }
                DialogUtils.dismissDialog(dialogView);
                return;
            case 3:
                String str4 = MainActivity.ACTION_ADD_SCREENSHOT;
                if (checkBox.isChecked()) {
                    mainActivity.saveLifetimeDismissDate();
                }
                DialogUtils.dismissDialog(dialogView);
                return;
            case 4:
                String str5 = MainActivity.ACTION_ADD_SCREENSHOT;
                if (checkBox.isChecked()) {
                    mainActivity.saveSplashDismissDate();
                }
                DialogUtils.dismissDialog(dialogView);
                return;
            // Catches every code outside 0 to 4 and repeats what case 4 does.
            default:
                String str6 = MainActivity.ACTION_ADD_SCREENSHOT;
                if (checkBox.isChecked()) {
                    mainActivity.saveSplashDismissDate();
                }
                DialogUtils.dismissDialog(dialogView);
                return;
        }
    }
}
