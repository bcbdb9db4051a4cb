/*
 * Runs one of several deferred jobs on the floating-ball service, picked by the task type given at
 * construction. Type 0 closes the drawing canvas, type 1 dims the border button when the fade
 * setting is on, and every other type refreshes the toolbar state. The runnable keeps no state
 * beyond the service reference and the type, and all of its effects go through that service's
 * fields and methods. It must therefore run on the thread that owns those views.
 */
package com.welsarex.miu.service;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.welsarex.miu.R;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.OverlayToastUtil;

/** 悬浮球相关的任务 */
public final class FloatingBallTaskRunnable implements Runnable {

    /**
     * Selects the branch in run(): 0, 1, or any other value, which always leads to the toolbar
     * refresh.
     */
    public final int taskType;
    public final FloatingBallService service;

    public FloatingBallTaskRunnable(FloatingBallService service, int taskType) {
        this.taskType = taskType;
        this.service = service;
    }

    @Override
    public final void run() {
        // 按任务类型执行不同逻辑
        switch (taskType) {
            // The insert-options and lasso menu windows are removed first so no floating menu
            // outlives the canvas; the canvas then either closes at once or fades out.
            case 0:
                {
                    // 关闭画布
                    FloatWindowUtils.removeFloatView("insert_options");
                    FloatWindowUtils.removeFloatView("lasso_selection_menu");
                    // A pending skip request closes the canvas immediately with no fade. The flag
                    // is cleared right after, so only this one close skips the animation.
                    if (service.skipCloseAnimation) {
                        service.closeCanvas(true);
                        service.skipCloseAnimation = false;
                    } else {
                        View drawingView = service.drawingView;
                        // The fade runs only when the canvas exists and is visible; otherwise an
                        // 800 ms toast reports that it is already closed.
                        if (drawingView != null && drawingView.getVisibility() == View.VISIBLE) {
                            // 画布及其覆盖层一起淡出
                            ObjectAnimator animator =
                                    ObjectAnimator.ofFloat(service.drawingView, "alpha", 1.0f, 0.0f);
                            animator.setDuration(300);
                            animator.setInterpolator(new AccelerateDecelerateInterpolator());
                            View overlayView = service.canvasOverlayView;
                            ObjectAnimator overlayAnimator;
                            // The overlay fades alongside only if it is attached to a window and
                            // visible; otherwise overlayAnimator stays null and is skipped when
                            // starting.
                            if (overlayView != null
                                    && overlayView.getParent() != null
                                    && service.canvasOverlayView.getVisibility() == View.VISIBLE) {
                                overlayAnimator =
                                        ObjectAnimator.ofFloat(service.canvasOverlayView, "alpha", 1.0f, 0.0f);
                                overlayAnimator.setDuration(300);
                                overlayAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                            } else {
                                overlayAnimator = null;
                            }
                            // The hide listener is attached only to the canvas animator, so its
                            // work is driven by the canvas fade and not the overlay's. Both fades
                            // use 300 ms with the same interpolator, so they end together.
                            animator.addListener(new CanvasHideAnimatorListener(service));
                            animator.start();
                            if (overlayAnimator != null) {
                                overlayAnimator.start();
                            }
                        } else {
                            OverlayToastUtil.showOverlayToast(
                                    service.getApplicationContext(),
                                    service.getString(R.string.canvas_already_closed),
                                    800);
                        }
                    }
                    break;
                }
                case 1:
                    {
                        // 淡化边框按钮
                        android.content.SharedPreferences prefs =
                                        service.getSharedPreferences(
                                                "AppSettings", Context.MODE_PRIVATE);
                        // The fade defaults to off when the key was never stored, and in that case
                        // the task returns without touching the button.
                        boolean fadeBorderButton =
                                        prefs.getBoolean("switch_fade_border_button", false);
                        if (!fadeBorderButton) {
                            return;
                        }
                        if (service.borderButton != null
                                        && service.borderButton.getVisibility()
                                                == View.VISIBLE) {
                            // Cancelling the button's running animation stops an earlier alpha
                            // animation from competing with the new 1000 ms fade.
                            service.borderButton.animate().cancel();
                            // When a canvas is present, the fade is delegated to the drawing view
                            // together with a dimming listener. Without a canvas, only the button
                            // animates, down to alpha 0.2.
                            if (service.drawingView != null) {
                                service.drawingView.fadeBorder(
                                        1000, new BallDimAnimatorListener(service));
                            } else {
                                // 透明度渐变至0.2f
                                service.borderButton.animate().alpha(0.2f).setDuration(1000).start();
                            }
                        }
                    }
                    break;
                // Type 2 and any unlisted type both just refresh the toolbar.
                case 2:
                    {
                        service.refreshToolbarState();
                    }
                    break;
                default:
                    {
                        service.refreshToolbarState();
                    }
                    break;
        }
    }
}
