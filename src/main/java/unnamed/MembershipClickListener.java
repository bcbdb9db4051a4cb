/*
 * Click handler for the membership popup that runs the held StaticUiActionRunnable synchronously
 * inside onClick. Modes 0, 1 and any other value all take the same path.
 */
package unnamed;

import android.view.View;
import android.widget.PopupWindow;

import com.welsarex.miu.util.MembershipPopupHelper;

public final class MembershipClickListener implements View.OnClickListener {
    public final int mode;
    /**
     * Supplied by the creator; run is called on every click, so it must cope with running more
     * than once if the view is tapped again.
     */
    public final StaticUiActionRunnable task;

    public MembershipClickListener(StaticUiActionRunnable runnable, int mode) {
        this.mode = mode;
        this.task = runnable;
    }

    @Override
    public final void onClick(View view) {
        StaticUiActionRunnable errorUiRunnable;
        switch (this.mode) {
            case 0:
                PopupWindow popupWindow = MembershipPopupHelper.popupWindow;
                errorUiRunnable = this.task;
                errorUiRunnable.run();
                return;
            case 1:
                PopupWindow popupWindow2 = MembershipPopupHelper.popupWindow;
                errorUiRunnable = this.task;
                errorUiRunnable.run();
                return;
            default:
                PopupWindow popupWindow3 = MembershipPopupHelper.popupWindow;
                errorUiRunnable = this.task;
                errorUiRunnable.run();
                return;
        }
    }
}
