/*
 * Touch listener for the main activity, with the variant choosing the behaviour. Variant 0 samples
 * the color under the finger from the activity's crop-before image. Any other variant passes the
 * event to the activity's swipe handling.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.welsarex.miu.activity.MainActivity;

public final class MainActivityTouchListener implements View.OnTouchListener {
    public final int variant;
    public final MainActivity activity;

    public MainActivityTouchListener(MainActivity mainActivity, int i) {
        this.variant = i;
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.variant) {
            case 0:
                MainActivity mainActivity = this.activity;
                // With no image loaded the event is not consumed, so the view's other handlers
                // still receive it.
                if (mainActivity.cropBeforeUri == null) {
                    return false;
                }
                switch (motionEvent.getAction()) {
                    case 0:
                    case 2:
                        mainActivity.sampleColorAt(mainActivity.cropBeforeUri, motionEvent.getX(), motionEvent.getY());
                        return true;
                    case 1:
                        // On lift (action 1) a last sample is taken only if the finger is inside
                        // the view bounds. Down (0) and move (2) sample at any coordinates, and
                        // every action is consumed.
                        if (motionEvent.getX() >= 0.0f && motionEvent.getX() <= view.getWidth() && motionEvent.getY() >= 0.0f && motionEvent.getY() <= view.getHeight()) {
                            mainActivity.sampleColorAt(mainActivity.cropBeforeUri, motionEvent.getX(), motionEvent.getY());
                        }
                        return true;
                    default:
                        return true;
                }
            case 1:
                return this.activity.handleSwipeTouch(motionEvent);
            default:
                return this.activity.handleSwipeTouch(motionEvent);
        }
    }
}
