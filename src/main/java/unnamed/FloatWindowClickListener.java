/*
 * Shared click handler for the floating windows shown by the floating-ball service. The mode
 * chosen at construction selects one fixed window key, which onClick hands to
 * FloatWindowUtils.removeFloatView. Several modes share a key: modes 13 to 16 all pass the same
 * key, and modes 10, 11, 19, 20, 27 and 28 all pass "extractText". Mode 26 removes nothing and
 * instead forwards the click to FloatingBallService.handleFloatingBallClick. The handler keeps no
 * state besides mode, so one instance can be attached to many views.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.welsarex.miu.R;
import com.welsarex.miu.service.CalculatorManager;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.view.BrowserHomeView;

public final class FloatWindowClickListener implements View.OnClickListener {
    /**
     * Fixed at construction; values outside 0 to 28 all take the default branch.
     */
    public final int mode;

    /**
     * Creates the floating ball's own click handler. Mode is set to 26 and the service argument is
     * not stored, since that branch reaches the service through a static call.
     */
    public FloatWindowClickListener(FloatingBallService service) {
        mode = 26;
    }

    /**
     * Any int is accepted; the value is not checked here, and unknown values fall through to the
     * default key.
     */
    public FloatWindowClickListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                int defaultMode = BrowserHomeView.DEFAULT_FLAGS;
                return;
            case 1:
                FloatWindowUtils.removeFloatView("browserDownloads");
                return;
            case 2:
                String[][] strArr = CalculatorManager.lengthUnits;
                // Gives a virtual-key haptic tick (constant 1 is
                // HapticFeedbackConstants.VIRTUAL_KEY) before the unit selector window is removed.
                view.performHapticFeedback(1);
                FloatWindowUtils.removeFloatView("calculatorUnitSelector");
                return;
            case 3:
                // Keys are plain strings, some in Chinese, passed exactly as written, so any
                // change in spelling changes which key is looked up.
                FloatWindowUtils.removeFloatView("文本识别");
                return;
            case 4:
                FloatWindowUtils.removeFloatView("EditCanvasText");
                return;
            case 5:
                FloatWindowUtils.removeFloatView("ScreenCapturePermissionTip");
                return;
            case 6:
                Context context6 = FloatingBallService.context;
                FloatWindowUtils.removeFloatView("savedDrawingPreview");
                return;
            case 7:
                Context context7 = FloatingBallService.context;
                FloatWindowUtils.removeFloatView("savedDrawingPreview");
                return;
            case 8:
                Context context2 = FloatingBallService.context;
                // The settings window is removed only when this listener is attached to the view
                // whose id is root_float_window. Attached to any other view, the click returns
                // without effect.
                if (view.getId() == R.id.root_float_window) {
                    FloatWindowUtils.removeFloatView("canvasSettingsFloatingView");
                    return;
                }
                return;
            case 9:
                Context context3 = FloatingBallService.context;
                return;
            case 10:
                Context context10 = FloatingBallService.context;
                FloatWindowUtils.removeFloatView("extractText");
                return;
            case 11:
                Context context11 = FloatingBallService.context;
                FloatWindowUtils.removeFloatView("extractText");
                return;
            case 12:
                Context context12 = FloatingBallService.context;
                FloatWindowUtils.removeFloatView("ai_drawing_window");
                return;
            case 13:
                Context context13 = FloatingBallService.context;
                FloatWindowUtils.removeFloatView("清除记录");
                return;
            case 14:
                Context context14 = FloatingBallService.context;
                FloatWindowUtils.removeFloatView("清除记录");
                return;
            case 15:
                Context context15 = FloatingBallService.context;
                FloatWindowUtils.removeFloatView("清除记录");
                return;
            case 16:
                Context context16 = FloatingBallService.context;
                FloatWindowUtils.removeFloatView("清除记录");
                return;
            case 17:
                Context context17 = FloatingBallService.context;
                FloatWindowUtils.removeFloatView("保存的画布");
                return;
            case 18:
                Context context18 = FloatingBallService.context;
                FloatWindowUtils.removeFloatView("保存的画布");
                return;
            case 19:
                Context context19 = FloatingBallService.context;
                FloatWindowUtils.removeFloatView("extractText");
                return;
            case 20:
                Context context20 = FloatingBallService.context;
                FloatWindowUtils.removeFloatView("extractText");
                return;
            case 21:
                Context context21 = FloatingBallService.context;
                FloatWindowUtils.removeFloatView("保存的画布");
                return;
            case 22:
                Context context22 = FloatingBallService.context;
                FloatWindowUtils.removeFloatView("translate");
                return;
            case 23:
                Context context23 = FloatingBallService.context;
                FloatWindowUtils.removeFloatView("translate");
                return;
            case 24:
                Context context24 = FloatingBallService.context;
                FloatWindowUtils.removeFloatView("screenshot");
                return;
            case 25:
                Context context25 = FloatingBallService.context;
                FloatWindowUtils.removeFloatView("screenshot");
                return;
            case 26:
                // The floating ball's own tap; this is the mode the service constructor sets.
                FloatingBallService.handleFloatingBallClick();
                return;
            case 27:
                Context context27 = FloatingBallService.context;
                FloatWindowUtils.removeFloatView("extractText");
                return;
            case 28:
                Context context28 = FloatingBallService.context;
                FloatWindowUtils.removeFloatView("extractText");
                return;
            // Mode 29 and every value not listed above end here and remove the
            // "cubeRecognizeSource" window.
            default:
                Context context29 = FloatingBallService.context;
                FloatWindowUtils.removeFloatView("cubeRecognizeSource");
                return;
        }
    }
}
