/*
 * Receives the outcome of a screen recording and restores the floating ball's idle recording UI in
 * both cases. It stops the front camera overlay, hides the timer, status and overlay views, shows
 * the record and side buttons with the record icon, and refreshes the record state. A saved file
 * then gets a toast with a view action that holds the file. A failure gets a plain toast with the
 * error text.
 */
package com.welsarex.miu.service;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsarex.miu.R;
import com.welsarex.miu.util.OverlayToastUtil;

import java.io.File;

class RecordingStopCallback implements ScreenRecordService.RecordCallback {
    public final FloatingBallService service;

    public RecordingStopCallback(FloatingBallService service, TextView tvTimer) {
        this.service = service;
        this.tvTimer = tvTimer;
    }

    @Override
    public void onRecordSaved(File file) {
        // 录制完成后关闭前置摄像头
        try {
            // The camera stop is wrapped so that an exception is only logged and the UI reset
            // below still runs.
            FrontCameraOverlayManager.getInstance().stopFrontCamera();
        } catch (Exception e) {
            Log.e("FloatingBallService", "Failed to stop front camera when recording completed", e);
        }
        if (tvTimer != null) {
            tvTimer.setVisibility(View.GONE);
        }
        // Each view is null-checked, so a missing view is skipped while the rest are still reset.
        ImageView recordButton = this.service.recordButton;
        if (recordButton != null) {
            recordButton.setVisibility(View.VISIBLE);
            this.service.recordButton.setImageResource(R.drawable.ic_rec_2);
        }
        View recordingStatusView = this.service.recordingStatusView;
        if (recordingStatusView != null) {
            recordingStatusView.setVisibility(View.GONE);
        }
        ImageView recordSideButton = this.service.recordSideButton;
        if (recordSideButton != null) {
            recordSideButton.setVisibility(View.VISIBLE);
        }
        View recordingOverlayView = this.service.recordingOverlayView;
        if (recordingOverlayView != null) {
            recordingOverlayView.setVisibility(View.GONE);
        }
        // The hint and drag icon, hidden while the merge text showed, come back with the idle state.
        this.service.updateRecordState();
        // The action toast stays for 3000 ms; its button is handled by an ActionClickListener
        // built with this callback, the number 6 and the saved file.
        OverlayToastUtil.showActionToast(this.service.getApplicationContext(), 
            this.service.getString(R.string.floating_ball_screen_recording_saved), 
            this.service.getString(R.string.view_video), 
            new ActionClickListener(this, 6, file), 
            3000);
    }

    @Override
    public void onRecordFailed(String error) {
        // Same camera stop and UI reset as onRecordSaved, so both outcomes leave the same idle
        // state.
        try {
            FrontCameraOverlayManager.getInstance().stopFrontCamera();
        } catch (Exception e) {
            Log.e("FloatingBallService", "Failed to stop front camera when recording failed", e);
        }
        if (tvTimer != null) {
            tvTimer.setVisibility(View.GONE);
        }
        ImageView recordButton = this.service.recordButton;
        if (recordButton != null) {
            recordButton.setVisibility(View.VISIBLE);
            this.service.recordButton.setImageResource(R.drawable.ic_rec_2);
        }
        View recordingStatusView = this.service.recordingStatusView;
        if (recordingStatusView != null) {
            recordingStatusView.setVisibility(View.GONE);
        }
        ImageView recordSideButton = this.service.recordSideButton;
        if (recordSideButton != null) {
            recordSideButton.setVisibility(View.VISIBLE);
        }
        View recordingOverlayView = this.service.recordingOverlayView;
        if (recordingOverlayView != null) {
            recordingOverlayView.setVisibility(View.GONE);
        }
        // The hint and drag icon, hidden while the merge text showed, come back with the idle state.
        this.service.updateRecordState();
        // The error text is inserted into the formatted message, which shows for 2000 ms with no
        // action button.
        OverlayToastUtil.showOverlayToast(this.service.getApplicationContext(), 
            this.service.getString(R.string.floating_ball_screen_recording_save_failed, error), 
            2000);
    }

    public final TextView tvTimer;
}
