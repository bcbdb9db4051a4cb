/*
 * Routes touch events from several floating-ball views to the FloatingBallService, choosing
 * behavior by an integer type fixed at construction. Types 0 to 2 collapse the menu when a press
 * starts. Types 3 and 4 tell the service when a gesture ends by release or cancel. Type 5 hands
 * every event to the service's intercept handler, and any other type reports only presses.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.welsarex.miu.service.FloatingBallService;

public final class FloatingBallTouchListener implements View.OnTouchListener {
    public final int type;
    public final FloatingBallService service;

    public FloatingBallTouchListener(FloatingBallService service, int type) {
        this.type = type;
        this.service = service;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Cases returning false leave the event to the view's normal handling, such as clicks.
        // Case 5 and the default return true and consume the whole gesture, so the view itself
        // receives none of it.
        switch (this.type) {
            case 0:
                Context context = FloatingBallService.context;
                // Action 0 is MotionEvent.ACTION_DOWN, so the menu collapses once per gesture at
                // first contact and not on each move.
                if (motionEvent.getAction() == 0) this.service.collapseMenu();
                return false;
            case 1:
                Context context2 = FloatingBallService.context;
                if (motionEvent.getAction() == 0) this.service.collapseMenu();
                return false;
            case 2:
                Context context3 = FloatingBallService.context;
                if (motionEvent.getAction() == 0) this.service.collapseMenu();
                return false;
            case 3:
                Context context4 = FloatingBallService.context;
                // Actions 1 and 3 are ACTION_UP and ACTION_CANCEL. Checking both means onTouchEnd
                // still runs when a parent intercepts and cancels the gesture.
                if (motionEvent.getAction() == 1 || motionEvent.getAction() == 3) this.service.onTouchEnd();
                return false;
            case 4:
                Context context5 = FloatingBallService.context;
                if (motionEvent.getAction() == 1 || motionEvent.getAction() == 3) this.service.onTouchEnd();
                return false;
            case 5:
                Context context6 = FloatingBallService.context;
                // Runs for every action, including moves, with no filtering by action.
                this.service.onTouchIntercept();
                return true;
            default:
                Context context7 = FloatingBallService.context;
                if (motionEvent.getAction() == 0) this.service.onTouchDown();
                return true;
        }
    }
}
