/*
 * Closes the captured dialog on click. Every branch, including the default for any face value
 * outside 0 to 6, makes the same single dismiss call. As a result, the face value chosen at
 * construction does not change what a click does.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.welsarex.miu.activity.AnalysisRecordsActivity;
import com.welsarex.miu.activity.MainActivity;
import com.welsarex.miu.util.FloatWindowUtils;

import java.util.Map;

public final class DialogDismissOnlyListener implements View.OnClickListener {
    public final int face;
    public final Dialog val$dialog;

    /**
     * The dialog must be non-null, because onClick calls dismiss on it without a check.
     */
    public DialogDismissOnlyListener(Dialog dialog, int i) {
        this.face = i;
        this.val$dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        int i = this.face;
        Dialog dialog = this.val$dialog;
        // Each click reaches exactly one dismiss call, whichever branch is taken.
        switch (i) {
            case 0: {
                int categoryId = AnalysisRecordsActivity.DEFAULT_CATEGORY_ID;
                dialog.dismiss();
                return;
            }
            case 1: {
                int categoryId = AnalysisRecordsActivity.DEFAULT_CATEGORY_ID;
                dialog.dismiss();
                return;
            }
            case 2: {
                int categoryId = AnalysisRecordsActivity.DEFAULT_CATEGORY_ID;
                dialog.dismiss();
                return;
            }
            case 3:
                dialog.dismiss();
                return;
            case 4:
                dialog.dismiss();
                return;
            case 5:
                dialog.dismiss();
                return;
            case 6:
                Map<String, View> map = FloatWindowUtils.floatViews;
                dialog.dismiss();
                return;
            default:
                String action = MainActivity.ACTION_ADD_SCREENSHOT;
                dialog.dismiss();
                return;
        }
    }
}
