/*
 * Touch listener with three behaviours chosen by mode. Mode 0 closes the browser home view's
 * history popup and search focus on a touch outside the window, mode 1 runs an action on finger
 * down, and any other mode drops a search view's focus and keyboard.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.search.SearchView;
import com.welsarex.miu.view.BrowserHomeView;

public final class ViewTouchListener implements View.OnTouchListener
{
    public final int mode;
    public final Object target;
    
    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        switch (this.mode) {
            case 0: {
                final BrowserHomeView browserHomeView = (BrowserHomeView)this.target;
                final int state = BrowserHomeView.DEFAULT_FLAGS;
                // Action 4 is ACTION_OUTSIDE, which is delivered only when the window watches for
                // outside touches. After both views are closed, the event is consumed.
                if (motionEvent.getAction() == 4) {
                    browserHomeView.dismissHistoryPopup();
                    browserHomeView.dismissSearchFocus();
                    return true;
                }
                break;
            }
            case 1: {
                // Action 0 is ACTION_DOWN. Returning true keeps the view's own handling from
                // seeing that down event; later events fall through and return false.
                if (motionEvent.getAction() == 0) {
                    ((ActionRunnable)this.target).run();
                    return true;
                }
                break;
            }
            default: {
                final SearchView searchView = (SearchView)this.target;
                // In adjust-nothing mode a touch on the content drops the focus and the keyboard.
                if (searchView.getSoftInputMode() == android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING) {
                    searchView.clearFocusAndHideKeyboard();
                }
                // Returns false so the touch still reaches the view's own handlers.
                return false;
            }
        }
        return false;
    }
    
    public ViewTouchListener(final Object target, final int mode) {
        this.mode = mode;
        this.target = target;
    }
}
