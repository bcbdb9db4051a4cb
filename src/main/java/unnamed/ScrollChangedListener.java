/*
 * Receives view-tree scroll notifications and routes each one by kind to a single target. Kinds 0
 * and 2 redraw a view by invalidating it. Kind 1 has the activity sync its section with the scroll
 * position, and any other kind passes the event to the notes manager. The target must match the
 * type its kind casts to, or the first scroll throws ClassCastException.
 */
package unnamed;

import android.view.ViewTreeObserver;

import com.example.liquidglass.LiquidGlassView;
import com.welsarex.miu.activity.FeatureConfigActivity;
import com.welsarex.miu.service.NotesManager;
import com.welsarex.miu.view.BrowserDrawingView;

public final class ScrollChangedListener implements ViewTreeObserver.OnScrollChangedListener {
    public final int kind;
    public final Object target;

    public ScrollChangedListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onScrollChanged() {
        int i = this.kind;
        switch (i) {
            case 0:
                BrowserDrawingView browserDrawingView = (BrowserDrawingView) this.target;
                browserDrawingView.invalidate();
                return;
            case 1:
                FeatureConfigActivity featureConfigActivity = (FeatureConfigActivity) this.target;
                String str = FeatureConfigActivity.PREFS_NAME;
                featureConfigActivity.syncSectionWithScroll();
                return;
            case 2:
                LiquidGlassView liquidGlassView = (LiquidGlassView) this.target;
                LiquidGlassView.Companion companion = LiquidGlassView.Companion;
                liquidGlassView.invalidate();
                return;
            default:
                ((NotesManager) this.target).handleScrollChanged();
                return;
        }
    }
}
