/*
 * One click listener class shared by many toolbar, toolbox and float-window buttons of
 * FloatingBallService. The mode passed to the constructor picks one branch of onClick: modes 0 to
 * 29 have their own cases, and any other value toggles the toolbox. Most branches delegate to a
 * service method and then call collapseToolbox so the toolbox closes once a tool opens. Gated
 * features check isVip or MembershipHelper.isFeatureUnlocked and otherwise show a
 * FeatureUnlockHelper dialog built from a Config.Builder. Capture features go through
 * checkCaptureRequest, then a permission request with a retry callback, before opening the
 * screenshot float window and starting area selection.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.ImagePickerActivity;
import com.welsarex.miu.activity.MainActivity;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.service.FloatingBallTaskRunnable;
import com.welsarex.miu.util.FeatureUnlockHelper;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.MembershipHelper;
import com.welsarex.miu.util.OverlayToastUtil;
import com.welsarex.miu.view.ScreenDrawingView;

public final class ToolbarClickListener implements View.OnClickListener {
    /**
     * Fixed at construction. Mode 12 itself creates an instance with mode 27 for the opacity icon
     * of the window it opens.
     */
    public final int mode;
    public final FloatingBallService service;

    public ToolbarClickListener(FloatingBallService service, int mode) {
        this.mode = mode;
        this.service = service;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                {
                    Context context = FloatingBallService.context;
                    // Mode 0 leaves drawing mode first and only then shows the floating ball
                    // again.
                    v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    service.exitDrawingMode();
                    service.showFloatingBall();
                    return;
                }
            case 1:
                {
                    Context context = FloatingBallService.context;
                    v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    // Mode 1 casts v to ImageView, so it must be attached to an ImageView.
                    service.selectToolButton((ImageView) v);
                    service.clearScreen();
                    SharedPreferences prefs1 = service.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
                    // Touch-through is enabled only when the switch_clear_with_through setting
                    // (default false) and VIP status both hold.
                    if (prefs1.getBoolean("switch_clear_with_through", false) && FloatingBallService.isVip(FloatingBallService.context)) {
                        service.enableTouchThrough();
                    }
                    return;
                }
            case 2:
                {
                    Context context = FloatingBallService.context;
                    // Mode 2 clears like mode 1 but selects no tool button, gives no haptic
                    // feedback and also closes the toolbox.
                    service.clearScreen();
                    FloatingBallService.collapseToolbox();
                    return;
                }
            case 3:
                {
                    Context context = FloatingBallService.context;
                    service.selectToolButton((ImageView) v);
                    // Mode 3 opens for VIP users or when add_image is unlocked on its own.
                    // Otherwise the dialog gets a title and a description, and showWatchAd keeps
                    // the builder's default.
                    if (FloatingBallService.isVip(FloatingBallService.context) || MembershipHelper.isFeatureUnlocked(FloatingBallService.context, "add_image")) {
                        service.showAddImageWindow();
                    } else {
                        FeatureUnlockHelper.Config.Builder builder = new FeatureUnlockHelper.Config.Builder("add_image");
                        builder.titleResId = R.string.add_image_unlock_title;
                        builder.descriptionResId = R.string.feature_config_tool_desc_add_image;
                        FeatureUnlockHelper.Config config = builder.build();
                        FeatureUnlockHelper.showUnlockDialog(FloatingBallService.context, config);
                    }
                    return;
                }
            case 4:
                {
                    Context context = FloatingBallService.context;
                    // Mode 4 opens the input window with a null argument and then collapses the
                    // toolbox.
                    service.showInputWindow(null);
                    FloatingBallService.collapseToolbox();
                    return;
                }
            case 5:
                {
                    Context context = FloatingBallService.context;
                    service.selectToolButton((ImageView) v);
                    // AI drawing is gated by VIP status only, with no per-feature unlock, and its
                    // dialog turns off the watch-ad option.
                    if (!FloatingBallService.isVip(FloatingBallService.context)) {
                        FeatureUnlockHelper.Config.Builder builder = new FeatureUnlockHelper.Config.Builder("ai_drawing");
                        builder.titleResId = R.string.ai_drawing_title;
                        builder.showWatchAd = false;
                        FeatureUnlockHelper.showUnlockDialog(service, builder.build());
                    } else {
                        // 判断是否登录
                        SharedPreferences userPrefs = service.getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
                        // Login is judged only by whether the user_id key exists in user_prefs.
                        // Its value is not read.
                        boolean isLoggedIn = userPrefs.contains("user_id");

                        if (!isLoggedIn) {
                            // 未登录，提示用户登录
                            OverlayToastUtil.showOverlayToast(service.getApplicationContext(),
                                    service.getString(R.string.please_login_first), 1000);
                        } else {
                            // 已登录，显示AI绘图窗口
                            v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                            service.showAiDrawingWindow();
                        }
                    }
                    return;
                }
            case 6:
                {
                    Context context = FloatingBallService.context;
                    service.selectToolButton((ImageView) v);
                    // Mode 6 undoes the last drawing step only when a drawing view exists.
                    if (v != null) {
                        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    }
                    ScreenDrawingView drawingView = service.drawingView;
                    if (drawingView != null) {
                        drawingView.undo();
                    }
                    return;
                }
            case 7:
                // Mode 7 differs from mode 3: it selects no tool button, collapses the toolbox
                // after opening, and sets showWatchAd to true in the dialog.
                if (FloatingBallService.isVip(FloatingBallService.context) || MembershipHelper.isFeatureUnlocked(service, "add_image")) {
                    service.showAddImageWindow();
                    FloatingBallService.collapseToolbox();
                } else {
                    FeatureUnlockHelper.Config.Builder builder = new FeatureUnlockHelper.Config.Builder("add_image");
                    builder.titleResId = R.string.add_image_unlock_title;
                    builder.showWatchAd = true;
                    FeatureUnlockHelper.showUnlockDialog(service, builder.build());
                }
                return;
            case 8:
                {
                    Context context = FloatingBallService.context;
                    service.selectToolButton((ImageView) v);
                    // Mode 8 selects the button and opens the line window with two null arguments.
                    service.showLineWindow(null, null);
                    return;
                }
            case 9:
                {
                    Context context = FloatingBallService.context;
                    service.selectToolButton((ImageView) v);
                    v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    ScreenDrawingView drawingView = service.drawingView;
                    if (drawingView != null) {
                        // Mode 9 clears everything, then shows a two-second action toast whose
                        // action runs ServiceCallback mode 3.
                        drawingView.clearAll();
                    }
                    OverlayToastUtil.showActionToast(service.getApplicationContext(),
                            service.getString(R.string.toast_cleared_drawing),
                            service.getString(R.string.tool_clear_records),
                            new ServiceCallback(service, 3),
                            2000);
                    return;
                }
            case 10:
                {
                    Context context = FloatingBallService.context;
                    // A true result means checkCaptureRequest took over this request, so the click
                    // does nothing more. The same ServiceRunnable mode 14 is passed as the
                    // callback there and to the permission request below.
                    if (service.checkCaptureRequest("TextRecognitionFromToolbox", new ServiceRunnable(service, 14))) {
                        return;
                    }

                    // The membership gate runs only after checkCaptureRequest has declined the
                    // request.
                    if (!FloatingBallService.isVip(FloatingBallService.context) && !MembershipHelper.isFeatureUnlocked(service, "extract_text")) {
                        FeatureUnlockHelper.Config.Builder builder = new FeatureUnlockHelper.Config.Builder("extract_text");
                        builder.titleResId = R.string.extract_text_unlock_title;
                        builder.showWatchAd = false;
                        FeatureUnlockHelper.showUnlockDialog(service, builder.build());
                    } else {
                        // Without capture permission, mode 10 closes the toolbox and requests
                        // permission, handing over a callback to continue later. No window opens
                        // on this click.
                        if (!service.hasCapturePermission()) {
                            FloatingBallService.collapseToolbox();
                            service.requestCapturePermission(new ServiceRunnable(service, 14));
                            return;
                        }

                        // The window is kept in service.screenshotWindow. If showLayoutFloatWindow
                        // returns null, nothing further happens and the toolbox stays open.
                        service.screenshotWindow = FloatWindowUtils.showLayoutFloatWindow(service, R.layout.float_window_screenshot, "extractText");
                        if (service.screenshotWindow != null) {
                            service.screenshotWindow.findViewById(R.id.ic_close).setOnClickListener(new FloatWindowClickListener(19));

                            TextView textSelectorTip = service.screenshotWindow.findViewById(R.id.tv_area_selector);
                            textSelectorTip.setText(service.getString(R.string.text_select_area_tip));

                            // Only area selection is offered for text extraction, so the full and
                            // long screenshot buttons are hidden.
                            service.screenshotWindow.findViewById(R.id.btn_full_screenshot).setVisibility(View.GONE);
                            service.screenshotWindow.findViewById(R.id.btn_long_screenshot).setVisibility(View.GONE);

                            ImageView ivOpacity = service.screenshotWindow.findViewById(R.id.iv_opacity);
                            if (ivOpacity != null) {
                                ivOpacity.setVisibility(View.VISIBLE);
                                ivOpacity.setOnClickListener(new BallPanelCommandClickListener(service, 3));
                            }

                            service.screenshotWindow.setOnClickListener(new FloatWindowClickListener(20));
                            FloatingBallService.collapseToolbox();
                            // The toolbox is collapsed before area selection starts under the
                            // ExtractText tag.
                            service.startAreaSelection("ExtractText");
                        }
                    }
                    return;
                }
            case 11:
                {
                    Context context = FloatingBallService.context;
                    // Mode 11 has no membership gate. It uses FloatingBallTask mode 3 as the
                    // callback for both the capture check and the permission request.
                    if (service.checkCaptureRequest("ScreenshotFromToolbox", new FloatingBallTask(service, 3))) {
                        return;
                    }

                    if (!service.hasCapturePermission()) {
                        FloatingBallService.collapseToolbox();
                        service.requestCapturePermission(new FloatingBallTask(service, 3));
                        return;
                    }

                    service.screenshotWindow = FloatWindowUtils.showLayoutFloatWindow(service, R.layout.float_window_screenshot, "screenshot");
                    if (service.screenshotWindow != null) {
                        ImageView ivOpacity = service.screenshotWindow.findViewById(R.id.iv_opacity);
                        if (ivOpacity != null) {
                            // In the plain screenshot window, the opacity control is hidden rather
                            // than wired.
                            ivOpacity.setVisibility(View.GONE);
                        }

                        service.screenshotWindow.findViewById(R.id.ic_close).setOnClickListener(new FloatWindowClickListener(24));

                        service.screenshotWindow.setOnClickListener(new FloatWindowClickListener(25));
                        FloatingBallService.collapseToolbox();
                        service.startAreaSelection("Screenshot");
                    }
                    return;
                }
            case 12:
                {
                    Context context = FloatingBallService.context;
                    // Mode 12 mirrors mode 10 for the pen toolbar with these differences: the tool
                    // button is selected only after the capture check, and the toolbox is never
                    // collapsed. Its opacity icon hides the extractText window through mode 27,
                    // and it also hides the VIP icon.
                    if (service.checkCaptureRequest("TextRecognitionFromPenToolbar", new ServiceRunnable(service, 14))) {
                        return;
                    }

                    service.selectToolButton((ImageView) v);

                    if (!FloatingBallService.isVip(FloatingBallService.context) && !MembershipHelper.isFeatureUnlocked(FloatingBallService.context, "extract_text")) {
                        FeatureUnlockHelper.Config.Builder builder = new FeatureUnlockHelper.Config.Builder("extract_text");
                        builder.titleResId = R.string.extract_text_unlock_title;
                        builder.showWatchAd = false;
                        FeatureUnlockHelper.Config config = builder.build();
                        FeatureUnlockHelper.showUnlockDialog(FloatingBallService.context, config);
                    } else if (!service.hasCapturePermission()) {
                        // Unlike mode 10, the permission request here leaves the toolbox open.
                        service.requestCapturePermission(new ServiceRunnable(service, 14));
                    } else {
                        service.screenshotWindow = FloatWindowUtils.showLayoutFloatWindow(service, R.layout.float_window_screenshot, "extractText");
                        if (service.screenshotWindow != null) {
                            ImageView ivOpacity = service.screenshotWindow.findViewById(R.id.iv_opacity);
                            if (ivOpacity != null) {
                                ivOpacity.setVisibility(View.VISIBLE);
                                ivOpacity.setOnClickListener(new ToolbarClickListener(service, 27));
                            }

                            service.screenshotWindow.findViewById(R.id.ic_close).setOnClickListener(new FloatWindowClickListener(27));

                            TextView textSelectorTip = service.screenshotWindow.findViewById(R.id.tv_area_selector);
                            textSelectorTip.setText(service.getString(R.string.tap_to_select_area));

                            service.screenshotWindow.findViewById(R.id.btn_full_screenshot).setVisibility(View.GONE);
                            service.screenshotWindow.findViewById(R.id.btn_long_screenshot).setVisibility(View.GONE);
                            service.screenshotWindow.findViewById(R.id.tv_area_selector_vip_icon).setVisibility(View.GONE);

                            service.screenshotWindow.setOnClickListener(new FloatWindowClickListener(28));

                            service.startAreaSelection("ExtractText");
                        }
                    }
                    return;
                }
            case 13:
                {
                    Context context = FloatingBallService.context;
                    try {
                        SharedPreferences prefs = service.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
                        // Only an exact match with the rotate value calls rotateTool. The default
                        // value, or any other stored string, switches the pen.
                        String action = prefs.getString("stylus_button_action", "切换画笔");
                        if ("工具轮换".equals(action)) {
                            service.rotateTool();
                        } else {
                            service.switchPen();
                        }
                    } catch (Exception e) {
                        Log.e("FloatingBallService", "悬浮球点击事件处理异常", e);
                        try {
                            OverlayToastUtil.showOverlayToast(service.getApplicationContext(),
                                    service.getString(R.string.msg_operation_failed), 2000);
                        } catch (Exception ex) {
                            Log.e("FloatingBallService", "显示错误提示失败", ex);
                        }
                    }
                    return;
                }
            case 14:
                {
                    Context context = FloatingBallService.context;
                    // Modes 14, 16, 18, 23, 25 and 26 open one named tool window and collapse the
                    // toolbox. Mode 17 opens image and then text.
                    service.openToolWindow("text");
                    FloatingBallService.collapseToolbox();
                    return;
                }
            case 15:
                {
                    Context context = FloatingBallService.context;
                    v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    FloatingBallService.collapseToolbox();
                    // Mode 15 collapses the toolbox before showing more tools.
                    service.showMoreTools();
                    return;
                }
            case 16:
                {
                    Context context = FloatingBallService.context;
                    service.openToolWindow("image");
                    FloatingBallService.collapseToolbox();
                    return;
                }
            case 17:
                {
                    Context context = FloatingBallService.context;
                    service.openToolWindow("image");
                    service.openToolWindow("text");
                    FloatingBallService.collapseToolbox();
                    return;
                }
            case 18:
                {
                    Context context = FloatingBallService.context;
                    service.openToolWindow("canvas");
                    FloatingBallService.collapseToolbox();
                    return;
                }
            case 19:
                {
                    Context context = FloatingBallService.context;
                    v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    // Mode 19 removes the old line view and clears lineWindowShown, so
                    // showLineWindow then sees no line window as shown.
                    FloatWindowUtils.removeFloatView("linefloatingView");
                    service.lineWindowShown = false;
                    service.showLineWindow(null, null);
                    return;
                }
            case 20:
                {
                    Context context = FloatingBallService.context;
                    // The runnable is posted to mainHandler and runs later, so collapseToolbox
                    // runs before it.
                    service.mainHandler.post(new FloatingBallRunnable(service, 12));
                    FloatingBallService.collapseToolbox();
                    return;
                }
            case 21:
                {
                    Context context = FloatingBallService.context;
                    service.showSettingsWindow();
                    FloatingBallService.collapseToolbox();
                    return;
                }
            case 22:
                {
                    Context context = FloatingBallService.context;
                    service.showShortcutWindow();
                    FloatingBallService.collapseToolbox();
                    return;
                }
            case 23:
                {
                    Context context = FloatingBallService.context;
                    service.openToolWindow("timer");
                    FloatingBallService.collapseToolbox();
                    return;
                }
            case 24:
                {
                    Context context = FloatingBallService.context;

                    // Mode 24 resets the service's tool state first, then the drawing view's tool
                    // if a view exists.
                    service.resetDrawingTool();

                    ScreenDrawingView canvas = service.drawingView;
                    if (canvas != null) {
                        canvas.resetTool();
                    }
                    return;
                }
            case 25:
                {
                    Context context = FloatingBallService.context;
                    service.openToolWindow("calculator");
                    FloatingBallService.collapseToolbox();
                    return;
                }
            case 26:
                {
                    Context context = FloatingBallService.context;
                    service.openToolWindow("notes");
                    FloatingBallService.collapseToolbox();
                    return;
                }
            case 27:
                {
                    Context context = FloatingBallService.context;

                    WindowManager hideWindowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
                    // Mode 27 hides the float window tagged extractText through the service's
                    // window manager.
                    FloatWindowUtils.hideFloatWindow(service, hideWindowManager, "extractText");
                    return;
                }
            case 28:
                if (!FloatingBallService.isVip(FloatingBallService.context) && !MembershipHelper.isFeatureUnlocked(FloatingBallService.context, "cube_recognize")) {
                    FeatureUnlockHelper.Config.Builder builder = new FeatureUnlockHelper.Config.Builder("cube_recognize");
                    builder.titleResId = R.string.cube_recognize_unlock_title;
                    builder.descriptionResId = R.string.cube_recognize_unlock_desc;
                    FeatureUnlockHelper.Config config = builder.build();
                    FeatureUnlockHelper.showUnlockDialog(FloatingBallService.context, config);
                } else {

                    // Any open cube-source and 3D-settings windows are removed before the picker
                    // opens.
                    FloatWindowUtils.removeFloatView("cubeRecognizeSource");
                    FloatWindowUtils.removeFloatView("3DSettings");

                    // The drawing-mode flag and the drawing view's visibility are each enough. A
                    // posted FloatingBallTaskRunnable mode 0 then runs on mainHandler before the
                    // picker is used.
                    boolean hasFloatingWindowVisible = service.drawingModeEnabled ||
                            (service.drawingView != null &&
                                    service.drawingView.getVisibility() == View.VISIBLE);

                    if (hasFloatingWindowVisible) {

                        service.mainHandler.post(new FloatingBallTaskRunnable(service, 0));
                    }

                    Intent choiceIntent = new Intent(FloatingBallService.context, ImagePickerActivity.class);
                    // MainActivity.isPicker is set before the activity starts, so it is already
                    // true when the picker launches.
                    MainActivity.isPicker = true;
                    choiceIntent.putExtra("extra_image_type", "cube_recognize");
                    // FLAG_ACTIVITY_NEW_TASK allows the start from a context that is not an
                    // activity, and CLEAR_TOP reuses an existing picker instance from its task.
                    choiceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    choiceIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    FloatingBallService.context.startActivity(choiceIntent);
                }
                return;
            case 29:
                // The screenshot source: the windows close, and once capture is allowed the screen is
                // captured (as takeScreenshotNow does) and recognised like a picked photo.
                FloatWindowUtils.removeFloatView("cubeRecognizeSource");
                FloatWindowUtils.removeFloatView("3DSettings");
                // Unlike mode 28, there is no membership gate. The capture work runs on
                // TaskPool.CACHE only after requestCapturePermission invokes the lambda.
                service.requestCapturePermission(() -> com.welsarex.miu.util.TaskPool.CACHE.execute(new UiAnimationRunnable(service, true, new boolean[]{false}, new com.welsarex.miu.service.CubeNetScreenshotCallback(service), 3)));
                return;
            default:
                {
                    Context context = FloatingBallService.context;
                    // Any mode without its own case toggles the toolbox.
                    service.toggleToolbox();
                    return;
                }
        }

    }
}
