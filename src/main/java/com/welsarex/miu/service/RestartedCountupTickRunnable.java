/*
 * A count-up tick with the same rules as CountupTickRunnable. In hundredths mode with a start time
 * it recomputes elapsedSeconds from the wall clock, otherwise it adds one second. It then shows
 * the value and re-posts itself on countupHandler.
 */
package com.welsarex.miu.service;

class RestartedCountupTickRunnable implements Runnable {
    public final TimerManager timerManager;
    public final long intervalMillis;

    public RestartedCountupTickRunnable(TimerManager timerManager, long intervalMillis) {
        this.timerManager = timerManager;
        this.intervalMillis = intervalMillis;
    }

    @Override
    public final void run() {
        TimerManager timerManager = this.timerManager;
        if (timerManager.showHundredths && timerManager.countupStartMillis > 0) {
            long now = System.currentTimeMillis();
            timerManager.elapsedSeconds = (now - timerManager.countupStartMillis) / 1000;
            timerManager.updateTimeText(timerManager.elapsedSeconds);
            timerManager.countupHandler.postDelayed(this, this.intervalMillis);
            // Returning here skips the per-second increment below.
            return;
        }
        timerManager.elapsedSeconds++;
        timerManager.updateTimeText(timerManager.elapsedSeconds);
        timerManager.countupHandler.postDelayed(this, this.intervalMillis);
    }
}
