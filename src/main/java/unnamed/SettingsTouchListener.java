/*
 * Closes a floating settings panel when the user presses outside its content box: mode 0 handles
 * the figure settings panel and other modes the eraser settings panel. Only ACTION_DOWN is
 * examined. The content view's screen position is moved into parentView's frame and compared with
 * the touch point. A press outside it removes the float view, clears the service's shown flag and
 * consumes the event.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;

import com.welsarex.miu.R;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.FloatWindowUtils;

public final class SettingsTouchListener
implements View.OnTouchListener {
    public final FloatingBallService service;
    public final View rootView;
    /**
     * Frame of reference for the hit test; its screen position is subtracted from the content's.
     */
    public final View parentView;
    public final int mode;

    public SettingsTouchListener(FloatingBallService floatingBallService, View view, View view2, int n) {
        this.mode = n;
        this.service = floatingBallService;
        this.rootView = view;
        this.parentView = view2;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int n = this.mode;
        boolean bl = false;
        View view2 = this.parentView;
        View view3 = this.rootView;
        FloatingBallService floatingBallService = this.service;
        switch (n) {
            case 0: {
                Context context = FloatingBallService.context;
                if (motionEvent.getAction() != 0) break;
                float f = motionEvent.getX();
                float f2 = motionEvent.getY();
                View view4 = view3.findViewById(R.id.figure_settings_content);
                if (view4 != null) {
                    int[] nArray = new int[2];
                    view4.getLocationOnScreen(nArray);
                    int[] nArray2 = new int[2];
                    view2.getLocationOnScreen(nArray2);
                    // Example: content at screen (100, 300) and parent at (0, 200) give a box
                    // starting at (100, 100); with size 400 by 500, a press at (250, 350) lies
                    // inside and is left alone.
                    float f3 = nArray[0] - nArray2[0];
                    float f4 = nArray[1] - nArray2[1];
                    // Edges count as inside; if the content view cannot be found, every press
                    // dismisses the panel.
                    if (f >= f3 && f <= f3 + (float)view4.getWidth() && f2 >= f4 && f2 <= f4 + (float)view4.getHeight()) break;
                }
                FloatWindowUtils.removeFloatView("linefloatingView");
                floatingBallService.lineFloatingViewShown = false;
                bl = true;
                break;
            }
            default: {
                Context context = FloatingBallService.context;
                if (motionEvent.getAction() != 0) break;
                float f = motionEvent.getX();
                float f5 = motionEvent.getY();
                View view5 = view3.findViewById(R.id.eraser_settings_content);
                if (view5 != null) {
                    int[] nArray = new int[2];
                    view5.getLocationOnScreen(nArray);
                    int[] nArray3 = new int[2];
                    view2.getLocationOnScreen(nArray3);
                    float f6 = nArray[0] - nArray3[0];
                    float f7 = nArray[1] - nArray3[1];
                    if (f >= f6 && f <= f6 + (float)view5.getWidth() && f5 >= f7 && f5 <= f7 + (float)view5.getHeight()) break;
                }
                SharedPreferences sharedPreferences = floatingBallService.getSharedPreferences("AppSettings", 0);
                // The current eraser offsets are saved before removal using apply, which writes to
                // disk asynchronously.
                sharedPreferences.edit().putInt("eraser_offset_top", floatingBallService.eraserOffsetTop).putInt("eraser_offset_right", floatingBallService.eraserOffsetRight).apply();
                FloatWindowUtils.removeFloatView("eraserSettings");
                floatingBallService.eraserSettingsShown = false;
                bl = true;
            }
        }
        // True only when the panel was closed; other actions and inside presses return false and
        // are passed on to the view's own touch handling.
        return bl;
    }
}
