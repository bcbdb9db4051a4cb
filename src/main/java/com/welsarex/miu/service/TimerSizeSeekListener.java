/*
 * Applies the timer size seek bar. Each move by the user stores timer_size as a percent and
 * rescales the open timer window with the scaling method for its current layout.
 */
package com.welsarex.miu.service;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

class TimerSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final TimerManager timerManager;
    public final TextView textView;
    public final SharedPreferences prefs;

    public TimerSizeSeekListener(TimerManager timerManager, TextView textView, SharedPreferences prefs) {
        this.timerManager = timerManager;
        this.textView = textView;
        this.prefs = prefs;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // The seek bar starts at 50 percent
            int sizePercent = progress + 50;
            unnamed.MathStringUtil.setIntTextWithSuffix(sizePercent, "%", this.textView);
            unnamed.CommonUtils.putIntPref(this.prefs, "timer_size", sizePercent);
            TimerManager timerManager = this.timerManager;
            View floatView = timerManager.floatView;
            if (floatView != null) {
                // Each scale method returns early when isBallMode does not match its layout, so
                // the choice must follow the flag.
                if (timerManager.isBallMode) {
                    timerManager.applyBallScale(floatView);
                } else {
                    timerManager.applyCardScale(floatView);
                }
                // Re-measures with unbounded specs so the measured width and height follow the new
                // dimensions; the window layout itself is not updated here.
                timerManager.floatView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
