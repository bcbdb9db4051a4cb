/*
 * Performs one of the floating-ball service's small UI upkeep steps, chosen by an integer id, each
 * time run() is called. Each step reads and changes the service's public state directly: its
 * views, window layout params, flags, window manager and the timer, calculator and notes managers.
 * Most window steps first check that the view, params and window manager exist, and they log or
 * swallow WindowManager failures rather than let them escape run(). Some steps compute window
 * positions from screen metrics or saved ratios. Others show toasts, update preferences, send a
 * local broadcast or post follow-up DeferredServiceTask instances on the main looper after a
 * delay.
 */
package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.welsarex.miu.R;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.service.FrontCameraOverlayManager;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.OverlayToastUtil;

import java.util.Iterator;

/**
 * Runs one service action chosen by actionId, from 0 to 28. Any other id does nothing itself and
 * posts a DeferredServiceTask with id 16 to the service's main handler. Both fields are final, so
 * each instance always performs the same action.
 */
public final class FloatingBallRunnable implements Runnable {
    public final int actionId;
    /**
     * The service whose fields and methods every case uses; it is stored without a null check, and
     * every case dereferences it.
     */
    public final FloatingBallService service;

    public FloatingBallRunnable(FloatingBallService service, int i) {
        this.actionId = i;
        this.service = service;
    }

    @Override
    public final void run() {
        // Only case 16 uses i, as its target y before clamping, and it always overwrites the zero
        // start value there.
        int i = 0;
        Intent intent;
        // Every case ends with its own return, so there is no fall-through from one action into
        // the next.
        switch (this.actionId) {
            case 0:
                // Case 0 gives input focus to the service's focusTarget view, which must be
                // non-null because nothing checks it here.
                this.service.focusTarget.requestFocus();
                return;
            case 1:
                this.service.refreshFloatingLayout();
                return;
            case 2:
                Object obj = FloatingBallService.context;
                // The all-files access settings screens are only tried from API 30. Earlier
                // releases get a 3-second toast instead of a settings screen.
                if (android.os.Build.VERSION.SDK_INT >= 30) {
                    try {
                        // The first attempt opens the per-app page, addressed by a package: URI
                        // for this service's package. NEW_TASK is required because the activity is
                        // started from a service context rather than from an activity.
                        intent = new Intent(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        intent.setData(android.net.Uri.parse("package:" + this.service.getPackageName()));
                        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.service.startActivity(intent);
                    } catch (Exception e) {
                        try {
                            // If the per-app page can't be started, the general all-files access
                            // screen is tried without a package URI.
                            intent = new Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION");
                            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                            this.service.startActivity(intent);
                        } catch (Exception e2) {
                            // This toast, shown for 2 seconds, appears only when both intents
                            // threw.
                            OverlayToastUtil.showOverlayToast(this.service.getApplicationContext(), this.service.getString(R.string.open_permission_settings_failed), 2000);
                        }
                    }
                } else {
                    OverlayToastUtil.showOverlayToast(this.service.getApplicationContext(), this.service.getString(R.string.permission_denied_desc), 3000);
                }
                return;
            case 3:
                Object obj2 = FloatingBallService.context;
                try {
                    // Case 3 repairs the toolbar only while the ball is visible and the toolbar
                    // view exists. z records whether any repair happened, and sb collects a short
                    // tag for each repair so they can be logged.
                    if (this.service.isBallVisible && this.service.toolbarView != null) {
                        StringBuilder sb = new StringBuilder();
                        boolean z = false;
                        // A toolbar with no parent is no longer in a window, so it is re-added
                        // with its saved params. A failed add is logged, and the later checks
                        // still run.
                        if (this.service.toolbarView.getParent() == null && this.service.toolbarLayoutParams != null && this.service.windowManager != null) {
                            try {
                                this.service.windowManager.addView(this.service.toolbarView, this.service.toolbarLayoutParams);
                                z = true;
                                sb.append(" detached");
                            } catch (Exception e3) {
                                android.util.Log.e("FloatingBallService", "打开校验：重新挂载工具栏失败", e3);
                            }
                        }
                        // Visibility and alpha are forced back to VISIBLE and 1.0 only when no
                        // drag is in progress and the view is attached.
                        if (!this.service.isDragging && this.service.toolbarView.getParent() != null) {
                            if (this.service.toolbarView.getVisibility() != View.VISIBLE) {
                                sb.append(" visibility=").append(this.service.toolbarView.getVisibility());
                                this.service.setToolbarVisibility(View.VISIBLE);
                                z = true;
                            }
                            if (this.service.toolbarView.getAlpha() < 1.0f) {
                                sb.append(" alpha=").append(this.service.toolbarView.getAlpha());
                                this.service.setToolbarAlpha(1.0f);
                                z = true;
                            }
                        }
                        // A zero width or height in the toolbar's window params counts as broken
                        // state and is passed to resetSideBarSize().
                        if (this.service.toolbarLayoutParams != null && (this.service.toolbarLayoutParams.width == 0 || this.service.toolbarLayoutParams.height == 0)) {
                            sb.append(" zeroWindowSize");
                            this.service.resetSideBarSize();
                            z = true;
                        }
                        // The position is refreshed on every pass while the toolbar is attached,
                        // not only after a repair, and this step doesn't set z.
                        if (this.service.toolbarView.getParent() != null) {
                            this.service.updateToolbarPosition(false);
                        }
                        // When the service has a side bar that isn't marked attached, its second
                        // view is added again. sideBarAttached becomes true only after addView
                        // succeeds, so a failed add is retried on the next run.
                        if (this.service.hasSideBar && !this.service.sideBarAttached && this.service.sideBarView1 != null && this.service.sideBarView2 != null && this.service.sideBarParams != null && this.service.windowManager != null) {
                            sb.append(" row2Detached");
                            this.service.ensureSideBarReady();
                            try {
                                this.service.windowManager.addView(this.service.sideBarView2, this.service.sideBarParams);
                                this.service.sideBarAttached = true;
                                z = true;
                            } catch (Exception addEx) {
                                android.util.Log.e("FloatingBallService", "打开校验：重建副栏窗口失败", addEx);
                            }
                        }
                        // The toolbar offset is re-applied once, after all other repairs and only
                        // if at least one happened. The log then lists the repairs, for example "
                        // detached alpha=0.5".
                        if (z) {
                            android.util.Log.w("FloatingBallService", "打开校验自愈工具栏状态:" + sb);
                            this.service.applyToolBarOffset(this.service.getToolBarOffset());
                        }
                    }
                    return;
                } catch (Exception e4) {
                    android.util.Log.e("FloatingBallService", "打开校验异常", e4);
                    return;
                }
            case 4:
                Object obj3 = FloatingBallService.context;
                // Case 4 calls a static method and does not use this instance's service.
                FloatingBallService.collapseToolbox();
                return;
            case 5:
                // Case 5 swaps panels by setting the primary one GONE (8) and the secondary one
                // VISIBLE (0). Each side is skipped if its view is null.
                if (this.service.primaryPanel != null) {
                    this.service.primaryPanel.setVisibility(8);
                }
                if (this.service.secondaryPanel != null) {
                    this.service.secondaryPanel.setVisibility(0);
                }
                return;
            case 6:
                Object obj4 = FloatingBallService.context;
                this.service.setupToolBox();
                return;
            case 7:
                // Cases 7 and 8 end a failed drawing save the same way. They clear the saving
                // flag, remove the "drawingSaving" float view and show a 2-second toast. Only the
                // message differs: a serialization failure here, a general save failure in case 8.
                this.service.isSavingDrawing = false;
                FloatWindowUtils.removeFloatView("drawingSaving");
                OverlayToastUtil.showOverlayToast(this.service.getApplicationContext(), this.service.getString(R.string.drawing_serialization_failed), 2000);
                return;
            case 8:
                this.service.isSavingDrawing = false;
                FloatWindowUtils.removeFloatView("drawingSaving");
                OverlayToastUtil.showOverlayToast(this.service.getApplicationContext(), this.service.getString(R.string.save_failed), 2000);
                return;
            case 9:
                // Case 9 is a fallback for an unfinished fade-in. A toolbar that is VISIBLE but
                // still below alpha 1.0 while the ball is shown is forced fully opaque, and the
                // event is logged.
                if (this.service.toolbarView != null && this.service.isBallVisible && this.service.toolbarView.getVisibility() == View.VISIBLE && this.service.toolbarView.getAlpha() < 1.0f) {
                    android.util.Log.w("FloatingBallService", "工具栏渐显兜底触发：alpha=" + this.service.toolbarView.getAlpha() + "，强制恢复可见");
                    this.service.setToolbarAlpha(1.0f);
                }
                return;
            case 10:
                // Integer.MIN_VALUE marks "no pending border color". Any other value is consumed
                // by this case.
                int i2 = this.service.pendingBorderColor;
                if (i2 != Integer.MIN_VALUE) {
                    // The pending value is cleared before it is stored and broadcast, so a repeat
                    // run without a new color does nothing.
                    this.service.pendingBorderColor = Integer.MIN_VALUE;
                    SharedPreferences sharedPreferences = this.service.getSharedPreferences("FloatingBallPrefs", 0);
                    // The preference is written only when the value differs from the stored one,
                    // or from the default when none is stored. The broadcast below is sent
                    // whenever a color was pending, even if it equals the stored value.
                    if (sharedPreferences.getInt("canvas_border_color", FloatingBallService.DEFAULT_CANVAS_BORDER_COLOR) != i2) {
                        CommonUtils.putIntPref(sharedPreferences, "canvas_border_color", i2);
                    }
                    Intent intent3 = new Intent("com.welsarex.miu.ACTION_CANVAS_BORDER_COLOR_CHANGED");
                    intent3.putExtra("color", i2);
                    // LocalBroadcastManager delivers the broadcast only to receivers registered
                    // with it inside this app's process. The new color travels in the "color"
                    // extra.
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this.service).sendBroadcast(intent3);
                }
                return;
            case 11:
                Object obj5 = FloatingBallService.context;
                this.service.refreshCanvasWindow();
                return;
            case 12:
                // Case 12 first removes the calculator, notes and timer windows. It then removes
                // the view for every key that getFloatWindowKeys() returns, together with the view
                // under that key's companion key.
                FloatingBallService.removeFloatWindow("calculatorFloatWindow");
                FloatingBallService.removeFloatWindow("notesFloatWindow");
                FloatingBallService.removeFloatWindow("timerFloatWindow");
                Iterator<String> it = FloatingBallService.getFloatWindowKeys().iterator();
                while (it.hasNext()) {
                    String str2 = it.next();
                    FloatingBallService.removeViewByTag(str2);
                    FloatingBallService.removeViewByTag(FloatingBallService.getCompanionKey(str2));
                }
                try {
                    // If the front camera overlay is showing and all its parts are set, it is
                    // removed and added again so the window manager stacks it anew. The inner
                    // catch logs a failed reorder, and the outer catch covers failures from
                    // getInstance or the field reads.
                    FrontCameraOverlayManager frontCameraOverlayManager = FrontCameraOverlayManager.getInstance();
                    if (frontCameraOverlayManager.overlayShowing && frontCameraOverlayManager.windowManager != null && frontCameraOverlayManager.overlayView != null && frontCameraOverlayManager.layoutParams != null) {
                        try {
                            frontCameraOverlayManager.windowManager.removeView(frontCameraOverlayManager.overlayView);
                            frontCameraOverlayManager.windowManager.addView(frontCameraOverlayManager.overlayView, frontCameraOverlayManager.layoutParams);
                        } catch (Throwable th) {
                            android.util.Log.e("FrontCameraOverlayMgr", "bringOverlayToFront: failed to reorder overlay", th);
                        }
                    }
                } catch (Throwable tx) {
                    android.util.Log.e("FloatingBallService", "bringViewsAboveCanvas: failed to bring camera overlay to front", tx);
                }
                // Views are raised in a fixed order: overlay container, topViews, bottomViews,
                // canvas menu button window, toolbar, then bottom bar. The container, toolbar and
                // bottom bar are skipped when they have no parent, but the list entries are raised
                // without that check.
                if (this.service.overlayContainer != null && this.service.overlayContainer.getParent() != null) {
                    this.service.bringViewToFront(this.service.overlayContainer);
                }
                Iterator it2 = this.service.topViews.iterator();
                while (it2.hasNext()) {
                    View view = (View) it2.next();
                    this.service.bringViewToFront(view);
                }
                Iterator it3 = this.service.bottomViews.iterator();
                while (it3.hasNext()) {
                    View view = (View) it3.next();
                    this.service.bringViewToFront(view);
                }
                // The canvas menu button window is raised only while the canvas menu is shown and
                // its button exists.
                if (this.service.isCanvasMenuShown && this.service.canvasMenuButton != null) {
                    FloatingBallService.bringFloatWindowToFront("canvas_menu_button_float");
                }
                if (this.service.toolbarView != null && this.service.toolbarView.getParent() != null) {
                    this.service.bringViewToFront(this.service.toolbarView);
                }
                if (this.service.bottomBarView != null && this.service.bottomBarView.getParent() != null) {
                    this.service.bringViewToFront(this.service.bottomBarView);
                }
                return;
            case 13:
                Object obj6 = FloatingBallService.context;
                this.service.restoreCanvasState();
                return;
            case 14:
                Object obj7 = FloatingBallService.context;
                this.service.refreshCanvasView();
                return;
            case 15:
                // Case 15 settles the toolbar to match the ball's visibility. While the ball is
                // shown, a VISIBLE toolbar is made opaque. While the ball is hidden, the toolbar
                // is set GONE (8). The offset is re-applied in both branches.
                if (this.service.toolbarView != null) {
                    if (this.service.isBallVisible) {
                        if (this.service.toolbarView.getVisibility() == View.VISIBLE) {
                            this.service.setToolbarAlpha(1.0f);
                        }
                        this.service.applyToolBarOffset(this.service.getToolBarOffset());
                    } else {
                        this.service.setToolbarVisibility(8);
                        this.service.applyToolBarOffset(this.service.getToolBarOffset());
                    }
                }
                return;
            case 16:
                // Case 16 places the overlay container, and does nothing unless the container, its
                // params and the window manager all exist.
                if (this.service.overlayContainer != null && this.service.overlayParams != null && this.service.windowManager != null) {
                    // In the simple layout the current params are applied unchanged, and any
                    // updateViewLayout failure is ignored.
                    if (this.service.usesSimpleLayout()) {
                        try {
                            this.service.windowManager.updateViewLayout(this.service.overlayContainer, this.service.overlayParams);
                            return;
                        } catch (Exception e5) {
                            return;
                        }
                    } else {
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        this.service.windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                        int i3 = displayMetrics.heightPixels;
                        // The laid-out size is used when it is known. Otherwise the view is
                        // measured with unspecified specs so it reports its own preferred size. If
                        // it still has no area, the position is left unchanged.
                        int width = this.service.overlayContainer.getWidth();
                        int height = this.service.overlayContainer.getHeight();
                        if (width <= 0 || height <= 0) {
                            this.service.overlayContainer.measure(android.view.View.MeasureSpec.makeMeasureSpec(0, 0), android.view.View.MeasureSpec.makeMeasureSpec(0, 0));
                            width = this.service.overlayContainer.getMeasuredWidth();
                            height = this.service.overlayContainer.getMeasuredHeight();
                        }
                        if (width <= 0 || height <= 0) {
                            return;
                        }
                        int minTopMargin = this.service.getMinTopMargin();
                        // The gravity and x = 0 are written into the shared params object before y
                        // is computed. They stay set there even if the later updateViewLayout
                        // fails.
                        this.service.overlayParams.gravity = 8388661;
                        this.service.overlayParams.x = 0;
                        // i4 is the largest y that keeps the whole container above the bottom of
                        // the screen.
                        int i4 = i3 - height;
                        // With a bottom bar, the target y puts the container 16 dp above the bar's
                        // y. Without one, the target is a quarter of the screen height.
                        if (this.service.bottomBarView != null && this.service.bottomBarParams != null) {
                            i = (this.service.bottomBarParams.y - height) - this.service.dpToPx(16);
                        } else {
                            i = i3 / 4;
                        }
                        // y is the target clamped between minTopMargin and i4, and the top margin
                        // wins when the two conflict. Example: screen 2400 px, container 300 px,
                        // bar y 2000, 16 dp = 48 px. The target is 1652 and i4 is 2100, so y is
                        // 1652 if the margin is lower. With no bar, the target is 600.
                        int max = Math.max(minTopMargin, Math.min(i, i4));
                        this.service.overlayParams.y = max;
                        try {
                            // The new gravity, x and y reach the window only through this call.
                            this.service.windowManager.updateViewLayout(this.service.overlayContainer, this.service.overlayParams);
                            return;
                        } catch (Exception ex) {
                            return;
                        }
                    }
                }
                return;
            case 17:
                // Case 17 tears down the bars and rebuilds them from current preferences. The
                // enabled and hidden flags are captured before any teardown and later decide
                // whether the second follow-up task is posted.
                boolean z = this.service.isEnabledState;
                boolean z2 = this.service.isHiddenState;
                if (this.service.toolbarView != null) {
                    // The toolbar is released and its field cleared, so later checks of
                    // toolbarView treat it as absent.
                    this.service.releaseToolBar();
                    this.service.toolbarView = null;
                }
                SharedPreferences sharedPreferences2 = this.service.getSharedPreferences("AppSettings", 0);
                // ball_style is read from FloatingBallPrefs with a default of 1, and
                // isVerticalPenBar from AppSettings with a default of false.
                this.service.ballStyle = this.service.getSharedPreferences("FloatingBallPrefs", 0).getInt("ball_style", 1);
                this.service.isVerticalPenBar = sharedPreferences2.getBoolean("isVerticalPenBar", false);
                // The bottom bar is rebuilt only if one existed. A failing removeView is ignored,
                // so the field is still cleared and the bar rebuilt.
                if (this.service.bottomBarView != null) {
                    try {
                        this.service.windowManager.removeView(this.service.bottomBarView);
                    } catch (Exception ex) {
                    }
                    this.service.bottomBarView = null;
                    this.service.rebuildBottomBar();
                }
                // Follow-ups run on the main looper after delays: task 19 after 100 ms, and task
                // 20 after 300 ms only when the captured state was enabled and not hidden.
                new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(new DeferredServiceTask(this.service, 19), 100L);
                if (z && !z2) {
                    new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(new DeferredServiceTask(this.service, 20), 300L);
                }
                // The side menu is refreshed only while the ball is visible.
                if (this.service.isBallVisible) {
                    this.service.refreshSideMenu();
                    return;
                }
                return;
            case 18:
                Object obj8 = FloatingBallService.context;
                FloatWindowUtils.removeFloatView("toolBoxSettings");
                this.service.openToolBoxSettings();
                return;
            case 19:
                // Case 19 updates the bottom bar layout if a bar exists, then repositions the
                // front camera overlay. A failure in that second step is only logged.
                if (this.service.bottomBarView != null) {
                    this.service.updateBottomBarLayout();
                }
                try {
                    FrontCameraOverlayManager.getInstance().updatePositionForRotation();
                } catch (Exception e) {
                    android.util.Log.e("FloatingBallService", "Failed to update front camera overlay position on orientation change", e);
                }
                return;
            case 20:
                this.service.syncPenBarState();
                return;
            case 21:
                if (this.service.bottomBarView != null && this.service.isMenuShown) {
                    this.service.updateCanvasMenu();
                    return;
                }
                return;
            case 22:
                Object obj9 = FloatingBallService.context;
                this.service.refreshSideMenu();
                return;
            case 23:
                // Case 23 restores the timer window from ratios saved in AppSettings. Nothing
                // happens unless its manager, view, window manager and params exist and
                // timer_position_saved is true. Missing ratios default to 0.5, the middle of the
                // free range.
                if (this.service.timerManager != null && this.service.timerManager.floatView != null && this.service.timerManager.windowManager != null && this.service.timerManager.floatParams != null) {
                    SharedPreferences sharedPreferences3 = this.service.timerManager.service.getSharedPreferences("AppSettings", 0);
                    if (sharedPreferences3.getBoolean("timer_position_saved", false)) {
                        float f = sharedPreferences3.getFloat("timer_position_ratio_x", 0.5f);
                        float f2 = sharedPreferences3.getFloat("timer_position_ratio_y", 0.5f);
                        DisplayMetrics displayMetrics2 = new DisplayMetrics();
                        this.service.timerManager.windowManager.getDefaultDisplay().getMetrics(displayMetrics2);
                        int i5 = displayMetrics2.widthPixels;
                        int i6 = displayMetrics2.heightPixels;
                        // The size comes from the laid-out view, then from an unspecified measure,
                        // and finally falls back to 200 x 100 px for any side that is still zero.
                        int width2 = this.service.timerManager.floatView.getWidth();
                        int height2 = this.service.timerManager.floatView.getHeight();
                        if (width2 <= 0 || height2 <= 0) {
                            this.service.timerManager.floatView.measure(android.view.View.MeasureSpec.makeMeasureSpec(0, 0), android.view.View.MeasureSpec.makeMeasureSpec(0, 0));
                            width2 = this.service.timerManager.floatView.getMeasuredWidth();
                            height2 = this.service.timerManager.floatView.getMeasuredHeight();
                        }
                        if (width2 <= 0) {
                            width2 = 200;
                        }
                        if (height2 <= 0) {
                            height2 = 100;
                        }
                        // The screen must be strictly larger than the view in both directions.
                        // Otherwise maxX or maxY would be zero or negative, so the step returns
                        // without moving anything.
                        if (i5 <= width2 || i6 <= height2) {
                            return;
                        }
                        // Restore the saved relative position, clamped to the screen
                        int maxX = i5 - width2;
                        // Example: a 1080 x 2400 screen, a 200 x 100 view and ratios of 0.5 give
                        // maxX 880 and x 440, and maxY 2300 and y 1150. The clamps only change the
                        // result for ratios outside 0 to 1.
                        int roundX = Math.round(f * maxX);
                        int maxY = i6 - height2;
                        int roundY = Math.round(f2 * maxY);
                        int x = Math.max(0, Math.min(roundX, maxX));
                        int y = Math.max(0, Math.min(roundY, maxY));
                        // x and y are written into the timer manager's params. Then the window
                        // manager, params and view registered under "timerFloatWindow" are looked
                        // up, and the layout is re-applied if all three exist. Failures are
                        // ignored.
                        WindowManager.LayoutParams timerParams = this.service.timerManager.floatParams;
                        timerParams.x = x;
                        timerParams.y = y;
                        WindowManager timerWindowManager = FloatWindowUtils.windowManagers.get("timerFloatWindow");
                        WindowManager.LayoutParams windowParams = FloatWindowUtils.getLayoutParams("timerFloatWindow");
                        View windowView = FloatWindowUtils.getFloatView("timerFloatWindow");
                        if (windowView != null && timerWindowManager != null && windowParams != null) {
                            try {
                                timerWindowManager.updateViewLayout(windowView, windowParams);
                            } catch (Exception ex) {
                            }
                        }
                        return;
                    }
                    return;
                }
                return;
            case 24:
                // Case 24 follows the same steps for the calculator. It uses the
                // calculator_position_* keys, falls back to 200 dp for a zero side, and keeps y at
                // least the status bar height.
                if (this.service.calculatorManager != null && this.service.calculatorManager.floatView != null && this.service.calculatorManager.windowManager != null && this.service.calculatorManager.layoutParams != null) {
                    SharedPreferences sharedPreferences4 = this.service.calculatorManager.service.getSharedPreferences("AppSettings", 0);
                    if (sharedPreferences4.getBoolean("calculator_position_saved", false)) {
                        float f3 = sharedPreferences4.getFloat("calculator_position_ratio_x", 0.5f);
                        float f4 = sharedPreferences4.getFloat("calculator_position_ratio_y", 0.5f);
                        DisplayMetrics displayMetrics3 = new DisplayMetrics();
                        this.service.calculatorManager.windowManager.getDefaultDisplay().getMetrics(displayMetrics3);
                        int i7 = displayMetrics3.widthPixels;
                        int i8 = displayMetrics3.heightPixels;
                        int width3 = this.service.calculatorManager.floatView.getWidth();
                        int height3 = this.service.calculatorManager.floatView.getHeight();
                        if (width3 <= 0 || height3 <= 0) {
                            this.service.calculatorManager.floatView.measure(android.view.View.MeasureSpec.makeMeasureSpec(0, 0), android.view.View.MeasureSpec.makeMeasureSpec(0, 0));
                            width3 = this.service.calculatorManager.floatView.getMeasuredWidth();
                            height3 = this.service.calculatorManager.floatView.getMeasuredHeight();
                        }
                        if (width3 <= 0) {
                            width3 = this.service.calculatorManager.dpToPx(200);
                        }
                        if (height3 <= 0) {
                            height3 = this.service.calculatorManager.dpToPx(200);
                        }
                        if (i7 <= width3 || i8 <= height3) {
                            return;
                        }
                        // Restore the saved relative position, clamped below the top margin
                        int maxX = i7 - width3;
                        int roundX = Math.round(f3 * maxX);
                        int maxY = i8 - height3;
                        int roundY = Math.round(f4 * maxY);
                        int minTop = this.service.calculatorManager.statusBarHeight();
                        int x = Math.max(0, Math.min(roundX, maxX));
                        // Example: a 1080 x 2400 screen, a 600 x 600 view, a saved y ratio of 0
                        // and an 80 px status bar give maxY 1800 and roundY 0, so y becomes 80.
                        // The top bound is applied last, so it wins over maxY if they conflict.
                        int y = Math.max(minTop, Math.min(roundY, maxY));
                        WindowManager.LayoutParams calculatorParams = this.service.calculatorManager.layoutParams;
                        calculatorParams.x = x;
                        calculatorParams.y = y;
                        WindowManager calculatorWindowManager = FloatWindowUtils.windowManagers.get("calculatorFloatWindow");
                        WindowManager.LayoutParams windowParams = FloatWindowUtils.getLayoutParams("calculatorFloatWindow");
                        View windowView = FloatWindowUtils.getFloatView("calculatorFloatWindow");
                        if (windowView != null && calculatorWindowManager != null && windowParams != null) {
                            try {
                                // The registered calculator window is updated with its registered
                                // params, and a failure is ignored.
                                calculatorWindowManager.updateViewLayout(windowView, windowParams);
                            } catch (Exception ex) {
                            }
                        }
                        return;
                    }
                    return;
                }
                return;
            case 25:
                // Case 25 repeats this for notes. It reads the notes_position_* keys, falls back
                // to 200 x 200 px, and keeps y at least the notes manager's minimum top margin.
                // Here the size is found before the screen metrics, which doesn't change the
                // result.
                if (this.service.notesManager != null && this.service.notesManager.notesView != null && this.service.notesManager.layoutParams != null && this.service.notesManager.windowManager != null) {
                    SharedPreferences sharedPreferences5 = this.service.notesManager.service.getSharedPreferences("AppSettings", 0);
                    if (sharedPreferences5.getBoolean("notes_position_saved", false)) {
                        float f5 = sharedPreferences5.getFloat("notes_position_ratio_x", 0.5f);
                        float f6 = sharedPreferences5.getFloat("notes_position_ratio_y", 0.5f);
                        int width4 = this.service.notesManager.notesView.getWidth();
                        int height4 = this.service.notesManager.notesView.getHeight();
                        if (width4 <= 0 || height4 <= 0) {
                            this.service.notesManager.notesView.measure(android.view.View.MeasureSpec.makeMeasureSpec(0, 0), android.view.View.MeasureSpec.makeMeasureSpec(0, 0));
                            width4 = this.service.notesManager.notesView.getMeasuredWidth();
                            height4 = this.service.notesManager.notesView.getMeasuredHeight();
                        }
                        if (width4 <= 0) {
                            width4 = 200;
                        }
                        if (height4 <= 0) {
                            height4 = 200;
                        }
                        DisplayMetrics displayMetrics4 = new DisplayMetrics();
                        this.service.notesManager.windowManager.getDefaultDisplay().getMetrics(displayMetrics4);
                        int i9 = displayMetrics4.widthPixels;
                        int i10 = displayMetrics4.heightPixels;
                        if (i9 <= width4 || i10 <= height4) {
                            return;
                        }
                        // Restore the saved relative position, clamped below the top margin
                        int maxX = i9 - width4;
                        int roundX = Math.round(f5 * maxX);
                        int maxY = i10 - height4;
                        int roundY = Math.round(f6 * maxY);
                        int minTop = this.service.notesManager.getMinTopMargin();
                        int x = Math.max(0, Math.min(roundX, maxX));
                        int y = Math.max(minTop, Math.min(roundY, maxY));
                        WindowManager.LayoutParams notesParams = this.service.notesManager.layoutParams;
                        notesParams.x = x;
                        notesParams.y = y;
                        WindowManager notesWindowManager = FloatWindowUtils.windowManagers.get("notesFloatWindow");
                        WindowManager.LayoutParams windowParams = FloatWindowUtils.getLayoutParams("notesFloatWindow");
                        View windowView = FloatWindowUtils.getFloatView("notesFloatWindow");
                        if (windowView != null && notesWindowManager != null && windowParams != null) {
                            try {
                                // The registered notes window is updated with its registered
                                // params, and a failure is ignored.
                                notesWindowManager.updateViewLayout(windowView, windowParams);
                            } catch (Exception ex) {
                            }
                        }
                        return;
                    }
                    return;
                }
                return;
            case 26:
                // Case 26 re-applies the overlay params only in the simple layout. It doesn't
                // check windowManager, but a null one throws inside the try and is ignored there.
                if (this.service.overlayContainer != null && this.service.overlayParams != null && this.service.usesSimpleLayout()) {
                    try {
                        this.service.windowManager.updateViewLayout(this.service.overlayContainer, this.service.overlayParams);
                        return;
                    } catch (Exception ex) {
                        return;
                    }
                }
                return;
            case 27:
                // Case 27 shows the pen bar only when the canvas menu button and view exist and
                // the pen bar isn't already shown, so repeat runs don't show it again.
                if (this.service.canvasMenuButton != null && this.service.canvasMenuView != null && !this.service.isPenBarShown()) {
                    this.service.showPenBar();
                    return;
                }
                return;
            case 28:
                Object obj10 = FloatingBallService.context;
                this.service.reloadCanvasSettings();
                return;
            default:
                this.service.mainHandler.post(new DeferredServiceTask(this.service, 16));
                return;
        }
    }
}
