/*
 * Closes a floating window when a touch lands outside an anchor view's on-screen rectangle. The
 * constructor fixes a mode together with the anchor, window manager and container, and onTouch
 * branches on that mode. Every branch compares the event's raw screen coordinates with the
 * anchor's bounds, counting both edges as inside. On a miss it removes the container from the
 * window manager and consumes the event. On a hit, modes 0 to 2 return false so the touch stays
 * unconsumed, while mode 3 and any other value return true.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.FloatWindowUtils;

import java.util.Map;

public final class FloatWindowTouchListener implements View.OnTouchListener {
    /**
     * Selects the onTouch branch: values 0 to 3 have their own case, and every other value shares
     * the default case, which behaves like mode 3.
     */
    public final int mode;
    /**
     * Its on-screen rectangle, read fresh on each touch, defines the inside region, so the check
     * follows the anchor if it moves.
     */
    public final View anchorView;
    public final WindowManager windowManager;
    /**
     * The view detached through windowManager whenever a touch falls outside the anchor.
     */
    public final FrameLayout container;

    public FloatWindowTouchListener(
            View anchorView, WindowManager windowManager, FrameLayout container, int mode) {
        this.mode = mode;
        this.anchorView = anchorView;
        this.windowManager = windowManager;
        this.container = container;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (mode) {
            case 0:
                {
                    Map<String, View> floatViews = FloatWindowUtils.floatViews;
                    int[] location = new int[2];
                    // getLocationOnScreen yields the top-left corner in screen pixels, the same
                    // space as getRawX and getRawY, so no view-relative offset is needed.
                    anchorView.getLocationOnScreen(location);
                    // The raw coordinates are truncated to int before comparing. With left 100 and
                    // width 50, a raw x of 150.6 becomes 150, which passes x <= 150 and counts as
                    // inside.
                    final int x = (int) event.getRawX();
                    int y = (int) event.getRawY();
                    final int left = location[0];
                    // Both edges are inclusive. With left 100 and width 50, every x from 100 to
                    // 150 is inside, which is a span of 51 pixels.
                    if (x >= left && x <= left + anchorView.getWidth()) {
                        final int top = location[1];
                        if (y >= top && y <= top + anchorView.getHeight()) {
                            return false;
                        }
                    }
                    // Any touch outside the rectangle dismisses the container and is reported as
                    // consumed.
                    windowManager.removeView(container);
                    return true;
                }
            case 1:
                {
                    Context context = FloatingBallService.context;
                    int[] location = new int[2];
                    anchorView.getLocationOnScreen(location);
                    // Mode 1 compares the float coordinates without truncation. The same raw x of
                    // 150.6 against a right edge of 150 counts as outside here, unlike in mode 0.
                    if (event.getRawX() >= (float) location[0]
                            && event.getRawX() <= anchorView.getWidth() + location[0]
                            && event.getRawY() >= (float) location[1]
                            && event.getRawY() <= anchorView.getHeight() + location[1]) {
                        return false;
                    }
                    windowManager.removeView(container);
                    return true;
                }
            case 2:
                {
                    Context context = FloatingBallService.context;
                    int[] location = new int[2];
                    anchorView.getLocationOnScreen(location);

                    float rawX = event.getRawX();
                    float rawY = event.getRawY();

                    int left = location[0];
                    int top = location[1];
                    int width = anchorView.getWidth();
                    int height = anchorView.getHeight();

                    // Mode 2 tests each axis separately, and a miss on either axis removes the
                    // container. The result matches mode 1's single combined test.
                    if (rawX < left || rawX > left + width) {
                        windowManager.removeView(container);
                        return true;
                    }

                    if (rawY < top || rawY > top + height) {
                        windowManager.removeView(container);
                        return true;
                    }

                    // This is reached only when the point lies within both the horizontal and the
                    // vertical range.
                    return false;
                }
            case 3:
                {
                    Context context = FloatingBallService.context;
                    int[] location = new int[2];
                    anchorView.getLocationOnScreen(location);
                    final int x = (int) event.getRawX();
                    int y = (int) event.getRawY();
                    final int left = location[0];
                    if (x >= left && x <= left + anchorView.getWidth()) {
                        final int top = location[1];
                        if (y >= top && y <= top + anchorView.getHeight()) {
                            // Unlike modes 0 to 2, an inside touch is also reported as consumed,
                            // so both outcomes return true and only the removal differs.
                            return true;
                        }
                    }
                    windowManager.removeView(container);
                    return true;
                }
            default:
                {
                    // The default case repeats mode 3 exactly: an inside touch is consumed, and an
                    // outside touch removes the container and is consumed.
                    Context context = FloatingBallService.context;
                    int[] location = new int[2];
                    anchorView.getLocationOnScreen(location);
                    final int x = (int) event.getRawX();
                    int y = (int) event.getRawY();
                    final int left = location[0];
                    if (x >= left && x <= left + anchorView.getWidth()) {
                        final int top = location[1];
                        if (y >= top && y <= top + anchorView.getHeight()) {
                            return true;
                        }
                    }
                    windowManager.removeView(container);
                    return true;
                }
        }

    }
}
