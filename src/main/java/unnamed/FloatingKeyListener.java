/*
 * Consumes the back key release for floating windows. Modes 0, 1 and 2, and any value other than 0
 * to 3, remove a float view by its registered name; mode 3 calls the service's back handler. It
 * returns true only for a back key up event; other keys and the key down return false and pass
 * through.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.FloatWindowUtils;

import java.util.Map;

public final class FloatingKeyListener implements android.view.View.OnKeyListener {
    public final int mode;

    public FloatingKeyListener(int i) {
        mode = i;
    }

    /**
     * The service argument is not stored; this constructor only selects mode 3.
     */
    public FloatingKeyListener(FloatingBallService floatingBallService) {
        this(3);
    }

    // keyCode 4 is the back key, action 1 is key up
    @Override
    public final boolean onKey(android.view.View view, int keyCode, android.view.KeyEvent keyEvent) {
        switch (mode) {
            case 0:
                Map<String, View> floatViews = FloatWindowUtils.floatViews;
                if (keyCode == 4 && keyEvent.getAction() == 1) {
                    // The name must exactly match the key the view was registered under in
                    // floatViews, or nothing is removed.
                    FloatWindowUtils.removeFloatView("calculatorUnitSelector");
                    return true;
                }
                break;
            case 1:
                Map<String, View> floatViews2 = FloatWindowUtils.floatViews;
                if (keyCode == 4 && keyEvent.getAction() == 1) {
                    FloatWindowUtils.removeFloatView("文本识别");
                    return true;
                }
                break;
            case 2:
                Context context = FloatingBallService.context;
                if (keyCode == 4 && keyEvent.getAction() == 1) {
                    FloatWindowUtils.removeFloatView("layerManagerFloatingView");
                    return true;
                }
                break;
            case 3:
                Context context2 = FloatingBallService.context;
                if (keyCode == 4 && keyEvent.getAction() == 1) {
                    FloatingBallService.onBackKeyPressed();
                    return true;
                }
                break;
            // Negative modes and any mode above 3 also land here.
            default:
                Context ctx = FloatingBallService.context;
                if (keyCode == 4 && keyEvent.getAction() == 1) {
                    FloatWindowUtils.removeFloatView("toolBoxEdit");
                    return true;
                }
                break;
        }
        return false;
    }
}
