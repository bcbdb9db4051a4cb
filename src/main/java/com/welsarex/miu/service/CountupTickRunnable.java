/*
 * Advances the count-up display on countupHandler, re-posting itself every intervalMillis. In
 * hundredths mode with a start time, elapsedSeconds comes from the wall clock; otherwise it grows
 * by one per tick.
 */
package com.welsarex.miu.service;

import android.os.Handler;

class CountupTickRunnable implements Runnable {
    public final TimerManager timerManager;
    public final long intervalMillis;

    public CountupTickRunnable(TimerManager timerManager, long intervalMillis) {
        this.timerManager = timerManager;
        this.intervalMillis = intervalMillis;
    }

    @Override
    public final void run() {
        TimerManager timerManager = this.timerManager;
        Handler handler = timerManager.countupHandler;
        if (timerManager.showHundredths && timerManager.countupStartMillis > 0) {
            long now = System.currentTimeMillis();
            timerManager.elapsedSeconds = (now - timerManager.countupStartMillis) / 1000;
            timerManager.updateTimeText(timerManager.elapsedSeconds);
            handler.postDelayed(this, this.intervalMillis);
        } else {
            // The increment comes before the display, so the first run, which startCountup posts
            // immediately, already shows 00:00:01.
            timerManager.elapsedSeconds++;
            timerManager.updateTimeText(timerManager.elapsedSeconds);
            handler.postDelayed(this, this.intervalMillis);
        }
    }
}
