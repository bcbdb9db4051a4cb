/*
 * Shows a live current-time preview in the mode chooser's text view, using the device clock plus
 * networkTimeOffset. It re-posts itself on clockHandler until updateModeSelection, applyMode or
 * startCountup removes it.
 */
package com.welsarex.miu.service;

import android.widget.TextView;

class ModalClockRunnable implements Runnable {
    public final TimerManager timerManager;
    public final TextView tvCountupTime;

    public ModalClockRunnable(TimerManager timerManager, TextView tvCountupTime) {
        this.timerManager = timerManager;
        this.tvCountupTime = tvCountupTime;
    }

    @Override
    public final void run() {
        long currentTime = System.currentTimeMillis() + this.timerManager.networkTimeOffset;
        java.util.Date date = new java.util.Date(currentTime);
        long ms = date.getTime() % 1000;
        // Hundredths come from the millisecond part: a time of 12:34:56.789 gives 78, shown as
        // 12:34:56.78.
        int ms100 = (int) ((ms % 1000) / 10);
        String baseTime = new java.text.SimpleDateFormat("HH:mm:ss",
                java.util.Locale.getDefault()).format(date);
        String formattedTime = this.timerManager.showHundredths
                ? String.format("%s.%02d", baseTime, ms100)
                : new java.text.SimpleDateFormat("HH:mm:ss", java.util.Locale.getDefault()).format(date);
        this.tvCountupTime.setText(formattedTime);
        long updateInterval = this.timerManager.showHundredths ? 10 : 1000;
        this.timerManager.clockHandler.postDelayed(this, updateInterval);
    }
}
