/*
 * Applies the timer opacity seek bar. Moves made by the user update the percent label, store
 * timer_alpha, and re-apply opacity to the timer window and to the record sheet when either is
 * open.
 */
package com.welsarex.miu.service;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welsarex.miu.util.FloatWindowUtils;

class TimerAlphaSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final TimerManager timerManager2;
    public final TextView textView;
    public final SharedPreferences prefs;

    public TimerAlphaSeekListener(TimerManager timerManager2, TextView textView, SharedPreferences prefs) {
        this.timerManager2 = timerManager2;
        this.textView = textView;
        this.prefs = prefs;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set from code is ignored, so giving the bar its initial value writes nothing.
        if (fromUser) {
            unnamed.MathStringUtil.setIntTextWithSuffix(progress, "%", this.textView);
            unnamed.CommonUtils.putIntPref(this.prefs, "timer_alpha", progress);
            View floatView = this.timerManager2.floatView;
            if (floatView != null) {
                // applyAlpha takes no value: it reads timer_alpha from the AppSettings
                // preferences, so it reflects this move only once the preference holds it.
                this.timerManager2.applyAlpha(floatView);
            }
            View recordSheet = FloatWindowUtils.getFloatView("timerRecordSheet");
            if (recordSheet != null) {
                this.timerManager2.applyAlpha(recordSheet);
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
