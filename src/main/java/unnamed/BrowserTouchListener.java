/*
 * Watches a press and release on a view and, when the finger lifts close to where it went down,
 * saves the tool order and closes the browser activity; every event is consumed.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.welsarex.miu.activity.BrowserActivity;

public final class BrowserTouchListener implements View.OnTouchListener {
    public final BrowserActivity activity;
    public final int touchSlop;
    /**
     * Two-slot array holding the x and y of the last ACTION_DOWN, read again on ACTION_UP.
     */
    public final float[] downPoint;

    public BrowserTouchListener(BrowserActivity browserActivity, float[] floatArray, int n) {
        this.activity = browserActivity;
        this.downPoint = floatArray;
        this.touchSlop = n;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        String string = BrowserActivity.EXTRA_URL;
        switch (motionEvent.getActionMasked()) {
            case 0: {
                this.downPoint[0] = motionEvent.getX();
                this.downPoint[1] = motionEvent.getY();
                return true;
            }
            case 1: {
                float f = motionEvent.getX() - this.downPoint[0];
                float f2 = motionEvent.getY() - this.downPoint[1];
                float f3 = this.touchSlop;
                // A release within the touch slop of the press counts as a tap
                if (f2 * f2 + f * f < f3 * f3) {
                    this.activity.saveToolOrderAndClose();
                    return true;
                }
                return true;
            }
            default: {
                return true;
            }
        }
    }
}
