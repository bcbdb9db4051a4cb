/*
 * Smoothly scrolls the stored ScrollView to the stored y offset, with x kept at 0; both mode
 * branches perform the same scroll, so mode does not change the result.
 */
package unnamed;

import android.content.Context;
import android.widget.ScrollView;

import com.welsarex.miu.activity.FeatureConfigActivity;
import com.welsarex.miu.service.FloatingBallService;

public final class SmoothScrollRunnable implements Runnable
{
    public final int mode;
    public final ScrollView scrollView;
    public final int scrollY;

    public SmoothScrollRunnable(ScrollView scrollView, int scrollY, int mode) {
        this.mode = mode;
        this.scrollView = scrollView;
        this.scrollY = scrollY;
    }

    @Override
    public final void run() {
        int id = this.mode;
        int i = this.scrollY;
        ScrollView scrollView = this.scrollView;
        switch (id) {
            case 0:
                String str = FeatureConfigActivity.PREFS_NAME;
                // smoothScrollTo animates rather than jumping, and the ScrollView clamps the
                // target to its scrollable range, so an offset past the end stops at the bottom.
                scrollView.smoothScrollTo(0, i);
                break;
            default:
                Context context = FloatingBallService.context;
                scrollView.smoothScrollTo(0, i);
                break;
        }
    }
}
