/*
 * Runs one deferred action on FloatingBallService as a Runnable, the action fixed at construction,
 * and every branch reads or writes the service's fields and views directly. The actions cover
 * leaving drawing mode, clearing all strokes with an undo toast, reporting a corrupted stroke
 * load, refreshing toolbar, ball and pen state, switching touch-pen mode, hiding or removing
 * overlay views, re-placing the ball and toolbar from their measured sizes, and reattaching the
 * overlay. Because the branches change window views, the task belongs on the main thread.
 */
package unnamed;

import android.content.Context;
import android.view.WindowManager;

import com.welsarex.miu.R;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.OverlayToastUtil;
import com.welsarex.miu.view.ScreenDrawingView;

public final class FloatingBallTask implements Runnable {
    public final FloatingBallService service;
    /**
     * Values 0 to 13 each pick their own branch; anything else reattaches the overlay.
     */
    public final int action;

    public FloatingBallTask(FloatingBallService floatingBallService, int i) {
        this.service = floatingBallService;
        this.action = i;
    }

    @Override
    public final void run() {
        int i = this.action;
        FloatingBallService floatingBallService = this.service;
        switch (i) {
            case 0:
                Context context = FloatingBallService.context;
                floatingBallService.resetDrawingMode();
                floatingBallService.restoreFloatingBall();
                return;
            case 1:
                Context context2 = FloatingBallService.context;
                // The toast's restore button is handled by BallMenuClickListener with action
                // 7, and the toast stays for 2000 ms.
                floatingBallService.prepareClearAll();
                ScreenDrawingView screenDrawingView = floatingBallService.drawingView;
                if (screenDrawingView != null) {
                    screenDrawingView.clearAll();
                }
                floatingBallService.onStrokesCleared();
                OverlayToastUtil.showActionToast(floatingBallService.getApplicationContext(), floatingBallService.getString(R.string.toast_cleared_all_text), floatingBallService.getString(R.string.button_restore_text), new BallMenuClickListener(floatingBallService, 7), 2000);
                return;
            case 2:
                Context context3 = FloatingBallService.context;
                // Removes the float view registered as drawingLoading before the failure toast
                // appears.
                FloatWindowUtils.removeFloatView("drawingLoading");
                OverlayToastUtil.showOverlayToast(floatingBallService.getApplicationContext(), floatingBallService.getString(R.string.floating_ball_stroke_load_failed_corrupted), 2000);
                return;
            case 3:
                floatingBallService.refreshToolbar();
                return;
            case 4:
                Context context4 = FloatingBallService.context;
                floatingBallService.updateBallAppearance();
                return;
            case 5:
                Context context5 = FloatingBallService.context;
                floatingBallService.updateToolbarState();
                return;
            case 6:
                Context context6 = FloatingBallService.context;
                floatingBallService.updatePenState();
                return;
            case 7:
                // Case 7 sets both the field and the touchpen_mode preference in AppSettings,
                // while case 8 clears only the field and leaves the stored preference true.
                floatingBallService.touchpenMode = true;
                floatingBallService.getSharedPreferences("AppSettings", 0).edit().putBoolean("touchpen_mode", true).apply();
                OverlayToastUtil.showOverlayToast(floatingBallService.getApplicationContext(), floatingBallService.getString(R.string.toast_touchpen_mode_enabled), 3000);
                return;
            case 8:
                floatingBallService.touchpenMode = false;
                return;
            case 9:
                floatingBallService.stateController.refresh();
                return;
            case 10:
                floatingBallService.ballView.setVisibility(8);
                return;
            case 11:
                Context context7 = FloatingBallService.context;
                try {
                    // WindowManager throws when the view is not attached; the error is swallowed
                    // so overlayView is still set to null.
                    floatingBallService.windowManager.removeView(floatingBallService.overlayView);
                } catch (Exception ignored) {
                }
                floatingBallService.overlayView = null;
                return;
            case 12:
                // Both sizes are 0 before the ball is laid out, and then the branch does nothing.
                int width = floatingBallService.ballView.getWidth();
                int height = floatingBallService.ballView.getHeight();
                floatingBallService.getScreenWidth();
                int screenHeight = floatingBallService.getScreenHeight();
                if (width > 0 && height > 0) {
                    // Pin the ball to the top-end corner, vertically centred
                    WindowManager.LayoutParams layoutParams = floatingBallService.ballParams;
                    layoutParams.gravity = 8388661;
                    layoutParams.x = 0;
                    // With a 2400 px tall screen and a 120 px ball, y = (2400 - 120) / 2 = 1140.
                    layoutParams.y = (screenHeight - height) / 2;
                    try {
                        floatingBallService.windowManager.updateViewLayout(floatingBallService.ballView, layoutParams);
                    } catch (Exception ignored2) {
                    }
                    // The toolbar follows only in drawing mode, when it is visible and both it and
                    // its layout params exist.
                    if (floatingBallService.drawingMode && floatingBallService.toolbarVisible && floatingBallService.toolbarView != null && floatingBallService.toolbarLayoutParams != null) {
                        floatingBallService.updateToolbarPosition(false);
                        return;
                    }
                    return;
                }
                return;
            case 13:
                // As in case 12, nothing moves until the toolbar has a measured size.
                int width2 = floatingBallService.toolbarView.getWidth();
                int height2 = floatingBallService.toolbarView.getHeight();
                if (width2 > 0 && height2 > 0) {
                    // A vertical toolbar sits at the side, a horizontal one is centred horizontally
                    if (floatingBallService.toolbarVertical) {
                        floatingBallService.toolbarLayoutParams.x = floatingBallService.dpToPx(10);
                        // For a 600 px tall toolbar on a 2400 px screen, y = 1200 - 300 = 900,
                        // with x fixed at 10 dp converted to pixels.
                        floatingBallService.toolbarLayoutParams.y = (floatingBallService.getScreenHeight() / 2) - (height2 / 2);
                    } else {
                        // For a 400 px wide toolbar on a 1080 px screen, x = 540 - 200 = 340.
                        floatingBallService.toolbarLayoutParams.x = (floatingBallService.getScreenWidth() / 2) - (width2 / 2);
                        floatingBallService.toolbarLayoutParams.y = floatingBallService.getToolbarY();
                    }
                    try {
                        // A failed layout update is ignored and the toolbar keeps its old
                        // position.
                        floatingBallService.windowManager.updateViewLayout(floatingBallService.toolbarView, floatingBallService.toolbarLayoutParams);
                        return;
                    } catch (Exception ignored3) {
                        return;
                    }
                } else {
                    return;
                }
            default:
                // Errors from reattachOverlay are swallowed, so a failed reattach leaves no trace.
                Context context8 = FloatingBallService.context;
                try {
                    floatingBallService.reattachOverlay();
                    return;
                } catch (Exception ignored4) {
                    return;
                }
        }
    }
}
