/*
 * Drives a countdown on the timer window one tick at a time, re-posting itself on TimerManager's
 * countdownHandler until no time is left. With showHundredths and a recorded start time, it
 * derives the remaining time from the wall clock. Otherwise it counts remainingSeconds down by one
 * per tick. At zero it stops timing, shows the start icon again, vibrates, and raises a finished
 * dialog and an overlay toast. startCountdown creates it with a 10 ms or 1000 ms interval and
 * posts the first run at once.
 */
package com.welsarex.miu.service;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;

import com.welsarex.miu.R;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.OverlayToastUtil;

class CountdownTickRunnable implements Runnable {
    public final TimerManager timerManager;
    /**
     * Delay between runs, fixed at construction, so a later change to showHundredths does not
     * change the tick rate of an instance that is already running.
     */
    public final long intervalMillis;

    public CountdownTickRunnable(TimerManager timerManager, long intervalMillis) {
        this.timerManager = timerManager;
        this.intervalMillis = intervalMillis;
    }

    @Override
    public final void run() {
        TimerManager timerManager = this.timerManager;
        Handler handler = timerManager.countdownHandler;
        android.os.Vibrator vibrator = timerManager.vibrator;
        Context context = timerManager.service;
        // Wall-clock path. countdownStartMillis is only set by startCountdown in hundredths mode,
        // so a value of 0 sends ticks to the per-second branch. Example: a 60000 ms target with
        // 12345 ms elapsed leaves 47655 ms, so remainingSeconds is 47.
        if (timerManager.showHundredths && timerManager.countdownStartMillis > 0) {
            long now = System.currentTimeMillis();
            long elapsed = now - timerManager.countdownStartMillis;
            long totalMillis = Math.max(0, timerManager.countdownTargetMillis - elapsed);
            timerManager.remainingSeconds = totalMillis / 1000;
            if (totalMillis > 0) {
                timerManager.updateTimeText(timerManager.remainingSeconds);
                handler.postDelayed(this, this.intervalMillis);
            } else {
                timerManager.updateTimeText(0);
                // In countdown mode, stopTiming's reset sets remainingSeconds back to
                // countdownDuration and redraws it when it is above 0. The zero drawn just before
                // is therefore replaced by the full duration.
                timerManager.stopTiming();
                if (timerManager.floatView != null) {
                    ImageView btnStart = timerManager.floatView.findViewById(R.id.btn_start_timing);
                    if (btnStart != null) {
                        btnStart.setImageResource(R.drawable.ic_timer_start_theme);
                    }
                }
                if (vibrator != null && vibrator.hasVibrator()) {
                    // Three 200 ms pulses 100 ms apart with no initial delay; the -1 repeat index
                    // plays the pattern once.
                    long[] pattern = {0, 200, 100, 200, 100, 200};
                    vibrator.vibrate(pattern, -1);
                }
                FloatWindowUtils.showGeneralDialog(context, "CountdownFinished",
                        context.getString(R.string.timer_countdown_finished_title),
                        context.getString(R.string.timer_countdown_finished_message),
                        null,
                        context.getString(R.string.confirm),
                        null);
                OverlayToastUtil.showOverlayToast(context,
                        context.getString(R.string.timer_countdown_finished_title), 2000);
            }
        } else if (timerManager.remainingSeconds > 0) {
            timerManager.updateTimeText(timerManager.remainingSeconds);
            timerManager.remainingSeconds--;
            handler.postDelayed(this, this.intervalMillis);
        } else {
            timerManager.updateTimeText(0);
            timerManager.stopTiming();
            if (timerManager.floatView != null) {
                ImageView btnStart = timerManager.floatView.findViewById(R.id.btn_start_timing);
                if (btnStart != null) {
                    btnStart.setImageResource(R.drawable.ic_timer_start_theme);
                }
            }
            if (vibrator != null && vibrator.hasVibrator()) {
                long[] pattern = {0, 200, 100, 200, 100, 200};
                vibrator.vibrate(pattern, -1);
            }
            FloatWindowUtils.showGeneralDialog(context, "CountdownFinished",
                    context.getString(R.string.timer_countdown_finished_title),
                    context.getString(R.string.timer_countdown_finished_message),
                    null,
                    context.getString(R.string.confirm), null);
            OverlayToastUtil.showOverlayToast(context,
                    context.getString(R.string.timer_countdown_finished_title), 2000);
        }
    }
}
