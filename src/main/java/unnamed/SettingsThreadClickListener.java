package unnamed;

import android.view.View;

import com.welsarex.miu.activity.SettingsActivity;
import com.welsarex.miu.util.DialogUtils;

/**
 * Both modes run SettingsScreenActionTask on a new thread. Mode 0 passes task code 4 and other modes
 * pass 3.
 */
public final class SettingsThreadClickListener implements View.OnClickListener {
    public final SettingsActivity activity;
    /**
     * The dialog's view, dismissed after the click; it is separate from the clicked view passed to
     * onClick.
     */
    public final View view;
    public final int mode;

    public SettingsThreadClickListener(SettingsActivity activity, View view, int n) {
        this.mode = n;
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        int n = this.mode;
        SettingsActivity activity = this.activity;
        switch (n) {
            case 0: {
                int n2 = SettingsActivity.defaultIndex;
                Thread thread = new Thread(new SettingsScreenActionTask(activity, 4));
                // The thread is started before the dialog is dismissed and nothing waits for it,
                // so the task may still be running after the dialog closes and runs off the click
                // handler's thread.
                thread.start();
                DialogUtils.dismissDialog(this.view);
                break;
            }
            default: {
                int n3 = SettingsActivity.defaultIndex;
                Thread thread = new Thread(new SettingsScreenActionTask(activity, 3));
                thread.start();
                DialogUtils.dismissDialog(this.view);
            }
        }
    }
}
