package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.ImagePickerActivity;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.FeatureUnlockHelper;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.MembershipHelper;
import com.welsarex.miu.util.OverlayToastUtil;
import com.welsarex.miu.view.ScreenDrawingView;

import java.io.File;


/**
 * Click handler for the floating ball's toolbar and panels; {@code action} selects the command.
 */
public final class BallPanelCommandClickListener implements View.OnClickListener {
    public final int action;
    public final FloatingBallService service;

    public BallPanelCommandClickListener(FloatingBallService floatingBallService, int i) {
        this.action = i;
        this.service = floatingBallService;
    }

    @Override
    public final void onClick(View view) {
        // Cases that cast view to ImageView need the click to come from an ImageView, or they
        // throw ClassCastException.
        switch (this.action) {
            case 0:
                FloatingBallService floatingBallService = this.service;
                // Export is allowed for premium users or when "export_image" is unlocked
                // separately. Otherwise the unlock prompt is shown and nothing is saved.
                if (!FloatingBallService.isPremiumUser(FloatingBallService.context) && !MembershipHelper.canAccessFeature(FloatingBallService.context, "export_image")) {
                    FeatureUnlockHelper.Config.Builder builder = new FeatureUnlockHelper.Config.Builder("export_image");
                    builder.titleResId = R.string.shortcut_export_image;
                    FeatureUnlockHelper.showInFloatWindow(floatingBallService, builder.build());
                    return;
                }
                File file = floatingBallService.saveDrawingToFile();
                // A null file means nothing was saved, and no toast is shown.
                if (file != null) {
                    OverlayToastUtil.showActionToast(floatingBallService.getApplicationContext(), floatingBallService.getString(R.string.drawing_saved, file.getName()), floatingBallService.getString(R.string.view_image), new FloatBallClickListener(floatingBallService, file, 3), 3000);
                    return;
                }
                return;
            case 1:
                FloatingBallService floatingBallService2 = this.service;
                Context context = FloatingBallService.context;
                FloatWindowUtils.removeFloatView("保存的画布");
                // Mode, index and active tool name are all set before refreshToolState() runs.
                floatingBallService2.setToolMode(6);
                floatingBallService2.setToolIndex(6);
                floatingBallService2.setActiveTool("lasso");
                floatingBallService2.refreshToolState();
                OverlayToastUtil.showOverlayToast(floatingBallService2.getApplicationContext(), floatingBallService2.getString(R.string.hint_use_lasso_to_select), 3000);
                return;
            case 2:
                FloatingBallService floatingBallService3 = this.service;
                Context context2 = FloatingBallService.context;
                floatingBallService3.toggleSettingsPanel();
                return;
            case 3:
                Context context3 = this.service;
                Context context4 = FloatingBallService.context;
                // The service itself is the Context used to look up the window manager.
                FloatWindowUtils.showTextRecognitionSettings(context3, (WindowManager) context3.getSystemService("window"), "extractText");
                return;
            case 4:
                FloatingBallService floatingBallService4 = this.service;
                Context context5 = FloatingBallService.context;
                floatingBallService4.prepareScreenDrawing();
                ScreenDrawingView screenDrawingView = floatingBallService4.drawingView;
                // If screenDrawingView is still null after prepareScreenDrawing(), nothing is
                // cleared.
                if (screenDrawingView != null) {
                    screenDrawingView.clearCanvas();
                    return;
                }
                return;
            case 5:
                FloatingBallService floatingBallService5 = this.service;
                // Long screenshots need premium. There is no per-feature unlock, and the ad option
                // is turned off.
                if (!FloatingBallService.isPremiumUser(FloatingBallService.context)) {
                    FeatureUnlockHelper.Config.Builder builder2 = new FeatureUnlockHelper.Config.Builder("long_screenshot");
                    builder2.titleResId = R.string.permission_long_screenshot;
                    builder2.showWatchAd = false;
                    FeatureUnlockHelper.Config build = builder2.build();
                    FeatureUnlockHelper.showInFloatWindow(FloatingBallService.context, build);
                    return;
                }
                // The checks run in order: remove the screenshot float view, then check
                // accessibility, then check capture permission. Capture starts only when both are
                // granted.
                FloatWindowUtils.removeFloatView("screenshot");
                if (!FloatingBallService.isAccessibilityServiceEnabled(floatingBallService5)) {
                    FloatWindowUtils.showGeneralDialog(floatingBallService5, "AccessibilityPermission", floatingBallService5.getString(R.string.accessibility_permission_title), floatingBallService5.getString(R.string.accessibility_permission_desc), floatingBallService5.getString(R.string.cancel), floatingBallService5.getString(R.string.go_to_settings), new DeferredServiceTask(floatingBallService5, 24));
                    return;
                } else if (!floatingBallService5.hasCapturePermission()) {
                    // Capture does not start here; the task is handed to requestCapturePermission
                    // instead.
                    floatingBallService5.requestCapturePermission(new DeferredServiceTask(floatingBallService5, 12));
                    return;
                } else {
                    // Selection state is reset before capture so paths and counts from an earlier
                    // run are not carried over.
                    floatingBallService5.selectedPaths.clear();
                    floatingBallService5.pendingCount = 0;
                    floatingBallService5.setSelectionMode(Boolean.TRUE);
                    floatingBallService5.isSelecting = true;
                    floatingBallService5.startScreenshotCapture();
                    return;
                }
            case 6:
                FloatingBallService floatingBallService6 = this.service;
                Context context6 = FloatingBallService.context;
                view.performHapticFeedback(1);
                floatingBallService6.undoLastStroke();
                return;
            case 7:
                FloatingBallService floatingBallService7 = this.service;
                Context context7 = FloatingBallService.context;
                view.performHapticFeedback(1);
                View showLayoutFloatWindow = FloatWindowUtils.showLayoutFloatWindow(floatingBallService7, R.layout.float_window_cube_recognize_source, "cubeRecognizeSource");
                if (showLayoutFloatWindow != null) {
                    View findViewById = showLayoutFloatWindow.findViewById(R.id.btn_album);
                    ImageView albumVipIcon = (ImageView) showLayoutFloatWindow.findViewById(R.id.iv_album_vip);
                    View findViewById2 = showLayoutFloatWindow.findViewById(R.id.btn_screenshot);
                    View findViewById3 = showLayoutFloatWindow.findViewById(R.id.btn_example);
                    View findViewById4 = showLayoutFloatWindow.findViewById(R.id.btn_cancel);
                    if (albumVipIcon != null) {
                        // The VIP badge is GONE (8) when the album is usable and VISIBLE (0)
                        // otherwise.
                        albumVipIcon.setVisibility((FloatingBallService.isPremiumUser(FloatingBallService.context) || MembershipHelper.canAccessFeature(FloatingBallService.context, "cube_recognize")) ? 8 : 0);
                    }
                    // The listener goes on the album button's parent, so the whole parent handles
                    // the tap. Nothing is set when the parent is not a View.
                    if (findViewById != null && (findViewById.getParent() instanceof View)) {
                        ((View) findViewById.getParent()).setOnClickListener(new ToolbarClickListener(floatingBallService7, 28));
                    }
                    if (findViewById2 != null) {
                        findViewById2.setOnClickListener(new ToolbarClickListener(floatingBallService7, 29));
                    }
                    if (findViewById3 != null) {
                        findViewById3.setOnClickListener(new ServiceCallback(floatingBallService7, 0));
                    }
                    if (findViewById4 != null) {
                        findViewById4.setOnClickListener(new FloatWindowClickListener(29));
                        return;
                    }
                    return;
                }
                return;
            case 8:
                FloatingBallService floatingBallService8 = this.service;
                Context context8 = FloatingBallService.context;
                view.performHapticFeedback(1);
                floatingBallService8.setIconSelected((ImageView) view);
                floatingBallService8.openFeature("canvas");
                return;
            case 9:
                FloatingBallService floatingBallService9 = this.service;
                Context context9 = FloatingBallService.context;
                floatingBallService9.setIconSelected((ImageView) view);
                view.performHapticFeedback(1);
                floatingBallService9.setSelectionMode(Boolean.TRUE);
                return;
            case 10:
                FloatingBallService floatingBallService10 = this.service;
                Context context10 = FloatingBallService.context;
                view.performHapticFeedback(1);
                floatingBallService10.setIconSelected((ImageView) view);
                // Posted to mainHandler, so the work runs after this click returns.
                floatingBallService10.mainHandler.post(new FloatingBallRunnable(floatingBallService10, 12));
                return;
            case 11:
                FloatingBallService floatingBallService11 = this.service;
                Context context11 = FloatingBallService.context;
                // On an empty canvas the tap does nothing, not even haptic feedback.
                if (!floatingBallService11.isCanvasEmpty()) {
                    view.performHapticFeedback(1);
                    FloatingBallService.showTouchpenHint();
                    return;
                }
                return;
            case 12:
                FloatingBallService floatingBallService12 = this.service;
                Context context12 = FloatingBallService.context;
                view.performHapticFeedback(1);
                // This action only turns touch-through on; when it is already on, the tap just
                // vibrates. Case 13 turns it off.
                if (!FloatingBallService.isPremiumUser(FloatingBallService.context) && !MembershipHelper.canAccessFeature(FloatingBallService.context, "touch_through")) {
                    FeatureUnlockHelper.Config.Builder builder3 = new FeatureUnlockHelper.Config.Builder("touch_through");
                    builder3.titleResId = R.string.touch_through_unlock_title;
                    builder3.descriptionResId = R.string.feature_config_tool_desc_touch_through;
                    FeatureUnlockHelper.Config build2 = builder3.build();
                    FeatureUnlockHelper.showInFloatWindow(FloatingBallService.context, build2);
                } else if (!floatingBallService12.isTouchThroughEnabled) {
                    floatingBallService12.toggleTouchThrough();
                }
                return;
            case 13:
                FloatingBallService floatingBallService13 = this.service;
                Context context13 = FloatingBallService.context;
                view.performHapticFeedback(1);
                // Only turns touch-through off; an already-off state is left alone.
                if (floatingBallService13.isTouchThroughEnabled) {
                    floatingBallService13.toggleTouchThrough();
                    return;
                }
                return;
            case 14:
                FloatingBallService floatingBallService14 = this.service;
                Context context14 = FloatingBallService.context;
                floatingBallService14.prepareLassoDrawing();
                ScreenDrawingView screenDrawingView2 = floatingBallService14.drawingView;
                // Undo is skipped when the drawing view is null after prepareLassoDrawing().
                if (screenDrawingView2 != null) {
                    screenDrawingView2.undoCanvas();
                    return;
                }
                return;
            case 15:
                FloatingBallService floatingBallService15 = this.service;
                Context context15 = FloatingBallService.context;
                floatingBallService15.setIconSelected((ImageView) view);
                // For premium users the same tap opens the file manager when closed and closes it
                // when open.
                if (!FloatingBallService.isPremiumUser(FloatingBallService.context)) {
                    FeatureUnlockHelper.Config.Builder builder4 = new FeatureUnlockHelper.Config.Builder("my_drawing");
                    builder4.titleResId = R.string.my_drawing;
                    builder4.showWatchAd = false;
                    FeatureUnlockHelper.showInFloatWindow(floatingBallService15, builder4.build());
                } else if (!floatingBallService15.isFileManagerOpen()) {
                    floatingBallService15.openFileManager();
                } else {
                    floatingBallService15.closeFileManager();
                }
                return;
            case 16:
                FloatingBallService floatingBallService16 = this.service;
                Context context16 = FloatingBallService.context;
                view.performHapticFeedback(1);
                floatingBallService16.setIconSelected((ImageView) view);
                if (!FloatingBallService.isPremiumUser(FloatingBallService.context)) {
                    FeatureUnlockHelper.Config.Builder builder5 = new FeatureUnlockHelper.Config.Builder("save_drawing");
                    builder5.titleResId = R.string.dialog_tool_save_drawing;
                    builder5.showWatchAd = false;
                    FeatureUnlockHelper.Config build3 = builder5.build();
                    FeatureUnlockHelper.showInFloatWindow(FloatingBallService.context, build3);
                    return;
                }
                floatingBallService16.saveCurrentDrawing();
                // The follow-up task runs 500 ms later on the main looper, after
                // saveCurrentDrawing() has returned.
                new Handler(Looper.getMainLooper()).postDelayed(new DeferredServiceTask(floatingBallService16, 7), 500L);
                return;
            case 17:
                FloatingBallService floatingBallService17 = this.service;
                Context context17 = FloatingBallService.context;
                // When checkCaptureRequest returns true the click ends here. Otherwise the same
                // task becomes the callback for the capture-permission request.
                if (!floatingBallService17.checkCaptureRequest("ScreenshotFromPenToolbar", new FloatingBallTask(floatingBallService17, 3))) {
                    floatingBallService17.setIconSelected((ImageView) view);
                    if (!floatingBallService17.hasCapturePermission()) {
                        floatingBallService17.requestCapturePermission(new FloatingBallTask(floatingBallService17, 3));
                        return;
                    } else {
                        floatingBallService17.takeScreenshotNow();
                        return;
                    }
                } else {
                    return;
                }
            case 18:
                FloatingBallService floatingBallService18 = this.service;
                Context context18 = FloatingBallService.context;
                floatingBallService18.setIconSelected((ImageView) view);
                floatingBallService18.sendToEditor();
                return;
            case 19:
                FloatingBallService floatingBallService19 = this.service;
                okhttp3.Call realCall = floatingBallService19.activeCall;
                // Start time and upload state are reset whether or not a cancel happened.
                if (realCall != null && !realCall.isCanceled()) {
                    floatingBallService19.activeCall.cancel();
                }
                floatingBallService19.lastCallStart = 0L;
                floatingBallService19.resetUploadState();
                OverlayToastUtil.showOverlayToast(floatingBallService19.getApplicationContext(), floatingBallService19.getString(R.string.cancel), 2000);
                return;
            case 20:
                FloatingBallService floatingBallService20 = this.service;
                Context context19 = FloatingBallService.context;
                view.performHapticFeedback(1);
                floatingBallService20.setIconSelected((ImageView) view);
                // Same export flow as case 0, plus haptic feedback and icon selection. The toast
                // action uses FloatBallClickListener variant 4 instead of 3.
                if (!FloatingBallService.isPremiumUser(FloatingBallService.context) && !MembershipHelper.canAccessFeature(FloatingBallService.context, "export_image")) {
                    FeatureUnlockHelper.Config.Builder builder6 = new FeatureUnlockHelper.Config.Builder("export_image");
                    builder6.titleResId = R.string.shortcut_export_image;
                    FeatureUnlockHelper.Config build4 = builder6.build();
                    FeatureUnlockHelper.showInFloatWindow(FloatingBallService.context, build4);
                    return;
                }
                File file2 = floatingBallService20.saveDrawingToFile();
                if (file2 != null) {
                    OverlayToastUtil.showActionToast(floatingBallService20.getApplicationContext(), floatingBallService20.getString(R.string.drawing_saved, file2.getName()), floatingBallService20.getString(R.string.view_image), new FloatBallClickListener(floatingBallService20, file2, 4), 3000);
                    return;
                }
                return;
            case 21:
                FloatingBallService floatingBallService21 = this.service;
                // Only acts on the image tab; on other tabs the click does nothing.
                if (floatingBallService21.isImageTab) {
                    floatingBallService21.setSelectionMode(Boolean.TRUE);
                    FloatWindowUtils.removeFloatView("保存的画布");
                    Intent intent = new Intent(floatingBallService21, ImagePickerActivity.class);
                    intent.putExtra("pick_only", true);
                    // The target is Documents/ScreenMark/Images/Uncategorized on external storage.
                    // Missing folders are created on every click.
                    File file3 = new File(Environment.getExternalStorageDirectory(), "Documents/ScreenMark/Images");
                    if (!file3.exists()) {
                        file3.mkdirs();
                    }
                    File file4 = new File(file3, "Uncategorized");
                    if (!file4.exists()) {
                        file4.mkdirs();
                    }
                    intent.putExtra("target_folder", file4.getAbsolutePath());
                    // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a Service
                    // context. FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing picker
                    // in the task.
                    intent.addFlags(268435456);
                    intent.addFlags(67108864);
                    floatingBallService21.startActivity(intent);
                    return;
                }
                return;
            case 22:
                FloatingBallService floatingBallService22 = this.service;
                if (!FloatingBallService.isPremiumUser(FloatingBallService.context)) {
                    FeatureUnlockHelper.Config.Builder builder7 = new FeatureUnlockHelper.Config.Builder("add_pattern");
                    builder7.titleResId = R.string.add_pattern;
                    builder7.showWatchAd = false;
                    FeatureUnlockHelper.Config build5 = builder7.build();
                    FeatureUnlockHelper.showInFloatWindow(FloatingBallService.context, build5);
                    return;
                } else if (!floatingBallService22.isFileManagerOpen()) {
                    floatingBallService22.openFileManager();
                    return;
                } else {
                    floatingBallService22.setIconSelected((ImageView) view);
                    ScreenDrawingView screenDrawingView3 = floatingBallService22.drawingView;
                    if (screenDrawingView3 != null) {
                        screenDrawingView3.addPattern();
                        return;
                    } else {
                        // Without a drawing view no pattern is added; a 1500 ms toast is shown
                        // instead.
                        OverlayToastUtil.showOverlayToast(floatingBallService22.getApplicationContext(), floatingBallService22.getString(R.string.drawing_view_not_initialized), 1500);
                        return;
                    }
                }
            case 23:
                FloatingBallService floatingBallService23 = this.service;
                Context context20 = FloatingBallService.context;
                view.performHapticFeedback(1);
                floatingBallService23.toggleRecording();
                return;
            case 24:
                FloatingBallService floatingBallService24 = this.service;
                Context context21 = FloatingBallService.context;
                // The toolBox float view is removed only when toggleToolBox() returns true.
                if (floatingBallService24.toggleToolbox()) {
                    FloatWindowUtils.removeFloatView("toolBox");
                    return;
                }
                return;
            case 25:
                FloatingBallService floatingBallService25 = this.service;
                Context context22 = FloatingBallService.context;
                floatingBallService25.closeAllPanels();
                return;
            case 26:
                FloatingBallService floatingBallService26 = this.service;
                Context context23 = FloatingBallService.context;
                view.performHapticFeedback(1);
                floatingBallService26.switchToNextPen();
                return;
            case 27:
                FloatingBallService floatingBallService27 = this.service;
                Context context24 = FloatingBallService.context;
                view.performHapticFeedback(1);
                floatingBallService27.setIconSelected((ImageView) view);
                floatingBallService27.showSaveOptions();
                return;
            case 28:
                FloatingBallService floatingBallService28 = this.service;
                Context context25 = FloatingBallService.context;
                // Images are cleared from the service, then the canvas, then the cache. The
                // toast's action button runs case 14 of this listener.
                floatingBallService28.clearAllImages();
                ScreenDrawingView screenDrawingView4 = floatingBallService28.drawingView;
                if (screenDrawingView4 != null) {
                    screenDrawingView4.clearImagesOnCanvas();
                }
                FloatingBallService.clearImageCache();
                OverlayToastUtil.showActionToast(floatingBallService28.getApplicationContext(), floatingBallService28.getString(R.string.all_images_cleared), floatingBallService28.getString(R.string.restore_images), new BallPanelCommandClickListener(floatingBallService28, 14), 2000);
                return;
            // Any action value not listed above clears the drawing. The toast's action button runs
            // case 25, which closes all panels.
            default:
                FloatingBallService floatingBallService29 = this.service;
                ScreenDrawingView screenDrawingView5 = floatingBallService29.drawingView;
                if (screenDrawingView5 != null) {
                    screenDrawingView5.clearDrawing();
                }
                FloatingBallService.clearImageCache();
                OverlayToastUtil.showActionToast(floatingBallService29.getApplicationContext(), floatingBallService29.getString(R.string.toast_cleared_drawing), floatingBallService29.getString(R.string.tool_clear_records), new BallPanelCommandClickListener(floatingBallService29, 25), 2000);
                return;
        }
    }
}
