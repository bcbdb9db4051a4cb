/*
 * Touch listener whose behavior depends on mode: 0 lets a nested view keep its gesture, 1 closes
 * the pattern menu on an outside touch, and any other mode consumes every event.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.view.ScreenDrawingView;

public final class PatternTouchListener implements View.OnTouchListener {
    public final int mode;

    public PatternTouchListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (this.mode) {
            case 0:
                Context context = FloatingBallService.context;
                // Asking the parent not to intercept keeps ancestor views from taking the rest of
                // the gesture, and returning false leaves the handling to the view itself.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            case 1:
                int i = ScreenDrawingView.classInitMarker;
                // Close the pattern menu on a touch outside of it
                if (event.getAction() != MotionEvent.ACTION_OUTSIDE) {
                    return false;
                }
                FloatWindowUtils.removeFloatView("pattern_menu");
                return true;
            default:
                return true;
        }
    }
}
