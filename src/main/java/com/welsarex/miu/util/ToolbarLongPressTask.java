/*
 * Runs on a toolbar long press: it marks the drag touch listener to ignore settings, then reads
 * toolbar_move_method from "AppSettings". Only when that preference is true does it show a
 * one-second overlay hint and give long-press haptic feedback.
 */
package com.welsarex.miu.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.HapticFeedbackConstants;
import android.view.View;

import com.welsarex.miu.R;

public final class ToolbarLongPressTask implements Runnable{
    public final DraggableWindowTouchListener touchListener;
    public final View view;

    public ToolbarLongPressTask(DraggableWindowTouchListener touchListener, View view) {
        this.touchListener = touchListener;
        this.view = view;
    }

    @Override
    public final void run() {
        // Set before the preference check, so the listener flag changes on every long press, even
        // when the move method is off.
        touchListener.ignoreSettings = true;

        Context context = view.getContext();
        SharedPreferences preferences = context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        boolean moveMethod = preferences.getBoolean("toolbar_move_method", false);

        // The preference defaults to false, so without a saved value the task gives no hint and no
        // haptic feedback.
        if (!moveMethod) {
            return;
        }

        OverlayToastUtil.showOverlayToast(
                context,
                context.getString(R.string.toolbar_move_long_press_hint),
                1000
        );
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
    }
}
