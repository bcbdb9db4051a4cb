/*
 * Serves two buttons of a paged dialog. Mode 0 steps back one page, never going below 0. Any other
 * mode hides the status and redraws the current page.
 */
package unnamed;

import android.view.View;

import com.welsarex.miu.util.DemoDialog;

public final class DemoDialogClickListener implements View.OnClickListener {
    public final int mode;
    public final DemoDialog dialog;

    public DemoDialogClickListener(DemoDialog demoDialog, int i) {
        this.mode = i;
        this.dialog = demoDialog;
    }

    @Override
    public final void onClick(View view) {
        if (this.mode != 0) {
            this.dialog.hideStatus();
            DemoDialog demoDialog = this.dialog;
            demoDialog.showPage(demoDialog.currentIndex);
            return;
        }
        DemoDialog demoDialog2 = this.dialog;
        // Example: at index 0, max(-1, 0) keeps page 0.
        demoDialog2.showPage(Math.max(demoDialog2.currentIndex - 1, 0));
    }
}
