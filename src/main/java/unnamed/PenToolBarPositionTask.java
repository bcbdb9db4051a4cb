/*
 * Places the floating pen toolbar once its view has been laid out, then reveals it and restores
 * which tools look selected. Mode 0 is the first attempt: if the view still reports no size, it
 * reposts itself in mode 1 after 100 ms. Any non-zero mode repeats the work once but returns
 * silently if the size is still unknown, so there is a single retry. Placement comes from
 * following the ball, from a restored position or from a default spot, and the layout is then
 * pushed to the WindowManager. The toolbar is faded in or kept hidden according to
 * penToolBarHidden, and each selected-tool flag refreshes that tool.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.welsarex.miu.service.FloatingBallService;

public final class PenToolBarPositionTask implements Runnable {

    public final FloatingBallService service;
    /**
     * The three selection flags are carried into the retry task, so the delayed run refreshes the
     * same tools.
     */
    public final boolean penSelected;
    public final boolean highlighterSelected;
    public final boolean eraserSelected;
    public final int mode;

    public PenToolBarPositionTask(FloatingBallService service, boolean penSelected, boolean highlighterSelected, boolean eraserSelected, int mode) {
        this.mode = mode;
        this.service = service;
        this.penSelected = penSelected;
        this.highlighterSelected = highlighterSelected;
        this.eraserSelected = eraserSelected;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        if (mode == 0) {
            FloatingBallService service = this.service;
            boolean penSelected = this.penSelected;
            boolean highlighterSelected = this.highlighterSelected;
            boolean eraserSelected = this.eraserSelected;
            Context context = FloatingBallService.context;
            try {
                // All three objects are required; without any one of them the task logs and gives
                // up with no retry.
                if (service.penToolBarView == null || service.penToolBarParams == null || service.windowManager == null) {
                    Log.e("FloatingBallService", "showPenToolBar post: 关键对象为 null，无法调整位置");
                    return;
                }
                try {
                    int width = service.penToolBarView.getWidth();
                    int height = service.penToolBarView.getHeight();
                    // Width and height read 0 until the view is measured, which is why placement
                    // waits for a positive size.
                    if (width <= 0 || height <= 0) {
                        Log.w("FloatingBallService", "showPenToolBar post: 工具栏尺寸无效，延迟重试");
                        // The retry carries the same flags with mode 1, which never schedules a
                        // further retry.
                        service.penToolBarView.postDelayed(new PenToolBarPositionTask(service, penSelected, highlighterSelected, eraserSelected, 1), 100);
                        return;
                    }
                    // Following the ball or a restored position means no default placement is needed
                    boolean positionApplied = true;
                    if (service.toolBarFollowsBall) {
                        service.updatePenToolBarPosition(false);
                    } else {
                        // A false result from restorePenToolBarPosition falls through to the
                        // default placement below.
                        positionApplied = service.restorePenToolBarPosition();
                    }
                    if (!positionApplied) {
                        if (service.penToolBarVertical) {
                            // Vertical default is 10 dp from the left edge, centred vertically: a
                            // 2000 px screen and a 600 px tall toolbar give y = 1000 - 300 = 700.
                            service.penToolBarParams.x = service.dpToPx(10);
                            service.penToolBarParams.y = (service.getScreenHeight() / 2) - (height / 2);
                        } else {
                            // Horizontal default is centred across the screen: a 1080 px screen
                            // and a 400 px wide toolbar give x = 540 - 200 = 340.
                            service.penToolBarParams.x = (service.getScreenWidth() / 2) - (width / 2);
                            service.penToolBarParams.y = service.getPenToolBarDefaultY();
                        }
                    }
                    service.windowManager.updateViewLayout(service.penToolBarView, service.penToolBarParams);
                } catch (Exception e) {
                    Log.e("FloatingBallService", "showPenToolBar post 定位异常（继续渐显）", e);
                }
                if (service.penToolBarHidden) {
                    // 8 is View.GONE, and alpha is also set to 0, so the toolbar stays fully
                    // hidden.
                    service.setPenToolBarVisibility(8);
                    service.setPenToolBarAlpha(0.0f);
                } else {
                    service.fadeInPenToolBar();
                }
                try {
                    if (penSelected) {
                        service.refreshPenSelection();
                    }
                    if (highlighterSelected) {
                        service.refreshHighlighterSelection();
                    }
                    if (eraserSelected) {
                        service.refreshEraserSelection();
                    }
                    // Runs whatever the flags are, after the single-tool refreshes.
                    service.refreshToolBarSelection();
                } catch (Exception e2) {
                    Log.e("FloatingBallService", "showPenToolBar post 选中态刷新异常", e2);
                }
                if (service.penToolBarView != null) {
                    // Posted only from mode 0; the retry path never posts this task.
                    service.penToolBarView.post(new ServiceRunnable(service, 3));
                }
            } catch (Exception e3) {
                Log.e("FloatingBallService", "showPenToolBar post 回调异常", e3);
            }
        } else {
            FloatingBallService service = this.service;
            Context context = FloatingBallService.context;
            try {
                // Unlike mode 0, a missing object or an unknown size here ends the task silently,
                // and one try block covers placement and reveal, so a layout failure also skips
                // fading in and the selection refresh.
                if (service.penToolBarView != null && service.penToolBarParams != null && service.windowManager != null) {
                    int width = service.penToolBarView.getWidth();
                    int height = service.penToolBarView.getHeight();
                    if (width <= 0 || height <= 0) {
                        return;
                    }
                    boolean positionApplied = true;
                    if (service.toolBarFollowsBall) {
                        service.updatePenToolBarPosition(false);
                    } else {
                        positionApplied = service.restorePenToolBarPosition();
                    }
                    if (!positionApplied) {
                        if (service.penToolBarVertical) {
                            service.penToolBarParams.x = service.dpToPx(10);
                            service.penToolBarParams.y = (service.getScreenHeight() / 2) - (height / 2);
                        } else {
                            service.penToolBarParams.x = (service.getScreenWidth() / 2) - (width / 2);
                            service.penToolBarParams.y = service.getPenToolBarDefaultY();
                        }
                    }
                    service.windowManager.updateViewLayout(service.penToolBarView, service.penToolBarParams);
                    if (service.penToolBarHidden) {
                        service.setPenToolBarVisibility(8);
                        service.setPenToolBarAlpha(0.0f);
                    } else {
                        service.fadeInPenToolBar();
                    }
                    try {
                        if (this.penSelected) {
                            service.refreshPenSelection();
                        }
                        if (this.highlighterSelected) {
                            service.refreshHighlighterSelection();
                        }
                        if (this.eraserSelected) {
                            service.refreshEraserSelection();
                        }
                        service.refreshToolBarSelection();
                    } catch (Exception e6) {
                        Log.e("FloatingBallService", "showPenToolBar 延迟重试选中态刷新异常", e6);
                    }
                }
            } catch (Exception e7) {
                Log.e("FloatingBallService", "showPenToolBar post 延迟重试失败", e7);
            }
        }
    }
}
