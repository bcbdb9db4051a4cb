/*
 * Runs once, just before the first draw of the view added by toggleBallMode. For the card layout
 * it fits the window position to the screen using the view's size; in either layout it then posts
 * the fade swap. The one-element drawDone array is shared with the task toggleBallMode schedules
 * 500 ms later, and setting it keeps this listener from repeating.
 */
package com.welsarex.miu.service;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

class TimerSwapPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final TimerManager timerManager;
    public final boolean[] drawDone;
    public final View v;
    public final boolean isCardMode;
    public final FadeSwapRunnable fadeSwap;

    public TimerSwapPreDrawListener(TimerManager timerManager, boolean[] drawDone, View v, boolean isCardMode,
                          FadeSwapRunnable fadeSwap) {
        this.timerManager = timerManager;
        this.drawDone = drawDone;
        this.v = v;
        this.isCardMode = isCardMode;
        this.fadeSwap = fadeSwap;
    }

    @Override
    public final boolean onPreDraw() {
        if (!drawDone[0]) {
            drawDone[0] = true;
            // Removed at once so later frames do not repeat the work.
            v.getViewTreeObserver().removeOnPreDrawListener(this);
            if (isCardMode) {
                int fixedWidth = unnamed.CommonUtils.measureViewWidth(0, 0,
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        v);
                int fixedHeight = v.getMeasuredHeight();
                // Size falls back from measured to laid-out values and finally to 200 by 100 px,
                // so the position is never computed from a zero size.
                if (fixedWidth <= 0) {
                    fixedWidth = v.getWidth();
                }
                if (fixedHeight <= 0) {
                    fixedHeight = v.getHeight();
                }
                if (fixedWidth <= 0) {
                    fixedWidth = 200;
                }
                if (fixedHeight <= 0) {
                    fixedHeight = 100;
                }
                DisplayMetrics dm = new DisplayMetrics();
                timerManager.windowManager.getDefaultDisplay().getMetrics(dm);
                int clampScreenWidth = dm.widthPixels;
                int clampScreenHeight = dm.heightPixels;
                WindowManager.LayoutParams floatParams = timerManager.floatParams;
                floatParams.x = unnamed.MathStringUtil.clampOffset(clampScreenWidth, fixedWidth, floatParams.x, 0);
                floatParams = timerManager.floatParams;
                floatParams.y = unnamed.MathStringUtil.clampOffset(clampScreenHeight, fixedHeight, floatParams.y, 0);
                // A failing updateViewLayout is ignored, and the fade is still posted.
                try {
                    timerManager.windowManager.updateViewLayout(v, timerManager.floatParams);
                } catch (Exception e) {
                }
            }
            v.post(fadeSwap);
        }
        // Returning true lets the current frame draw.
        return true;
    }
}
