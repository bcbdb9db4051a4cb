package com.welsarex.miu.view;

import android.app.Activity;
import android.view.HapticFeedbackConstants;
import android.view.animation.DecelerateInterpolator;

import com.welsarex.miu.R;
import com.welsarex.miu.util.InAppToastUtil;

import unnamed.UiRunnable;

/** Long press of the drawing toolbar: unlocks dragging it to another dock. */
public final class ToolbarDragUnlockRunnable implements Runnable {

    public final BrowserDrawingToolbar this$0;

    public ToolbarDragUnlockRunnable(BrowserDrawingToolbar toolbar) {
        this.this$0 = toolbar;
    }

    @Override
    public void run() {
        BrowserDrawingToolbar toolbar = this.this$0;
        // Runs 350 ms after touch down unless the finger moved past the touch slop first.
        // Setting longPressed only unlocks dragging; the drag itself starts on the next move
        // beyond the slop.
        toolbar.longPressed = true;
        toolbar.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        toolbar.animate().cancel();
        toolbar.animate().scaleX(1.06F).scaleY(1.06F).setDuration(110).setInterpolator(new DecelerateInterpolator()).withEndAction(new ToolbarShowRunnable(this)).start();
        // 长按解锁拖动时轻量提示
        if (toolbar.getContext() instanceof Activity) {
            Activity activity = (Activity) toolbar.getContext();
            String message = toolbar.getContext().getString(R.string.browser_paint_drag_unlocked);
            final int duration = InAppToastUtil.LENGTH_SHORT;
            if (activity != null && !activity.isFinishing()) InAppToastUtil.runOnMainThread(new UiRunnable(activity, message, 2000, 11));
        }
        // Shows the drop zones right away with the current dock's zone active, before any
        // movement.
        toolbar.dropZone = BrowserDrawingToolbar.dockSideToZone(toolbar.dockSide);
        toolbar.updateDropZones();
    }
}
