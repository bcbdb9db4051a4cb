/*
 * Runs one service operation, chosen by the integer action fixed at construction, so one class can
 * be posted to a Handler or a view for many jobs. Every case works directly on the public fields
 * and methods of the FloatingBallService it holds, such as toolbarView, ballView, drawingParams
 * and canvasMode, so the cases share that state with each other and with the service. Several
 * cases schedule follow-up work instead of finishing it. They post further ServiceRunnable,
 * FloatingBallRunnable, ScreenDrawingViewTask or ServiceTaskRunnable instances with delays, or
 * hand a DeferredServiceTask to the TaskPool.CACHE executor. Any action outside 0 to 28 falls to
 * the default, which posts FloatingBallTaskRunnable code 0 to the service's mainHandler.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welsarex.miu.R;
import com.welsarex.miu.service.CalculatorManager;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.service.ServiceTaskRunnable;
import com.welsarex.miu.service.FloatingBallTaskRunnable;
import com.welsarex.miu.service.NotesManager;
import com.welsarex.miu.service.TimerManager;
import com.welsarex.miu.util.MediaProjectionHelper;
import com.welsarex.miu.util.OverlayToastUtil;
import com.welsarex.miu.util.TaskPool;
import com.welsarex.miu.view.ScreenDrawingView;

public final class ServiceRunnable implements Runnable {
    /**
     * Codes 1 and 5, 14 and 17, and 18 and 28 run identical bodies. Each case can still be edited
     * on its own without affecting its twin.
     */
    public final int action;
    public final FloatingBallService service;

    public ServiceRunnable(FloatingBallService floatingBallService, int action) {
        this.action = action;
        this.service = floatingBallService;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int action = this.action;
        FloatingBallService floatingBallService = this.service;
        switch (action) {
            case 0:
                Context context = FloatingBallService.context;
                floatingBallService.updateToolbarPosition(false);
                return;
            case 1:
                // Redraws the ball held in the service's current ballView field.
                floatingBallService.refreshBallAppearance(floatingBallService.ballView);
                return;
            case 2:
                Context context2 = FloatingBallService.context;
                floatingBallService.refreshToolIcons();
                return;
            case 3:
                Context context3 = FloatingBallService.context;
                floatingBallService.refreshDrawingTools();
                return;
            case 4:
                Context context4 = FloatingBallService.context;
                try {
                    // The rebuilt toolbar's expand button opens the row again, while it is on the toolbar.
                    View restoredBar = floatingBallService.toolbarView;
                    // The button is looked up on whatever toolbarView holds now. If there is no
                    // toolbar, or it lacks that button, nothing happens.
                    if (restoredBar != null && restoredBar.findViewById(R.id.tool_expand_multi_row) != null) {
                        floatingBallService.expandMultiRow((ImageView) restoredBar.findViewById(R.id.tool_expand_multi_row));
                    }
                    return;
                } catch (Exception e) {
                    // Failures while expanding are logged under the FloatingBallService tag and
                    // are not rethrown from run.
                    Log.e("FloatingBallService", "重建后恢复多行展开失败", e);
                    return;
                }
            case 5:
                floatingBallService.refreshBallAppearance(floatingBallService.ballView);
                return;
            case 6:
                Context context5 = FloatingBallService.context;
                try {
                    // Opens the system app details screen for this package. Any failure, such as
                    // no activity to handle the intent, is only logged.
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", floatingBallService.getPackageName(), null));
                    intent.addFlags(268435456);
                    floatingBallService.startActivity(intent);
                    return;
                } catch (Exception e) {
                    Log.e("FloatingBallService", "Failed to open app settings for record permission", e);
                    return;
                }
            case 7:
                Context context6 = FloatingBallService.context;
                try {
                    LinearLayout toolbar = floatingBallService.toolbarView;
                    // Only a toolbar still attached to a parent is removed. Removal errors are
                    // ignored, so the resets below always run.
                    if (toolbar != null && toolbar.getParent() != null) {
                        floatingBallService.windowManager.removeView(floatingBallService.toolbarView);
                    }
                } catch (Exception ignored) {
                }
                // The toolbar field and showing flag are reset even when removal failed, and
                // updateOverlays then runs with that cleared state.
                floatingBallService.toolbarView = null;
                floatingBallService.toolbarShowing = false;
                floatingBallService.updateOverlays();
                return;
            case 8:
                View currentBall = floatingBallService.ballView;
                if (currentBall != null) {
                    // With the toolbar expanded, a visible ball is brought back to full opacity
                    // first. With it collapsed, the toolbar is hidden (visibility 8) first. Both
                    // paths then schedule a fade to getIdleBallAlpha, and a null ball does
                    // nothing.
                    if (floatingBallService.toolbarExpanded) {
                        if (currentBall.getVisibility() == 0) {
                            floatingBallService.setBallAlpha(1.0f);
                        }
                        floatingBallService.scheduleBallFade(floatingBallService.getIdleBallAlpha());
                        return;
                    }
                    floatingBallService.setToolbarVisibility(8);
                    floatingBallService.scheduleBallFade(floatingBallService.getIdleBallAlpha());
                    return;
                }
                return;
            case 9:
                Context context7 = FloatingBallService.context;
                floatingBallService.dismissPopups();
                return;
            case 10:
                Context context8 = FloatingBallService.context;
                // toolbarExpanded is cleared only after updateToolbarState returns, so that call
                // still sees the previous expanded value.
                floatingBallService.updateToolbarState(Boolean.TRUE);
                floatingBallService.toolbarExpanded = false;
                return;
            case 11:
                // Hides the floating panel without detaching it. floatingPanel must not be null
                // here.
                floatingBallService.floatingPanel.setVisibility(8);
                return;
            case 12:
                // Switch the canvas to full screen, rebuild the ball and toolbar, then restore the windows that were open
                FloatingBallService.CanvasMode canvasMode = floatingBallService.canvasMode;
                if (canvasMode != FloatingBallService.CanvasMode.FULL_SCREEN) {
                    floatingBallService.setCanvasMode(FloatingBallService.CanvasMode.FULL_SCREEN);
                } else if (floatingBallService.drawingView != null && floatingBallService.drawingParams != null) {
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    floatingBallService.windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                    DisplayMetrics realMetrics = new DisplayMetrics();
                    floatingBallService.windowManager.getDefaultDisplay().getRealMetrics(realMetrics);
                    WindowManager.LayoutParams layoutParams = floatingBallService.drawingParams;
                    layoutParams.width = displayMetrics.widthPixels;
                    layoutParams.height = realMetrics.heightPixels;
                    layoutParams.x = 0;
                    layoutParams.y = 0;
                    try {
                        floatingBallService.windowManager.updateViewLayout(floatingBallService.drawingView, layoutParams);
                        floatingBallService.updateDrawingBounds();
                    } catch (Exception ignored) {
                    }
                }
                ScreenDrawingView screenDrawingView = floatingBallService.drawingView;
                if (screenDrawingView != null) {
                    screenDrawingView.refresh(true);
                    // A ScreenDrawingViewTask with code 18 follows 500 ms after the immediate
                    // refresh.
                    screenDrawingView.postDelayed(new ScreenDrawingViewTask(screenDrawingView, 18), 500L);
                }
                View ballView = floatingBallService.ballView;
                // Every visibility below is read before the ball and toolbar are torn down. The
                // restore steps scheduled later therefore act on what was showing at the start.
                boolean toolbarWasExpanded = floatingBallService.toolbarExpanded && ballView != null && ballView.getVisibility() == 0;
                boolean wasDrawingEnabled = floatingBallService.drawingEnabled;
                boolean wasDrawingHidden = floatingBallService.drawingHidden;
                TimerManager timerManager = floatingBallService.timerManager;
                boolean timerVisible = (timerManager == null || timerManager.floatView == null || timerManager.floatView.getVisibility() != 0) ? false : true;
                CalculatorManager calculatorManager = floatingBallService.calculatorManager;
                boolean calculatorVisible = calculatorManager != null && calculatorManager.isCalculatorVisible();
                NotesManager notesManager = floatingBallService.notesManager;
                boolean notesVisible = (notesManager == null || notesManager.notesView == null || notesManager.notesView.getVisibility() != 0) ? false : true;
                View floatingPanel = floatingBallService.floatingPanel;
                boolean panelAttached = floatingPanel != null && floatingPanel.getParent() != null;
                LinearLayout toolbarLayout = floatingBallService.toolbarView;
                if (toolbarLayout != null) {
                    floatingBallService.windowManager.removeView(toolbarLayout);
                    floatingBallService.toolbarView = null;
                }
                if (floatingBallService.ballView != null) {
                    floatingBallService.removeBallView();
                    floatingBallService.ballView = null;
                }
                floatingBallService.updateOverlays();
                // Restores are staged on the main looper: FloatingBallRunnable code 19 at 100 ms;
                // code 21 at 500 ms when drawing was enabled and not hidden; code 22 at 300 ms
                // when the toolbar was expanded; codes 23 to 27 at 200 ms for each window that was
                // showing.
                new Handler(Looper.getMainLooper()).postDelayed(new FloatingBallRunnable(floatingBallService, 19), 100L);
                if (wasDrawingEnabled && !wasDrawingHidden) {
                    new Handler(Looper.getMainLooper()).postDelayed(new FloatingBallRunnable(floatingBallService, 21), 500L);
                }
                if (toolbarWasExpanded) {
                    new Handler(Looper.getMainLooper()).postDelayed(new FloatingBallRunnable(floatingBallService, 22), 300L);
                }
                if (timerVisible && floatingBallService.timerManager != null) {
                    new Handler(Looper.getMainLooper()).postDelayed(new FloatingBallRunnable(floatingBallService, 23), 200L);
                }
                if (calculatorVisible && floatingBallService.calculatorManager != null) {
                    new Handler(Looper.getMainLooper()).postDelayed(new FloatingBallRunnable(floatingBallService, 24), 200L);
                }
                if (notesVisible && floatingBallService.notesManager != null) {
                    new Handler(Looper.getMainLooper()).postDelayed(new FloatingBallRunnable(floatingBallService, 25), 200L);
                }
                if (panelAttached && floatingBallService.floatingPanel != null) {
                    new Handler(Looper.getMainLooper()).postDelayed(new FloatingBallRunnable(floatingBallService, 26), 200L);
                }
                View sidePanel;
                // The side panel is restored only when the feature is enabled and the panel is
                // visible. A panel that exists while the feature is disabled is removed instead.
                if (!floatingBallService.sidePanelEnabled || (sidePanel = floatingBallService.sidePanel) == null || sidePanel.getVisibility() != 0) {
                    if (!floatingBallService.sidePanelEnabled && floatingBallService.sidePanel != null) {
                        floatingBallService.removeSidePanel();
                    }
                } else {
                    new Handler(Looper.getMainLooper()).postDelayed(new FloatingBallRunnable(floatingBallService, 27), 200L);
                }
                // Both branches run 300 ms later. An earlier non-full-screen mode goes to
                // ServiceTaskRunnable code 0 together with that mode; a start already in full
                // screen posts FloatingBallRunnable code 28.
                if (canvasMode != FloatingBallService.CanvasMode.FULL_SCREEN) {
                    new Handler(Looper.getMainLooper()).postDelayed(new ServiceTaskRunnable(floatingBallService, 0, canvasMode), 300L);
                    return;
                } else {
                    new Handler(Looper.getMainLooper()).postDelayed(new FloatingBallRunnable(floatingBallService, 28), 300L);
                    return;
                }
            case 13:
                // saveState is skipped when stateSaved is already true. Any Throwable from
                // stopForeground is swallowed, so stopSelf is still reached.
                if (!floatingBallService.stateSaved) {
                    floatingBallService.saveState();
                }
                try {
                    floatingBallService.stopForeground(1);
                } catch (Throwable ignored) {
                }
                floatingBallService.stopSelf();
                return;
            case 14:
                floatingBallService.refreshToolButtons();
                return;
            case 15:
                Context context9 = FloatingBallService.context;
                floatingBallService.showToolbar();
                // showToolbar runs now, and action 28 (refreshToolbar) is posted on mainHandler to
                // run 300 ms later.
                floatingBallService.mainHandler.postDelayed(new ServiceRunnable(floatingBallService, 28), 300L);
                return;
            case 16:
                floatingBallService.reloadToolbarConfig();
                return;
            case 17:
                floatingBallService.refreshToolButtons();
                return;
            case 18:
                Context context10 = FloatingBallService.context;
                floatingBallService.refreshToolbar();
                return;
            case 19:
                Context context11 = FloatingBallService.context;
                floatingBallService.reloadOverlays();
                return;
            case 20:
                Context context12 = FloatingBallService.context;
                // Without a custom position the toolbar is centred vertically on the right edge
                if (!floatingBallService.hasCustomToolbarPosition()) {
                    LinearLayout dockedToolbar = floatingBallService.toolbarView;
                    if (dockedToolbar != null && floatingBallService.toolbarLayoutParams != null) {
                        // Width and height stay zero until the toolbar has been laid out, so
                        // nothing moves before then.
                        int width = dockedToolbar.getWidth();
                        int height = floatingBallService.toolbarView.getHeight();
                        floatingBallService.getScreenWidth();
                        int screenHeight = floatingBallService.getScreenHeight();
                        if (width > 0 && height > 0) {
                            floatingBallService.toolbarLayoutParams.gravity = 8388661;
                            floatingBallService.toolbarLayoutParams.x = 0;
                            // Vertical centring: a 2400 px screen and a 600 px toolbar give y =
                            // (2400 - 600) / 2 = 900, with x set to 0.
                            floatingBallService.toolbarLayoutParams.y = (screenHeight - height) / 2;
                            WindowManager windowManager = floatingBallService.windowManager;
                            if (windowManager != null) {
                                windowManager.updateViewLayout(floatingBallService.toolbarView, floatingBallService.toolbarLayoutParams);
                            }
                            // When the toolbar is attached to an expanded ball with known ball
                            // params, updateToolbarPosition(false) runs after the centring update.
                            if (floatingBallService.attachToolbarToBall && floatingBallService.toolbarExpanded && floatingBallService.ballView != null && floatingBallService.ballParams != null) {
                                floatingBallService.updateToolbarPosition(false);
                                return;
                            }
                        }
                    }
                }
                return;
            case 21:
                // The static flag is set before the toast is shown and before DeferredServiceTask
                // code 11 is submitted to TaskPool.CACHE. The flag is therefore already true when
                // that task begins.
                FloatingBallService.migrationInProgress = true;
                OverlayToastUtil.showOverlayToast(floatingBallService, floatingBallService.getString(R.string.migration_in_progress), 2000);
                TaskPool.CACHE.execute(new DeferredServiceTask(floatingBallService, 11));
                return;
            case 22:
                Context context13 = FloatingBallService.context;
                // Posts action 12 to mainHandler instead of calling it, so the full-screen rebuild
                // runs as a later message on that handler.
                floatingBallService.mainHandler.post(new ServiceRunnable(floatingBallService, 12));
                return;
            case 23:
                // Keep a windowed canvas inside the screen bounds
                if (floatingBallService.drawingView != null) {
                    WindowManager.LayoutParams drawingParams = floatingBallService.drawingParams;
                    // Only a windowed canvas with a positive size is clamped. Full-screen mode and
                    // unset sizes are left as they are.
                    if (drawingParams != null && floatingBallService.canvasMode != FloatingBallService.CanvasMode.FULL_SCREEN && drawingParams.width > 0 && drawingParams.height > 0) {
                        int screenWidth = floatingBallService.getScreenWidth();
                        int screenHeight = floatingBallService.getScreenHeight();
                        if (screenWidth > 0 && screenHeight > 0) {
                            // The lower bound is 80 dp, but never more than the screen. If
                            // dpToPx(80) returns 240 on a 1080 x 2400 screen, a 1500 px width
                            // becomes 1080 and a 100 px width becomes 240.
                            int minWidth = Math.min(floatingBallService.dpToPx(80), screenWidth);
                            int minHeight = Math.min(floatingBallService.dpToPx(80), screenHeight);
                            int newWidth = Math.max(minWidth, Math.min(floatingBallService.drawingParams.width, screenWidth));
                            int newHeight = Math.max(minHeight, Math.min(floatingBallService.drawingParams.height, screenHeight));
                            int newX = MathStringUtil.clampOffset(screenWidth, newWidth, floatingBallService.drawingParams.x, 0);
                            int newY = MathStringUtil.clampOffset(screenHeight, newHeight, floatingBallService.drawingParams.y, 0);
                            WindowManager.LayoutParams params = floatingBallService.drawingParams;
                            // The window is updated only when a value changed, so an in-bounds
                            // canvas causes no layout calls. Errors from the update chain are
                            // ignored.
                            if (newWidth != params.width || newHeight != params.height || newX != params.x || newY != params.y) {
                                params.width = newWidth;
                                params.height = newHeight;
                                params.x = newX;
                                params.y = newY;
                                try {
                                    floatingBallService.windowManager.updateViewLayout(floatingBallService.drawingView, params);
                                    floatingBallService.updateDrawingBounds();
                                    floatingBallService.updateCanvasControls();
                                    if (floatingBallService.sidePanel != null) {
                                        floatingBallService.updateSidePanelPosition();
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    }
                }
                return;
            case 24:
                Context context14 = FloatingBallService.context;
                // The expanded state is read before the ball is removed, because the toolbar is
                // reopened only if it was expanded over a visible ball.
                View oldBall = floatingBallService.ballView;
                boolean ballWasExpanded = floatingBallService.toolbarExpanded && oldBall != null && oldBall.getVisibility() == 0;
                LinearLayout oldToolbar = floatingBallService.toolbarView;
                if (oldToolbar != null) {
                    floatingBallService.windowManager.removeView(oldToolbar);
                    floatingBallService.toolbarView = null;
                }
                floatingBallService.removeBallView();
                floatingBallService.ballView = null;
                // Style, colours and icon URLs are reloaded from FloatingBallPrefs before
                // createBallView, so the new ball reads the saved values. The defaults apply when
                // a key was never written.
                SharedPreferences sharedPreferences = floatingBallService.getSharedPreferences("FloatingBallPrefs", 0);
                floatingBallService.ballStyle = sharedPreferences.getInt("ball_style", 1);
                floatingBallService.customNormalColor = sharedPreferences.getString("customNormalColor", "#FF4081");
                floatingBallService.customSelectedColor = sharedPreferences.getString("customSelectedColor", "#FF80AB");
                floatingBallService.customIconUrl = sharedPreferences.getString("customIconUrl", "");
                floatingBallService.customIconClickUrl = sharedPreferences.getString("customIconClickUrl", "");
                floatingBallService.createBallView();
                floatingBallService.updateOverlays();
                if (ballWasExpanded) {
                    floatingBallService.showToolbar();
                    floatingBallService.expandToolbar();
                    return;
                }
                return;
            case 25:
                // Acts only while a tap is pending. It counts the tap and calls onSingleTap unless
                // a long press is active. It then clears tapPending and doubleTapWaiting, so a
                // repeat run does nothing until a new tap sets tapPending.
                if (floatingBallService.tapPending) {
                    floatingBallService.tapConsumed = false;
                    floatingBallService.tapCount++;
                    if (!floatingBallService.longPressActive) {
                        floatingBallService.onSingleTap();
                    }
                    floatingBallService.tapPending = false;
                    floatingBallService.doubleTapWaiting = false;
                    return;
                }
                return;
            case 26:
                Context context15 = FloatingBallService.context;
                floatingBallService.restoreFloatingPanel();
                return;
            case 27:
                Context context16 = FloatingBallService.context;
                // The toast appears only while MediaProjectionHelper reports its service running;
                // otherwise this action does nothing.
                if (MediaProjectionHelper.serviceRunning) {
                    OverlayToastUtil.showOverlayToast(floatingBallService.getApplicationContext(), floatingBallService.getString(R.string.tip_screenshot_updated), 1500);
                    return;
                }
                return;
            case 28:
                Context context17 = FloatingBallService.context;
                floatingBallService.refreshToolbar();
                return;
            default:
                Context context18 = FloatingBallService.context;
                floatingBallService.mainHandler.post(new FloatingBallTaskRunnable(floatingBallService, 0));
                return;
        }
    }
}
