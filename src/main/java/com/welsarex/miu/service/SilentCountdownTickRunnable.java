/*
 * A countdown tick like CountdownTickRunnable, but with a quieter finish: at zero it only stops
 * timing and restores the start icon, with no vibration, dialog or toast. The start icon is left
 * alone in current-time mode.
 */
package com.welsarex.miu.service;

import android.widget.ImageView;

import com.welsarex.miu.R;

class SilentCountdownTickRunnable implements Runnable {
    public final TimerManager timerManager;
    public final long intervalMillis;

    public SilentCountdownTickRunnable(TimerManager timerManager, long intervalMillis) {
        this.timerManager = timerManager;
        this.intervalMillis = intervalMillis;
    }

    @Override
    public final void run() {
        TimerManager timerManager = this.timerManager;
        // Wall-clock path, used when startCountdown recorded a start time; remainingSeconds is the
        // floor of the milliseconds left.
        if (timerManager.showHundredths && timerManager.countdownStartMillis > 0) {
            long now = System.currentTimeMillis();
            long elapsed = now - timerManager.countdownStartMillis;
            long totalMillis = Math.max(0, timerManager.countdownTargetMillis - elapsed);
            timerManager.remainingSeconds = totalMillis / 1000;
            if (totalMillis > 0) {
                timerManager.updateTimeText(timerManager.remainingSeconds);
                timerManager.countdownHandler.postDelayed(this, this.intervalMillis);
            } else {
                timerManager.updateTimeText(0);
                timerManager.stopTiming();
                if (timerManager.floatView != null) {
                    ImageView btnStart = timerManager.floatView.findViewById(R.id.btn_start_timing);
                    if (btnStart != null && !timerManager.isCurrentTimeMode) {
                        btnStart.setImageResource(R.drawable.ic_timer_start_theme);
                    }
                }
            }
        } else if (timerManager.remainingSeconds > 0) {
            // Decrements before showing, so from 3 the ticks show 2, 1 and 0, and the fourth run
            // reaches the stop branch.
            timerManager.remainingSeconds--;
            timerManager.updateTimeText(timerManager.remainingSeconds);
            timerManager.countdownHandler.postDelayed(this, this.intervalMillis);
        } else {
            timerManager.updateTimeText(0);
            timerManager.stopTiming();
            if (timerManager.floatView != null) {
                ImageView btnStart = timerManager.floatView.findViewById(R.id.btn_start_timing);
                if (btnStart != null && !timerManager.isCurrentTimeMode) {
                    btnStart.setImageResource(R.drawable.ic_timer_start_theme);
                }
            }
        }
    }
}
