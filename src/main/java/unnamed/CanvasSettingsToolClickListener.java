package unnamed;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.BackgroundPickerActivity;
import com.welsarex.miu.activity.FeatureConfigActivity;
import com.welsarex.miu.activity.FileManagerHelpActivity;
import com.welsarex.miu.service.CalculatorManager;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.service.ScreenRecordService;
import com.welsarex.miu.util.FeatureUnlockHelper;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.MediaProjectionHelper;
import com.welsarex.miu.util.MembershipHelper;
import com.welsarex.miu.util.OverlayToastUtil;
import com.welsarex.miu.util.ScreenRecordHelper;

/**
 * One listener serves many floating-ball controls, and actionId picks the behaviour. Any id not
 * listed below runs the save-drawing branch.
 */
public final class CanvasSettingsToolClickListener implements View.OnClickListener {
        public final int actionId;
        public final FloatingBallService service;

        public CanvasSettingsToolClickListener(FloatingBallService service, int actionId) {
            super();
            this.actionId = actionId;
            this.service = service;
        }

        @Override
        public void onClick(View v) {
            switch (actionId) {
                case 0: {
                    v.performHapticFeedback(android.view.HapticFeedbackConstants.VIRTUAL_KEY);
                    // The canvas settings float view is removed before the activity opens or the
                    // delayed task is posted, so it is already gone when they run.
                    FloatWindowUtils.removeFloatView("canvasSettingsFloatingView");
                    Intent intent = new Intent(service, FeatureConfigActivity.class);
                    intent.putExtra("highlight_item", "canvas_settings");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    service.startActivity(intent);
                    break;
                }
                case 1: {
                    v.performHapticFeedback(android.view.HapticFeedbackConstants.VIRTUAL_KEY);
                    FloatWindowUtils.removeFloatView("canvasSettingsFloatingView");
                    OverlayToastUtil.showOverlayToast(service.getApplicationContext(), service.getString(R.string.floating_ball_restarting), 1000);
                    // Posted 300 ms later on mainHandler. It runs only after this click has
                    // finished and the float view removal above has returned.
                    service.mainHandler.postDelayed(new FloatingBallRunnable(service, 14), 300);
                    break;
                }
                case 2: {
                    v.performHapticFeedback(android.view.HapticFeedbackConstants.VIRTUAL_KEY);
                    FloatWindowUtils.removeFloatView("canvasSettingsFloatingView");
                    service.mainHandler.postDelayed(new FloatingBallRunnable(service, 29), 300);
                    break;
                }
                case 3: {
                    v.performHapticFeedback(android.view.HapticFeedbackConstants.VIRTUAL_KEY);
                    FloatWindowUtils.removeFloatView("canvasSettingsFloatingView");
                    // Cases 2 and 3 pass the same number to different task classes. Each class
                    // interprets it on its own.
                    service.mainHandler.postDelayed(new BackKeyToolbarRefreshTask(service, 29), 300);
                    break;
                }
                case 4: {
                    v.performHapticFeedback(android.view.HapticFeedbackConstants.VIRTUAL_KEY);
                    // Full-screen mode has no membership check. Cases 5 to 9 switch only for
                    // premium users or when "canvas_mode" is unlocked, and otherwise show the
                    // unlock dialog.
                    service.switchCanvasMode(FloatingBallService.CanvasMode.FULL_SCREEN);
                    break;
                }
                case 5: {
                    v.performHapticFeedback(android.view.HapticFeedbackConstants.VIRTUAL_KEY);
                    // The checks use the static FloatingBallService.context, not the service
                    // field.
                    if (FloatingBallService.isPremiumUser(FloatingBallService.context) || MembershipHelper.isFeatureUnlocked(FloatingBallService.context, "canvas_mode"))
                        service.switchCanvasMode(FloatingBallService.CanvasMode.FLOATING);
                    else FloatingBallService.showCanvasModeUnlockDialog();
                    break;
                }
                case 6: {
                    v.performHapticFeedback(android.view.HapticFeedbackConstants.VIRTUAL_KEY);
                    if (FloatingBallService.isPremiumUser(FloatingBallService.context) || MembershipHelper.isFeatureUnlocked(FloatingBallService.context, "canvas_mode"))
                        service.switchCanvasMode(FloatingBallService.CanvasMode.LEFT_HALF);
                    else FloatingBallService.showCanvasModeUnlockDialog();
                    break;
                }
                case 7: {
                    v.performHapticFeedback(android.view.HapticFeedbackConstants.VIRTUAL_KEY);
                    if (FloatingBallService.isPremiumUser(FloatingBallService.context) || MembershipHelper.isFeatureUnlocked(FloatingBallService.context, "canvas_mode"))
                        service.switchCanvasMode(FloatingBallService.CanvasMode.RIGHT_HALF);
                    else FloatingBallService.showCanvasModeUnlockDialog();
                    break;
                }
                case 8: {
                    v.performHapticFeedback(android.view.HapticFeedbackConstants.VIRTUAL_KEY);
                    if (FloatingBallService.isPremiumUser(FloatingBallService.context) || MembershipHelper.isFeatureUnlocked(FloatingBallService.context, "canvas_mode"))
                        service.switchCanvasMode(FloatingBallService.CanvasMode.UP_HALF);
                    else FloatingBallService.showCanvasModeUnlockDialog();
                    break;
                }
                case 9: {
                    v.performHapticFeedback(android.view.HapticFeedbackConstants.VIRTUAL_KEY);
                    if (FloatingBallService.isPremiumUser(FloatingBallService.context) || MembershipHelper.isFeatureUnlocked(FloatingBallService.context, "canvas_mode"))
                        service.switchCanvasMode(FloatingBallService.CanvasMode.DOWN_HALF);
                    else FloatingBallService.showCanvasModeUnlockDialog();
                    break;
                }
                case 10: {
                    FloatWindowUtils.showFloatView(service, (WindowManager) service.getSystemService(Context.WINDOW_SERVICE), "extractText");
                    break;
                }
                case 11: {
                    FloatWindowUtils.removeFloatView("clear_all_layers_dialog");
                    // Cases 11 and 12 both clear the service's text and image layers first. Case
                    // 11 then calls clearAllLayers. Case 12 calls clearDrawing followed by
                    // resetLayers. Both skip the view calls when drawingView is null.
                    service.clearTextLayers();
                    service.clearImageLayers();
                    if (service.drawingView != null) service.drawingView.clearAllLayers();
                    break;
                }
                case 12: {
                    FloatWindowUtils.removeFloatView("clear_all_layers_dialog");
                    service.clearTextLayers();
                    service.clearImageLayers();
                    if (service.drawingView != null) { service.drawingView.clearDrawing(); service.drawingView.resetLayers(); }
                    break;
                }
                case 13: {
                    OverlayToastUtil.showOverlayToast(service.getApplicationContext(),
                        service.getString(R.string.tip_calibrating_screenshot), 2000);
                    // With no active projection, only the toast appears and nothing is scheduled.
                    // Otherwise the projection is released and a task follows 800 ms later.
                    if (MediaProjectionHelper.serviceRunning) {
                        MediaProjectionHelper.stopProjection(service);
                        service.mainHandler.postDelayed(new BackKeyToolbarRefreshTask(service, 27), 800);
                    }
                    break;
                }
                case 14: {
                    // v must be an ImageView, or the cast throws ClassCastException. The same
                    // holds for cases 16, 17, 22, 24 and 26.
                    service.highlightToolIcon((ImageView) v);
                    v.performHapticFeedback(android.view.HapticFeedbackConstants.VIRTUAL_KEY);
                    service.clearImageLayers();
                    if (service.drawingView != null) service.drawingView.clearImages();
                    OverlayToastUtil.showActionToast(service.getApplicationContext(),
                        service.getString(R.string.all_images_cleared),
                        service.getString(R.string.restore_images),
                        new ServiceCallback(service, 13), 2000);
                    break;
                }
                case 15: {
                    v.performHapticFeedback(android.view.HapticFeedbackConstants.VIRTUAL_KEY);
                    // Acts as a toggle. When the manager is null or the calculator is hidden, the
                    // calculator is shown. When it is visible but floatView is null, nothing
                    // happens.
                    if (service.calculatorManager != null && service.calculatorManager.isCalculatorVisible()) {
                        CalculatorManager calculator = service.calculatorManager;
                        // 计算器正在显示时关闭其悬浮窗并重置状态
                        if (calculator.floatView != null) {
                            FloatWindowUtils.removeFloatView("calculatorFloatWindow");
                            calculator.floatView = null;
                            calculator.expanded = false;
                            // Expression and bracket depth are reset before updateDisplay, so the
                            // display is refreshed from the empty state. dragHandler runs last,
                            // and only if it is set.
                            calculator.expression.setLength(0);
                            calculator.bracketDepth = 0;
                            calculator.updateDisplay();
                            BackKeyToolbarRefreshTask dragHandler = calculator.dragHandler;
                            if (dragHandler != null) dragHandler.run();
                        }
                    } else service.showCalculator();
                    break;
                }
                case 16: {
                    v.performHapticFeedback(android.view.HapticFeedbackConstants.VIRTUAL_KEY);
                    service.highlightToolIcon((ImageView) v);
                    // Only premium users can clear records. No feature-unlock key is checked, and
                    // the unlock dialog offers no ad option.
                    if (!FloatingBallService.isPremiumUser(FloatingBallService.context)) {
                        FeatureUnlockHelper.Config.Builder config_builder = new FeatureUnlockHelper.Config.Builder("clear_records");
                        config_builder.titleResId = R.string.tool_clear_records;
                        config_builder.showWatchAd = false;
                        FeatureUnlockHelper.Config config3 = config_builder.build();
                        FeatureUnlockHelper.showInFloatWindow(FloatingBallService.context, config3);
                    } else service.clearRecords();
                    break;
                }
                case 17: {
                    service.highlightToolIcon((ImageView) v);
                    v.performHapticFeedback(android.view.HapticFeedbackConstants.VIRTUAL_KEY);
                    service.showRecords(Boolean.TRUE);
                    service.getSharedPreferences("AppSettings", Context.MODE_PRIVATE).getBoolean("switch_ai_sort_mode", false);
                    break;
                }
                case 18: service.shortcutView.performClick(); break;
                case 19: {
                    // Toggles between pause and resume. When paused, any pending request is
                    // cleared first and permission is requested again. Failures are logged and
                    // shown as a toast, not rethrown. When not paused and not recording, nothing
                    // happens.
                    if (ScreenRecordService.paused) {
                        if (ScreenRecordHelper.resultData != null) ScreenRecordHelper.clearCache();
                        try {
                            ScreenRecordHelper.requestScreenCapture(service);
                        } catch (Exception e) {
                            Log.e("FloatingBallService", "Failed to start screen record permission for resume", e);
                            OverlayToastUtil.showOverlayToast(service.getApplicationContext(),
                                service.getString(R.string.toast_request_screen_capture_failed), 2000);
                        }
                    } else if (service.isRecording) {
                        ScreenRecordService.pauseRecording();
                        // After pausing, the flag and the displayed state are updated, and the
                        // recording timer callbacks are removed so the elapsed time stops
                        // advancing.
                        service.isRecording = false;
                        service.updateRecordState();
                        service.recordHandler.removeCallbacks(service.recordTimerRunnable);
                    }
                    break;
                }
                case 20: service.stopScreenRecord(); break;
                case 21: {
                    v.performHapticFeedback(android.view.HapticFeedbackConstants.VIRTUAL_KEY);
                    service.showToolMenu();
                    break;
                }
                case 22: {
                    service.highlightToolIcon((ImageView) v);
                    v.performHapticFeedback(android.view.HapticFeedbackConstants.VIRTUAL_KEY);
                    service.clearTextLayers();
                    if (service.drawingView != null) service.drawingView.clearTexts();
                    OverlayToastUtil.showActionToast(service.getApplicationContext(),
                        service.getString(R.string.all_texts_cleared),
                        service.getString(R.string.restore_texts),
                        new ToolbarClickListener(service, 24), 2000);
                    break;
                }
                case 23: {
                    // The background picker is gated by premium status or by the "show_grid"
                    // unlock key.
                    if (FloatingBallService.isPremiumUser(FloatingBallService.context) || MembershipHelper.isFeatureUnlocked(FloatingBallService.context, "show_grid")) {
                        try {
                            Intent bgIntent = new Intent(service, BackgroundPickerActivity.class);
                            bgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            service.startActivity(bgIntent);
                        } catch (Exception e) {
                            OverlayToastUtil.showOverlayToast(FloatingBallService.context,
                                service.getString(R.string.bg_cannot_open_gallery), 1500);
                        }
                    } else FloatingBallService.showBackgroundUnlockDialog();
                    break;
                }
                case 24: service.highlightToolIcon((ImageView) v); service.showSettingsPanel(null); break;
                case 25: {
                    // Does nothing while drawingView is null. Pending actions are cancelled before
                    // a special mode is exited or the current tool is re-applied.
                    if (service.drawingView != null) {
                        service.cancelPendingActions();
                        if (service.isLassoMode || service.isShapeMode || service.isTextMode) service.exitSpecialMode();
                        else { service.applyTool(service.getCurrentTool()); service.refreshToolbar(); }
                    }
                    break;
                }
                case 26: {
                    v.performHapticFeedback(android.view.HapticFeedbackConstants.VIRTUAL_KEY);
                    service.highlightToolIcon((ImageView) v);
                    service.showMoreTools();
                    break;
                }
                case 27: {
                    v.performHapticFeedback(android.view.HapticFeedbackConstants.VIRTUAL_KEY);
                    if (FloatingBallService.isPremiumUser(FloatingBallService.context) || MembershipHelper.isFeatureUnlocked(FloatingBallService.context, "touch_through"))
                        service.toggleTouchThrough();
                    else {
                        FeatureUnlockHelper.Config.Builder config_builder_1 = new FeatureUnlockHelper.Config.Builder("touch_through");
                        config_builder_1.titleResId = R.string.touch_through_unlock_title;
                        config_builder_1.descriptionResId = R.string.feature_config_tool_desc_touch_through;
                        FeatureUnlockHelper.Config config = config_builder_1.build();
                        FeatureUnlockHelper.showInFloatWindow(FloatingBallService.context, config);
                    }
                    break;
                }
                case 28: {
                    Intent helpIntent = new Intent(service, FileManagerHelpActivity.class);
                    helpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    service.startActivity(helpIntent);
                    break;
                }
                default: {
                    // Like case 16, saving is gated on premium status alone, with no ad option.
                    if (!FloatingBallService.isPremiumUser(FloatingBallService.context)) {
                        FeatureUnlockHelper.Config.Builder config_builder_2 = new FeatureUnlockHelper.Config.Builder("save_drawing");
                        config_builder_2.titleResId = R.string.dialog_tool_save_drawing;
                        config_builder_2.showWatchAd = false;
                        FeatureUnlockHelper.Config config2 = config_builder_2.build();
                        FeatureUnlockHelper.showInFloatWindow(service, config2);
                    } else service.saveDrawing();
                    break;
                }
            }
        }
}
