/*
 * Touch handler for four drag gestures, chosen by mode: modes 0 and 2 let a sheet be pulled down
 * and dismissed, mode 1 moves a view around inside a FrameLayout for FloatingBallService, and any
 * other mode schedules a settle step when a ScrollView touch ends. The three Object fields are
 * cast to different types in each mode, so the constructor arguments must match the mode. Modes 0
 * and 2 keep the press position in a caller-owned float array, while mode 1 keeps the previous
 * pointer position in the service's lastRawX and lastRawY.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.service.TimerManager;
import com.welsarex.miu.util.MembershipPopupHelper;

public final class DragTouchListener implements View.OnTouchListener {
    public final int mode;
    public final Object target;
    public final Object data;
    public final Object extra;

    public DragTouchListener(FloatingBallService floatingBallService, int[] position, View view) {
        this.mode = 1;
        this.target = floatingBallService;
        this.data = position;
        this.extra = view;
    }

    /**
     * Note the parameter order: extra comes before data. Mode 0 expects a float[] target, a sheet
     * View as extra and a ViewActionRunnable2 as data. Mode 2 expects the same with a PopupWindow
     * as data. The default mode expects a TimerManager, a Handler and a ScrollView.
     */
    public DragTouchListener(Object target, int mode, Object extra, Object data) {
        this.mode = mode;
        this.target = target;
        this.extra = extra;
        this.data = data;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (this.mode) {
            case 0:
                float[] startY = (float[]) this.target;
                View sheet = (View) this.extra;
                ViewActionRunnable2 dismissAction = (ViewActionRunnable2) this.data;
                int action = event.getAction();
                // Returning true on ACTION_DOWN claims the gesture, so the later move and up
                // events reach this listener. The touched view is dimmed to 0.8 as feedback.
                if (action == MotionEvent.ACTION_DOWN) {
                    startY[0] = event.getRawY();
                    view.setAlpha(0.8f);
                    return true;
                } else if (action == MotionEvent.ACTION_MOVE) {
                    float deltaY = event.getRawY() - startY[0];
                    // Only downward drags move the sheet; an upward drag leaves its last
                    // translation unchanged.
                    if (deltaY > 0) {
                        sheet.setTranslationY(deltaY);
                    }
                    return true;
                } else if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
                    return false;
                } else {
                    view.setAlpha(1.0f);
                    // Dismissal needs more than 150 px of travel from the press point. Pressed at
                    // 400 and released at 600 gives 200, so the dismiss action runs. Released at
                    // 500 gives 100, so the sheet snaps back to no offset and full alpha.
                    // ACTION_CANCEL is judged the same way.
                    if (event.getRawY() - startY[0] > 150) {
                        dismissAction.run();
                    } else {
                        sheet.setTranslationY(0.0f);
                        sheet.setAlpha(1.0f);
                    }
                    return true;
                }
            case 1:
                FloatingBallService floatingBallService = (FloatingBallService) this.target;
                int[] position = (int[]) this.data;
                View movedView = (View) this.extra;
                Context context = FloatingBallService.context;
                int action2 = event.getAction();
                if (action2 != MotionEvent.ACTION_DOWN) {
                    if (action2 != MotionEvent.ACTION_MOVE) {
                        return false;
                    }
                    // The delta is taken from the previous event, not from the press, so lastRawX
                    // and lastRawY must be refreshed after each move. For example, a last value of
                    // 100 and a current value of 112 adds 12 to position[0].
                    int dx = ((int) event.getRawX()) - floatingBallService.lastRawX;
                    int dy = ((int) event.getRawY()) - floatingBallService.lastRawY;
                    position[0] = position[0] + dx;
                    position[1] = position[1] + dy;
                    // The cast requires the moved view's layout params to be FrameLayout params;
                    // the margins place it and requestLayout makes the new position take effect.
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) movedView.getLayoutParams();
                    layoutParams.leftMargin = position[0];
                    layoutParams.topMargin = position[1];
                    movedView.requestLayout();
                    floatingBallService.lastRawX = (int) event.getRawX();
                    floatingBallService.lastRawY = (int) event.getRawY();
                } else {
                    floatingBallService.lastRawX = (int) event.getRawX();
                    floatingBallService.lastRawY = (int) event.getRawY();
                }
                return true;
            case 2:
                float[] startY2 = (float[]) this.target;
                View sheet2 = (View) this.extra;
                PopupWindow dismissPopupWindow = (PopupWindow) this.data;
                PopupWindow currentPopup = MembershipPopupHelper.popupWindow;
                int action3 = event.getAction();
                if (action3 == MotionEvent.ACTION_DOWN) {
                    startY2[0] = event.getRawY();
                    view.setAlpha(0.8f);
                    return true;
                } else if (action3 == MotionEvent.ACTION_MOVE) {
                    float deltaY2 = event.getRawY() - startY2[0];
                    if (deltaY2 > 0) {
                        sheet2.setTranslationY(deltaY2);
                    }
                    return true;
                } else if (action3 != MotionEvent.ACTION_UP && action3 != MotionEvent.ACTION_CANCEL) {
                    return false;
                } else {
                    view.setAlpha(1.0f);
                    if (event.getRawY() - startY2[0] > 150) {
                        dismissPopupWindow.dismiss();
                    } else {
                        sheet2.setTranslationY(0.0f);
                        sheet2.setAlpha(1.0f);
                    }
                    return true;
                }
            default:
                TimerManager timerManager = (TimerManager) this.target;
                Handler handler = (Handler) this.extra;
                ScrollView scrollView = (ScrollView) this.data;
                // After release or cancel, DragSettleRunnable is posted with a 100 ms delay.
                // Returning false leaves the ScrollView to handle the touch itself.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    handler.postDelayed(new DragSettleRunnable(timerManager, 2, scrollView), 100L);
                }
                return false;
        }
    }
}
