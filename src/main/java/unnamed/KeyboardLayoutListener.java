/*
 * Global layout listener with two uses chosen by type. Type 0 watches for the soft keyboard over a
 * BrowserHomeView and shows its history popup while the search input has focus. Any other type
 * keeps a FeatureConfigActivity footer as tall as its tool container.
 */
package unnamed;

import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.welsarex.miu.activity.FeatureConfigActivity;
import com.welsarex.miu.view.BrowserHomeView;

public final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final int type;

    public final KeyEvent.Callback target;

    public KeyboardLayoutListener(KeyEvent.Callback target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onGlobalLayout() {
        int type = this.type;
        KeyEvent.Callback target = this.target;
        switch (type) {
            case 0:
                BrowserHomeView browserHomeView = (BrowserHomeView) target;
                // tempRect is reused on every layout pass instead of allocating a new Rect.
                Rect rect = browserHomeView.tempRect;
                View rootView = browserHomeView.getRootView();
                if (rootView == null) {
                    return;
                }
                // Example: a 2400 px root with a 1500 px visible frame leaves 900 px, which is
                // above 120dp = 360 px at density 3, so the popup shows if the search field is
                // focused.
                rootView.getWindowVisibleDisplayFrame(rect);
                // The soft keyboard counts as shown once the visible frame is more than 120dp shorter than the root view
                if (rootView.getHeight() - (rect.bottom - rect.top) > browserHomeView.dpToPx(120) && browserHomeView.searchInput != null && browserHomeView.searchInput.hasFocus()) {
                    browserHomeView.showHistoryPopup();
                    return;
                }
                return;
            default:
                FeatureConfigActivity featureConfigActivity = (FeatureConfigActivity) target;
                if (featureConfigActivity.footerView == null || featureConfigActivity.footerView.getLayoutParams() == null) {
                    return;
                }
                int height = featureConfigActivity.toolContainer.getHeight();
                // A height of 0 or less means the container has no measured size yet. Without the
                // equality check, each requestLayout would cause another layout pass and another
                // call here.
                if (height <= 0 || featureConfigActivity.footerView.getLayoutParams().height == height) {
                    return;
                }
                featureConfigActivity.footerView.getLayoutParams().height = height;
                featureConfigActivity.footerView.requestLayout();
                return;
        }
    }
}
