/*
 * Handles touches in one of three ways, chosen by kind. Kinds 0 and 1 close a named floating view
 * when a finger goes down outside the anchor view's on-screen rectangle, and they consume that
 * touch. Any other kind plays a short press-and-release scale animation on the touched view and
 * the anchor. The anchor is fixed at construction and is never changed afterwards.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.welsarex.miu.activity.MainActivity;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.FloatWindowUtils;

// 锚点触摸监听器
public final class AnchorTouchListener implements View.OnTouchListener {
    /**
     * Selects the branch in onTouch: 0 closes "browserDownloads", 1 closes
     * "layerManagerFloatingView", and any other value runs the press animation.
     */
    public final int kind;
    public final View anchor;

    /**
     * The activity argument is not stored, so this constructor only gives an animation listener
     * (kind 2) for the given view.
     */
    public AnchorTouchListener(MainActivity mainActivity, View view) {
        this.kind = 2;
        this.anchor = view;
    }

    public AnchorTouchListener(int kind, View view) {
        this.kind = kind;
        this.anchor = view;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (this.kind) {
            case 0:
                View view = this.anchor;
                // Action 0 is ACTION_DOWN, so only the first finger-down is tested. With a null
                // anchor there are no bounds to test, so the touch is passed on.
                if (event.getAction() != 0 || view == null) {
                    return false;
                }
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                float anchorLeft = location[0];
                // All four edges are inclusive. For example, an anchor at x=100 with width 200
                // accepts rawX from 100 to 300; rawX 301 is outside, so the window is removed and
                // true consumes the touch.
                if (event.getRawX() < anchorLeft || event.getRawX() > anchorLeft + view.getWidth() || event.getRawY() < location[1] || event.getRawY() > location[1] + view.getHeight()) {
                    FloatWindowUtils.removeFloatView("browserDownloads");
                    return true;
                }
                return false;
            case 1:
                View view2 = this.anchor;
                Context context = FloatingBallService.context;
                // Unlike kind 0, there is no null check here, so this kind needs a non-null
                // anchor; getLocationOnScreen is called on it directly.
                if (event.getAction() != 0) {
                    return false;
                }
                float rawX = event.getRawX();
                float rawY = event.getRawY();
                int[] bounds = new int[2];
                view2.getLocationOnScreen(bounds);
                int left = bounds[0];
                int top = bounds[1];
                // The right and bottom edges are integer screen coordinates built from location
                // plus size, and the float raw coordinates are compared against them.
                int right = view2.getWidth() + left;
                int bottom = view2.getHeight() + top;
                // A touch inside the anchor returns false, so the anchor's own views still get the
                // event and the floating view stays open.
                if (rawX >= left && rawX <= right && rawY >= top && rawY <= bottom) {
                    return false;
                }
                FloatWindowUtils.removeFloatView("layerManagerFloatingView");
                return true;
            default:
                View actionView = v;
                String str2 = MainActivity.ACTION_ADD_SCREENSHOT;
                int actionMasked = event.getActionMasked();
                // The masked action covers multi-touch events. 0 is DOWN, 1 is UP and 3 is CANCEL;
                // moves and every other action are ignored.
                if (actionMasked != 0) {
                    if (actionMasked != 1 && actionMasked != 3) {
                        return false;
                    }
                    // On release or cancel, the touched view scales back to 1.0 over 90 ms. The
                    // anchor shrinks to 0.9 and then runs ViewActionRunnable kind 4 when that
                    // animation ends.
                    actionView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(90L).start();
                    View actionAnchor = this.anchor;
                    if (actionAnchor != null) {
                        actionAnchor.animate().scaleX(0.9f).scaleY(0.9f).setDuration(90L).withEndAction(
                                new ViewActionRunnable(4, actionAnchor)
                        ).start();
                    }
                } else {
                    // On press, the touched view grows to 1.5 and the anchor grows slightly to
                    // 1.05, both over 60 ms.
                    actionView.animate().scaleX(1.5f).scaleY(1.5f).setDuration(60L).start();
                    View actionAnchor = this.anchor;
                    if (actionAnchor != null) {
                        actionAnchor.animate().scaleX(1.05f).scaleY(1.05f).setDuration(60L).start();
                    }
                }
                // The animation branch never consumes the event, so the view's normal click
                // handling still happens.
                return false;
        }
    }
}
