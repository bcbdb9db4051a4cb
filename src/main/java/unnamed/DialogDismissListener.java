/*
 * Click handler that dismisses its dialog and then runs the optional action; both mode branches do
 * the same, so the mode has no effect on behaviour.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

public final class DialogDismissListener implements View.OnClickListener {
    public final int mode;
    public final Dialog dialog;
    public final Runnable action;

    public DialogDismissListener(Dialog dialog, Runnable runnable, int i) {
        this.mode = i;
        this.dialog = dialog;
        this.action = runnable;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Runnable runnable = this.action;
        Dialog dialog = this.dialog;
        switch (this.mode) {
            case 0:
                // The dialog is dismissed before the action, so the action runs with the dialog
                // already closing; a null action is skipped.
                dialog.dismiss();
                if (runnable != null) {
                    runnable.run();
                    return;
                }
                return;
            default:
                dialog.dismiss();
                if (runnable != null) {
                    runnable.run();
                    return;
                }
                return;
        }
    }
}
