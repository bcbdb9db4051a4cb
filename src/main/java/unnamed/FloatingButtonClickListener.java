/*
 * One click listener class serves several floating buttons and picks its behavior from the action
 * code given at construction. Codes 0 to 4, and any other unlisted value, open an opacity panel
 * through FloatWindowUtils; each pairs a window key with the preference key for its alpha and
 * passes imageView along. Codes 5 and 6 mark the clicked view as the selected tool, give haptic
 * feedback, and toggle a primary or secondary mode on the service according to its current flag.
 */
package unnamed;

import android.content.Context;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.FloatWindowUtils;

public final class FloatingButtonClickListener implements View.OnClickListener {

    /**
     * Codes 0 to 6 have their own branches; any other value, such as 7, falls to the default
     * add-text panel.
     */
    public final int action;
    public final FloatingBallService service;
    public final ImageView imageView;

    public FloatingButtonClickListener(FloatingBallService service, ImageView imageView, int i) {
        // The action code is the last constructor argument, after the service and image view.
        this.action = i;
        this.service = service;
        this.imageView = imageView;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                Context serviceContext = FloatingBallService.context;
                // The window manager is fetched from the service on each click rather than being
                // kept.
                FloatWindowUtils.showOpacityPanel(service, (WindowManager) service.getSystemService(Context.WINDOW_SERVICE), "canvasSettingsFloatingView", "canvas_settings_alpha", imageView);
                return;
            }

            case 1: {
                Context serviceContext = FloatingBallService.context;
                FloatWindowUtils.showOpacityPanel(service, (WindowManager) service.getSystemService(Context.WINDOW_SERVICE), "3DSettings", "3d_settings_alpha", imageView);
                return;
            }

            case 2: {
                Context serviceContext = FloatingBallService.context;
                FloatWindowUtils.showOpacityPanel(service, (WindowManager) service.getSystemService(Context.WINDOW_SERVICE), "ai_drawing_window", "ai_drawing_alpha", imageView);
                return;
            }

            case 3: {
                Context serviceContext = FloatingBallService.context;
                FloatWindowUtils.showOpacityPanel(service, (WindowManager) service.getSystemService(Context.WINDOW_SERVICE), "清除记录", "clear_records_alpha", imageView);
                return;
            }

            case 4: {
                Context serviceContext = FloatingBallService.context;
                FloatWindowUtils.showOpacityPanel(service, (WindowManager) service.getSystemService(Context.WINDOW_SERVICE), "保存的画布", "saved_drawings_alpha", imageView);
                return;
            }

            case 5: {
                Context serviceContext = FloatingBallService.context;
                // The cast requires this listener to be attached to an ImageView. The clicked view
                // is what gets selected, while the stored imageView is what the mode methods
                // receive.
                ImageView btn = (ImageView) view; // view 是 View 类型，需要强转
                service.selectToolButton(btn);
                if (view != null) {
                    view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                }
                // The flag is read before the call, so each click toggles: if active it exits,
                // otherwise it enters with true as the second argument.
                if (service.primaryModeActive) {
                    service.exitPrimaryMode(imageView);
                } else {
                    service.enterPrimaryMode(imageView, true);
                }
                return;
            }

            case 6: {
                Context serviceContext = FloatingBallService.context;
                ImageView btn6 = (ImageView) view; // view 是 View 类型，需要强转
                service.selectToolButton(btn6);
                if (view != null) {
                    view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                }
                // Works like code 5 but uses the secondary flag, and its enter call takes no extra
                // argument.
                if (service.secondaryModeActive) {
                    service.exitSecondaryMode(imageView);
                } else {
                    service.enterSecondaryMode(imageView);
                }
                return;
            }

            default: {
                Context serviceContext = FloatingBallService.context;
                FloatWindowUtils.showOpacityPanel(service, (WindowManager) service.getSystemService(Context.WINDOW_SERVICE), "CreateTextNew", "add_text_alpha", imageView);
                return;
            }
        }
    }
}
