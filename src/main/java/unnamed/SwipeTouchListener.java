/*
 * Turns a touch into either a vertical swipe or a click. The start point and a flag live at index
 * 0 of arrays shared with the creator, so a flag set elsewhere decides which direction may fire
 * onSwipe: upward only while it is false, downward only while it is true.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.welsarex.miu.service.FloatingBallService;

public final class SwipeTouchListener implements View.OnTouchListener {
    public final float[] startY;
    public final float[] startX;
    public final boolean[] stateFlags;
    public final Runnable onSwipe;

    public SwipeTouchListener(float[] startY, float[] startX, boolean[] stateFlags, Runnable onSwipe) {
        this.startY = startY;
        this.startX = startX;
        this.stateFlags = stateFlags;
        this.onSwipe = onSwipe;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View v, MotionEvent event) {
        Context context = FloatingBallService.context;
        int action = event.getAction();
        float[] startYArr = this.startY;
        float[] startXArr = this.startX;
        // Down records the start point and is consumed so that the later events arrive here; move
        // is consumed too, and other actions return false.
        if (action == 0) {
            startYArr[0] = event.getY();
            startXArr[0] = event.getX();
            return true;
        } else if (action != 1) {
            return action == 2;
        } else {
            // deltaY is positive for an upward movement; it counts as a swipe when it is over 50
            // px and more than 1.5 times the horizontal distance. Example: start y 400, end y 300,
            // dx 40 gives 100, which exceeds 60. Any up that does not fire onSwipe is reported as
            // a click.
            float deltaY = startYArr[0] - event.getY();
            float absX = Math.abs(event.getX() - startXArr[0]);
            if (Math.abs(deltaY) > 50.0f && Math.abs(deltaY) > absX * 1.5f) {
                boolean[] state = this.stateFlags;
                Runnable callback = this.onSwipe;
                if (deltaY > 0.0f && !state[0]) {
                    callback.run();
                    return true;
                } else if (deltaY < 0.0f && state[0]) {
                    callback.run();
                    return true;
                }
            }
            v.performClick();
            return true;
        }
    }
}
