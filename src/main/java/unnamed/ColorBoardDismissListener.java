/*
 * Forwards a dialog's dismissal to the colour board it was built with, so the board's
 * onDialogDismissed runs however the dialog closes.
 */
package unnamed;

import android.content.DialogInterface;

import com.welsarex.miu.view.color.VirgoColorBoard;

public final class ColorBoardDismissListener implements DialogInterface.OnDismissListener {
    public final VirgoColorBoard colorBoard;

    public ColorBoardDismissListener(VirgoColorBoard colorBoard) {
        this.colorBoard = colorBoard;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        colorBoard.onDialogDismissed();
    }
}
