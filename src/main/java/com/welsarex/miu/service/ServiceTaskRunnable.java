/*
 * Runs one of several deferred jobs chosen by the task type, casting target and argument to the
 * types each branch expects, so a mismatched pair fails with a ClassCastException at run time. The
 * largest branch switches the canvas mode. It stores and saves the new mode, resizes the canvas,
 * works out start and target rectangles for both the canvas and the toolbar, and drives them with
 * one 1000 ms animator. The other branches forward a screen colour pick, report a parse failure,
 * handle a toolbar long press, refit content after a mode change, apply a text style, post a
 * formatted note time to the main thread, and, for any other type, remove a view from its window.
 */
package com.welsarex.miu.service;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BaseInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.welsarex.miu.R;
import com.welsarex.miu.util.OverlayToastUtil;
import com.welsarex.miu.view.color.ColorItem;

import unnamed.CanvasModeAnimator;

/** 基于服务任务类型来执行具体的任务 */
public final class ServiceTaskRunnable implements Runnable {

    /**
     * Types 0 to 6 have their own branches; any other value falls into the view-removal default.
     */
    public final int taskType;
    /**
     * The object the branch acts on. Its real type depends on taskType, for example
     * FloatingBallService for 0 and 1 and NotesManager for 6.
     */
    public final Object target;
    /**
     * Branch-specific input, such as the new canvas mode, a colour item, an exception, a view or a
     * note.
     */
    public final Object argument;

    public ServiceTaskRunnable(Object target, int taskType, Object argument) {
        this.taskType = taskType;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (taskType) {
            case 0:
                {
                    FloatingBallService service = (FloatingBallService) target;
                    FloatingBallService.CanvasMode mode = (FloatingBallService.CanvasMode) argument;
                    // Without a canvas view and its layout params there is nothing to resize, so
                    // the whole switch is skipped, including the toast and the saved mode.
                    if (service.drawingView != null && service.canvasLayoutParams != null) {
                        // The previous mode is captured before it is overwritten because the
                        // animation's start rectangle depends on it.
                        FloatingBallService.CanvasMode prev = service.canvasMode;
                        service.canvasMode = mode;
                        // The width for the new mode is computed and applied before the window
                        // refresh, so the refresh sees the new width.
                        int screenWidth = service.computeCanvasWidth();
                        service.canvasWidth = screenWidth;
                        service.applyCanvasWidth(screenWidth);
                        service.refreshCanvasWindow();
                        service.refreshToolbarButtons();
                        if (service.drawingView != null) {
                            // Only full screen keeps drawn content in place while the view
                            // resizes; other modes let the content move with the resize.
                            service.drawingView.setKeepContentPositionOnResize(
                                    mode == FloatingBallService.CanvasMode.FULL_SCREEN);
                            service.applyDrawingViewResizeMode();
                        }
                        // The mode is saved by its enum ordinal, so reordering the CanvasMode
                        // constants would change what a saved value restores.
                        service.getSharedPreferences("FloatingBallPrefs", Context.MODE_PRIVATE)
                                .edit().putInt("last_canvas_mode", service.canvasMode.ordinal()).apply();
                        // Two display sizes are read: the usable metrics for widths and mode
                        // rectangles, and the real metrics, which include system decorations, for
                        // the full-screen height.
                        DisplayMetrics metrics = new DisplayMetrics();
                        service.windowManager.getDefaultDisplay().getMetrics(metrics);
                        int screenW = metrics.widthPixels;
                        int screenH = metrics.heightPixels;
                        DisplayMetrics realMetrics = new DisplayMetrics();
                        service.windowManager.getDefaultDisplay().getRealMetrics(realMetrics);
                        int realScreenH = realMetrics.heightPixels;
                        int defaultFloatY = service.getDefaultToolbarY();
                        // Leaving full screen starts the animation from the whole display at the
                        // origin, for example 0,0 at 1080x2400 on such a display. Leaving any
                        // other mode starts it from the current layout params.
                        int startW = prev == FloatingBallService.CanvasMode.FULL_SCREEN
                                ? screenW
                                : service.canvasLayoutParams.width;
                        int startH = prev == FloatingBallService.CanvasMode.FULL_SCREEN
                                ? realScreenH
                                : service.canvasLayoutParams.height;
                        int startX = prev == FloatingBallService.CanvasMode.FULL_SCREEN
                                ? 0
                                : service.canvasLayoutParams.x;
                        int startY = prev == FloatingBallService.CanvasMode.FULL_SCREEN
                                ? 0
                                : service.canvasLayoutParams.y;
                        // The rectangle is read as x, y, width, height for every non-full-screen
                        // mode. Full screen ignores it and uses the whole display.
                        int[] modeRect =
                                service.getCanvasModeRect(
                                        mode,
                                        screenW,
                                        screenH);
                        int targetX;
                        int targetY;
                        int targetW;
                        int targetH;
                        String toastMsg;
                        // Each case sets the target rectangle and the toast text. An unlisted mode
                        // returns before anything visual changes, although the mode, width and
                        // saved preference were already updated above.
                        switch (mode) {
                            case FULL_SCREEN:
                                {
                                    // 全屏模式
                                    toastMsg = service.getString(R.string.full_screen_canvas_mode);
                                    targetX = 0;
                                    targetY = 0;
                                    targetW = screenW;
                                    targetH = realScreenH;
                                    break;
                                }
                            case FLOATING:
                                {
                                    // 浮窗模式
                                    targetX = modeRect[0];
                                    targetY = modeRect[1];
                                    targetW = modeRect[2];
                                    targetH = modeRect[3];
                                    toastMsg = service.getString(R.string.floating_canvas_mode);
                                    break;
                                }
                            case LEFT_HALF:
                                {
                                    // 左侧分屏
                                    targetX = modeRect[0];
                                    targetY = modeRect[1];
                                    targetW = modeRect[2];
                                    targetH = modeRect[3];
                                    toastMsg = service.getString(R.string.left_half_canvas_mode);
                                    break;
                                }
                            case RIGHT_HALF:
                                {
                                    // 右侧分屏
                                    targetX = modeRect[0];
                                    targetY = modeRect[1];
                                    targetW = modeRect[2];
                                    targetH = modeRect[3];
                                    toastMsg = service.getString(R.string.right_half_canvas_mode);
                                    break;
                                }
                            case UP_HALF:
                                {
                                    // 上侧分屏
                                    targetX = modeRect[0];
                                    targetY = modeRect[1];
                                    targetW = modeRect[2];
                                    targetH = modeRect[3];
                                    toastMsg = "上半屏模式";
                                    break;
                                }
                            case DOWN_HALF:
                                {
                                    // 下侧分屏
                                    targetX = modeRect[0];
                                    targetY = modeRect[1];
                                    targetW = modeRect[2];
                                    targetH = modeRect[3];
                                    toastMsg = "下半屏模式";
                                    break;
                                }
                            default:
                                return;
                        }
                        if (mode != FloatingBallService.CanvasMode.FULL_SCREEN) {
                            service.prepareCanvasForMode(mode);
                        }
                        // Non-full-screen modes get a visible canvas border; full screen leaves
                        // the border as it was.
                        if (mode != FloatingBallService.CanvasMode.FULL_SCREEN) {
                            service.drawingView.setCanvasBorderVisible(true);
                        }
                        // Size-change handling is suspended before the window starts animating, so
                        // intermediate sizes are not handled as ordinary resizes. Open popups and
                        // sub menus are closed before the toolbar moves.
                        service.drawingView.setSuspendSizeChangeHandling(true);
                        service.hideToolbarPopups();
                        service.hideSubMenus();

                        // 计算工具栏起始位置和目标位置
                        int toolbarStartX =
                                service.toolbarLayoutParams != null
                                        ? service.toolbarLayoutParams.x
                                        : (screenW / 2 - service.dpToPx(30));
                        int toolbarStartY =
                                service.toolbarLayoutParams != null
                                        ? service.toolbarLayoutParams.y
                                        : service.getDefaultToolbarY();
                        int toolbarTargetX = 0;
                        int toolbarTargetY = 0;

                        // This is called before the toolbar width and height are read, so the half
                        // sizes below use the toolbar as laid out for the new mode.
                        service.updateToolbarForMode(mode);

                        // Missing params give a size of zero, so the toolbar's corner is then
                        // placed exactly on its anchor point.
                        int toolbarW = service.toolbarLayoutParams != null ? service.toolbarLayoutParams.width : 0;
                        int toolbarH = service.toolbarLayoutParams != null ? service.toolbarLayoutParams.height : 0;
                        int toolbarHalfW = toolbarW / 2;
                        int toolbarHalfH = toolbarH / 2;

                        service.dpToPx(4);

                        // Half-screen modes centre the toolbar on the canvas edge that faces the
                        // rest of the screen: the right edge for left half and the left edge for
                        // right half, vertically at the canvas middle. For example, left half at
                        // 0,0 540x2400 with a 120x600 toolbar gives x = 540 - 60 = 480 and y = 0 +
                        // 1200 - 300 = 900.
                        if (mode == FloatingBallService.CanvasMode.LEFT_HALF
                                || mode == FloatingBallService.CanvasMode.RIGHT_HALF) {
                            int edgeX =
                                    mode == FloatingBallService.CanvasMode.LEFT_HALF
                                            ? targetX + targetW
                                            : targetX;
                            toolbarTargetX = edgeX - toolbarHalfW;
                            toolbarTargetY = targetY + targetH / 2 - toolbarHalfH;
                        } else if (mode == FloatingBallService.CanvasMode.UP_HALF) {
                            // Up half centres the toolbar horizontally on the canvas bottom edge.
                            toolbarTargetX = targetX + targetW / 2 - toolbarHalfW;
                            toolbarTargetY = targetY + targetH - toolbarHalfH;
                        } else if (mode == FloatingBallService.CanvasMode.DOWN_HALF) {
                            // Down half centres the toolbar horizontally on the canvas top edge.
                            toolbarTargetX = targetX + targetW / 2 - toolbarHalfW;
                            toolbarTargetY = targetY - toolbarHalfH;
                        } else if (mode == FloatingBallService.CanvasMode.FULL_SCREEN) {
                            // 全屏模式：先尝试读取保存的工具栏位置
                            int[] savedPos = service.getSavedToolbarPosition();
                            // A saved position wins. Otherwise the toolbar is centred horizontally
                            // and placed at the default toolbar Y.
                            if (savedPos != null) {
                                toolbarTargetX = savedPos[0];
                                toolbarTargetY = savedPos[1];
                            } else {
                                toolbarTargetX = screenW / 2 - toolbarHalfW;
                                toolbarTargetY = service.dpToPx(16);
                                toolbarTargetY = service.getDefaultToolbarY();
                            }
                        } else {
                            // Floating mode centres the toolbar on the canvas top edge. If the
                            // canvas top is no more than half the default toolbar Y below the
                            // reference top, the toolbar goes to the default Y instead. The
                            // reference top is the remembered floating top if it is positive,
                            // otherwise the default Y. For example, with reference 200 and default
                            // Y 100 the limit is 250, so a target Y of 240 puts the toolbar at
                            // 100.
                            toolbarTargetX = targetX + targetW / 2 - toolbarHalfW;
                            toolbarTargetY = targetY - toolbarHalfH;
                            if (mode == FloatingBallService.CanvasMode.FLOATING) {
                                int floatY =
                                        service.floatingCanvasTop > 0 ? service.floatingCanvasTop : defaultFloatY;
                                if (targetY <= floatY + service.getDefaultToolbarY() / 2) {
                                    toolbarTargetY = service.getDefaultToolbarY();
                                }
                            }
                        }

                        // Full screen accelerates into its end and the other modes decelerate,
                        // each with factor 1.5.
                        BaseInterpolator interp =
                                mode == FloatingBallService.CanvasMode.FULL_SCREEN
                                        ? new AccelerateInterpolator(1.5f)
                                        : new DecelerateInterpolator(1.5f);
                        ValueAnimator animator =
                                ValueAnimator.ofFloat(0f, 1f);
                        animator.setDuration(1000);
                        animator.setInterpolator(interp);
                        // The update listener receives every start and target pair plus the mode,
                        // so the canvas and the toolbar are both moved from the same animated
                        // fraction.
                        animator.addUpdateListener(
                                new CanvasModeAnimator(
                                        service,
                                        startW,
                                        targetW,
                                        startH,
                                        targetH,
                                        startX,
                                        targetX,
                                        startY,
                                        targetY,
                                        mode,
                                        toolbarStartX,
                                        toolbarTargetX,
                                        toolbarStartY,
                                        toolbarTargetY));
                        // The end listener receives only the final canvas rectangle and the mode.
                        animator.addListener(
                                new CanvasModeAnimatorListener(
                                        service, targetW, targetH, targetX, targetY, mode));
                        animator.start();
                        // The toast and the mode buttons update as soon as the animation starts,
                        // not when it ends.
                        OverlayToastUtil.showShortOverlayToast(service, toastMsg);
                        service.updateCanvasModeButtons();
                    }
                    break;
                }
                case 1:
                    {
                        FloatingBallService service = (FloatingBallService) target;
                        ColorItem opt = (ColorItem) argument;
                        // The colour item is not handled here; it is wrapped in a callback and
                        // posted through the service's UI poster.
                        service.postToUi(new ScreenColorPickCallback(service, opt));
                        break;
                    }
                case 2:
                    {
                        AiDrawingResultHandler localTask = (AiDrawingResultHandler) target;
                        Exception e = (Exception) argument;
                        // The exception message is reported as a parse-failure result; a null
                        // message appears as the text "null" through string concatenation.
                        localTask.postResult("解析响应失败: " + e.getMessage());
                        break;
                    }
                case 3:
                    {
                        BallGestureTouchListener longPressListener = (BallGestureTouchListener) target;
                        View v = (View) argument;
                        // 长按工具栏
                        longPressListener.service.toolbarLongPressed = true;
                        android.content.SharedPreferences prefs =
                                        longPressListener.service.getSharedPreferences(
                                                "AppSettings", Context.MODE_PRIVATE);
                        boolean btnSwitch =
                                        prefs.getBoolean("ball_move_method", false);
                        // When the stored move-method setting is true, a long press only gives
                        // haptic feedback and shows the hint. When it is false, which is the
                        // default, the press arms a move only while the toolbar is showing; it
                        // then collapses the toolbar, clears the menu state and resets the active
                        // tool index.
                        if (btnSwitch) {
                            v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                            OverlayToastUtil.showOverlayToast(
                                            longPressListener.service,
                                            longPressListener.service.getString(
                                                            R.string
                                                                    .toolbar_move_long_press_hint),
                                            1000);
                        } else {
                            if (longPressListener.service.toolbarShowing) {
                                longPressListener.isArmed = true;
                                longPressListener.service.cancelToolbarAutoHide();
                                longPressListener.service.collapseToolbar();
                                longPressListener.isMenuShown = false;
                                longPressListener.service.activeToolIndex = -1;
                                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                                OverlayToastUtil.showOverlayToast(
                                                longPressListener.service,
                                                longPressListener.service.getString(
                                                                R.string
                                                                        .toolbar_move_long_press_hint),
                                                1000);
                            }
                        }
                        break;
                    }
                case 4:
                    {
                        CanvasModeAnimatorListener animatorListener = (CanvasModeAnimatorListener) target;
                        FloatingBallService.CanvasMode mode = (FloatingBallService.CanvasMode) argument;
                        if (animatorListener.service.drawingView != null) {
                            // For full screen, the refit runs with keep-position off and turns it
                            // back on afterwards, so the refit itself may move the content while
                            // later resizes keep it in place. Other modes just refit.
                            if (mode == FloatingBallService.CanvasMode.FULL_SCREEN) {
                                animatorListener.service.drawingView.setKeepContentPositionOnResize(false);
                                animatorListener.service.drawingView.refitContent();
                                animatorListener.service.drawingView.setKeepContentPositionOnResize(true);
                            } else {
                                animatorListener.service.drawingView.refitContent();
                            }
                        }
                        break;
                    }
                case 5:
                    {
                        TextFontSizeSeekListener styleTask = (TextFontSizeSeekListener) target;
                        FloatingBallService.TextStyle style = (FloatingBallService.TextStyle) argument;
                        // The style value from the enum is applied to whichever text view is
                        // currently selected.
                        styleTask.service.applyTextStyle(styleTask.service.selectedTextView, style.styleValue);
                        break;
                    }
                case 6:
                    {
                        NotesManager notesManager = (NotesManager) target;
                        NotesManager.NoteItem note = (NotesManager.NoteItem) argument;
                        // The time string is formatted on the thread running this task. Only the
                        // result, together with the note, is posted to the main looper as
                        // BackgroundTask type 3.
                        String timeStr = NotesManager.formatNoteTime(note);
                        new Handler(Looper.getMainLooper())
                                .post(new BackgroundTask(notesManager, 3, note, timeStr));
                        break;
                    }
                default:
                    {
                        TimerFadeOutListener timerTask = (TimerFadeOutListener) target;
                        View targetView = (View) argument;
                        // Removal errors are swallowed, so a view that is already gone does not
                        // make run() throw.
                        try {
                            timerTask.timerManager.windowManager.removeView(targetView);
                        } catch (Exception ignored) {
                        }
                        break;
                    }
        }
    }
}
