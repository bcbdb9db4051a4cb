/*
 * Keeps the timer window showing the current time through refreshCurrentTime, re-posting itself
 * until the window text, the handler or current-time mode is gone.
 */
package com.welsarex.miu.service;

class CurrentTimeTickRunnable implements Runnable {
    public final TimerManager timerManager;

    public CurrentTimeTickRunnable(TimerManager timerManager) {
        this.timerManager = timerManager;
    }

    @Override
    public final void run() {
        if (this.timerManager.timerText == null || this.timerManager.currentTimeHandler == null
                || !this.timerManager.isCurrentTimeMode) {
            return;
        }
        this.timerManager.refreshCurrentTime();
        // Hundredths are only shown on the card, so the ball refreshes once a second.
        long updateInterval = this.timerManager.showHundredths && !this.timerManager.isBallMode ? 10 : 1000;
        this.timerManager.currentTimeHandler.postDelayed(this, updateInterval);
    }
}
