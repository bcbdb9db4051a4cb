/*
 * Receives the result of a NetworkTimeUtil request and stores it in TimerManager. It clears
 * isSyncingTime so that applyMode and showFloatWindow may send another request.
 */
package com.welsarex.miu.service;

import com.welsarex.miu.util.NetworkTimeUtil;

class TimeSyncCallback implements NetworkTimeUtil.TimeCalibrationCallback {
    public final TimerManager timerManager;

    public TimeSyncCallback(TimerManager timerManager) {
        this.timerManager = timerManager;
    }

    @Override
    public final void onFailed() {
        TimerManager timerManager = this.timerManager;
        timerManager.isSyncingTime = false;
        // On failure the offset returns to 0, so displayed times follow the device clock.
        timerManager.networkTimeOffset = 0;
    }

    @Override
    public final void onCalibrated(long offset) {
        TimerManager timerManager = this.timerManager;
        timerManager.isSyncingTime = false;
        timerManager.networkTimeOffset = offset;
        // Redraws at once rather than waiting for the next tick.
        if (timerManager.isCurrentTimeMode && timerManager.timerText != null) {
            timerManager.refreshCurrentTime();
        }
    }
}
