package com.welsarex.miu.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Locale;

/**
 * Keeps the recording window in step with ScreenRecordService: the started, paused-by-screen-off
 * and finished broadcasts set the service's recording flags and controls, and run() is the
 * window's timer (the service's recordTimerRunnable), one tick a second while recording.
 */
public final class RecordStateReceiver extends BroadcastReceiver implements Runnable {
    public final FloatingBallService service;

    public RecordStateReceiver(FloatingBallService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        FloatingBallService service = this.service;
        String action = intent.getAction();
        service.recordHandler.removeCallbacks(this);
        if ("com.welsarex.miu.ACTION_SCREEN_RECORD_STARTED".equals(action)) {
            // Sent after a start or a resume; a start that failed leaves recording false.
            service.isRecording = ScreenRecordService.recording;
            service.isScreenRecording = ScreenRecordService.recording || ScreenRecordService.paused;
            if (service.isRecording) {
                service.recordHandler.postDelayed(this, 1000L);
                // The front camera joins the recording when its setting ("switch_camera") is on.
                if (service.getSharedPreferences("AppSettings", Context.MODE_PRIVATE).getBoolean("switch_camera", false)) {
                    FrontCameraOverlayManager.getInstance().startFrontCamera(service);
                }
            }
        } else if ("com.welsarex.miu.ACTION_SCREEN_RECORD_PAUSED_BY_SCREEN_OFF".equals(action)) {
            // The session stays open: the record button stops it, the toggle resumes it.
            service.isRecording = false;
        } else {
            service.isRecording = false;
            service.isScreenRecording = false;
            service.recordSeconds = 0;
            FrontCameraOverlayManager.getInstance().stopFrontCamera();
        }
        service.updateRecordState();
    }

    @Override
    public final void run() {
        FloatingBallService service = this.service;
        service.recordSeconds++;
        if (service.recordTimerText != null) {
            service.recordTimerText.setText(String.format(Locale.US, "%02d:%02d", service.recordSeconds / 60, service.recordSeconds % 60));
        }
        service.recordHandler.postDelayed(this, 1000L);
    }
}
