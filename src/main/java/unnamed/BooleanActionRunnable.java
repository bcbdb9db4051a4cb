/*
 * Runnable that hands one boolean to one of three actions chosen by kind. Kind 0 re-docks a
 * drawing toolbar, kind 1 refreshes a drawing view, and any other kind shows a screenshot result
 * toast. The target must have the type that its kind expects, or the cast in run throws
 * ClassCastException.
 */
package unnamed;

import android.widget.Toast;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.BrowserActivity;
import com.welsarex.miu.view.BrowserDrawingToolbar;
import com.welsarex.miu.view.ScreenDrawingView;

public final class BooleanActionRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean flag;

    public BooleanActionRunnable(int i, Object obj, boolean z) {
        this.kind = i;
        this.target = obj;
        this.flag = z;
    }

    @Override
    public final void run() {
        int i = this.kind;
        boolean z = this.flag;
        Object target = this.target;
        switch (i) {
            case 0:
                BrowserDrawingToolbar brdt = (BrowserDrawingToolbar) target;
                // Passes the toolbar's own current dockSide back in, so only the boolean differs
                // between calls.
                brdt.applyDockPosition(brdt.dockSide, z);
                return;
            case 1:
                ScreenDrawingView sdv = (ScreenDrawingView) target;
                sdv.refreshState(z);
                return;
            default:
                BrowserTabLayoutListener btl = (BrowserTabLayoutListener) target;
                BrowserActivity browserActivity = btl.activity;
                // true shows the saved message and false shows the failure message.
                Toast.makeText(browserActivity, z ? R.string.browser_screenshot_saved : R.string.browser_screenshot_save_failed, Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
