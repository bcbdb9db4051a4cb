/*
 * Finishes a pre-draw wait for a floating view: removes the pre-draw listener, optionally clamps
 * the TimerManager floating window position to the display, then runs onDone. The one-element
 * doneFlag array is shared by reference, so repeated runs, or other holders of the same array,
 * cause the work to happen once.
 */
package unnamed;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.welsarex.miu.service.FadeSwapRunnable;
import com.welsarex.miu.service.TimerManager;

public final class PreDrawPositionTask
implements Runnable {
    public final View view;
    public final ViewTreeObserver.OnPreDrawListener preDrawListener;
    public final boolean centerInWindow;
    public final FadeSwapRunnable onDone;
    public final TimerManager timerManager;
    public final boolean[] doneFlag;

    public PreDrawPositionTask(TimerManager timerManager, boolean[] blArray, View view, ViewTreeObserver.OnPreDrawListener onPreDrawListener, boolean centerInWindow, FadeSwapRunnable onDone) {
        this.timerManager = timerManager;
        this.doneFlag = blArray;
        this.view = view;
        this.preDrawListener = onPreDrawListener;
        this.centerInWindow = centerInWindow;
        this.onDone = onDone;
    }

    @Override
    public final void run() {
        // The flag is set before any work, so a second run returns here.
        if (this.doneFlag[0]) {
            return;
        }
        this.doneFlag[0] = true;
        this.view.getViewTreeObserver().removeOnPreDrawListener(this.preDrawListener);
        if (this.centerInWindow) {
            TimerManager timerManager = this.timerManager;
            View view = this.view;
            // Size falls back from measured to laid-out size, then to 200 by 100 px, so a view
            // reporting 0 still gets a usable size.
            int n = CommonUtils.measureViewWidth(0, 0, View.MeasureSpec.makeMeasureSpec(0, 0), this.view);
            int n2 = this.view.getMeasuredHeight();
            if (n <= 0) {
                n = view.getWidth();
            }
            if (n2 <= 0) {
                n2 = view.getHeight();
            }
            if (n <= 0) {
                n = 200;
            }
            if (n2 <= 0) {
                n2 = 100;
            }
            DisplayMetrics displayMetrics = new DisplayMetrics();
            timerManager.windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            int n3 = displayMetrics.widthPixels;
            int n4 = displayMetrics.heightPixels;
            WindowManager.LayoutParams floatParams = timerManager.floatParams;
            // Each axis is clamped with MathStringUtil.clampOffset against the display size in
            // pixels and the current offset.
            floatParams.x = MathStringUtil.clampOffset(n3, n, floatParams.x, 0);
            WindowManager.LayoutParams floatParams2 = timerManager.floatParams;
            floatParams2.y = MathStringUtil.clampOffset(n4, n2, floatParams2.y, 0);
            try {
                timerManager.windowManager.updateViewLayout(view, timerManager.floatParams);
            }
            catch (Exception exception) {
                // the view may already be detached from the window
            }
        }
        // onDone runs whether or not repositioning was asked for or succeeded.
        this.onDone.run();
    }
}
