/*
 * Scrolls a ScrollView to its bottom when run, through fullScroll(130), where 130 is
 * View.FOCUS_DOWN.
 */
package unnamed;

import android.os.Handler;
import android.widget.ScrollView;

import com.welsarex.miu.activity.FeatureConfigActivity;
import com.welsarex.miu.util.DebugFloatWindow;

public final class ScrollDownRunnable implements Runnable {
    public final int type;
    public final ScrollView scrollView;

    public ScrollDownRunnable(ScrollView scrollView, int i) {
        this.type = i;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        // Type 0 and every other type do the same scroll; only the static field each branch reads
        // differs.
        switch (this.type) {
            case 0:
                Handler handler = DebugFloatWindow.mainHandler;
                this.scrollView.fullScroll(130);
                return;
            default:
                String str = FeatureConfigActivity.PREFS_NAME;
                this.scrollView.fullScroll(130);
                return;
        }
    }
}
