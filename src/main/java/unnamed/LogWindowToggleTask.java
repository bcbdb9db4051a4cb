/*
 * Shows or hides a floating log overlay window owned by LogWindowUtil. Mode 0 attaches the window
 * and marks util.visible; any other mode removes the window and drops the view. Both modes read
 * and write util's visible, logWindow and layoutParams, so they act as a pair on that shared
 * state.
 */
package unnamed;

import android.graphics.PixelFormat;
import android.util.Log;
import android.view.WindowManager;

import com.welsarex.miu.util.LogWindowUtil;
import com.welsarex.miu.view.LogWindowView;

public final class LogWindowToggleTask implements Runnable {
    public final int mode;
    public final LogWindowUtil util;

    public LogWindowToggleTask(LogWindowUtil util, int mode) {
        this.mode = mode;
        this.util = util;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                if (!this.util.visible) {
                    // The view is created only when none exists; because hiding sets logWindow to
                    // null, each show after a hide builds a fresh view.
                    if (this.util.logWindow == null) {
                        LogWindowView view = new LogWindowView(this.util.context);
                        view.logCount = 0;
                        view.dragging = false;
                        view.touchStartX = 0;
                        view.touchStartY = 0;
                        view.setupViews();
                        this.util.logWindow = view;
                    }
                    this.util.logWindow.setWindowMoveListener(new SingleTargetCallback(this.util, 11));

                    try {
                        // The params are built once and reused on later shows: a 920×820 px
                        // overlay at (50, 50). The overlay type needs the draw-over-other-apps
                        // permission, and FLAG_NOT_FOCUSABLE leaves key input with other windows.
                        if (this.util.layoutParams == null) {
                            this.util.layoutParams = new WindowManager.LayoutParams();
                            this.util.layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

                            this.util.layoutParams.format = PixelFormat.RGBA_8888;
                            this.util.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                            this.util.layoutParams.width = 920;
                            this.util.layoutParams.height = 820;
                            this.util.layoutParams.x = 50;
                            this.util.layoutParams.y = 50;
                        }
                        this.util.windowManager.addView(this.util.logWindow, this.util.layoutParams);
                        // visible becomes true only after addView succeeds; if addView fails,
                        // visible stays false and the error is logged.
                        this.util.visible = true;
                        this.util.handler.post(new DispatchRunnable(this.util, 15, "[日志窗口已启动]", LogWindowUtil.LogLevel.INFO));
                    } catch (Exception e) {
                        Log.e("LogWindowUtil", "显示日志窗口失败: " + e.getMessage());
                    }
                }
                break;
            default:
                if (this.util.visible && this.util.logWindow != null) {
                    try {
                        this.util.windowManager.removeView(this.util.logWindow);
                        // If removeView throws, visible stays true and logWindow is kept.
                        this.util.visible = false;
                        this.util.logWindow = null;
                    } catch (Exception e) {
                        Log.e("LogWindowUtil", "隐藏日志窗口失败: " + e.getMessage());
                    }
                }
                break;
        }
    }
}
