package com.welsarex.miu.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.welsarex.miu.App;
import com.welsarex.miu.R;
import com.welsarex.miu.activity.ScreenRecordPermissionActivity;
import com.welsarex.miu.run.ShadowScreenCapture;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.OverlayToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;

/**
 * Screen recording from the floating ball: record, pause, resume and stop with the segments merged,
 * the screen-off pause and the recorder's size limit. The device (capture, recorder, muxer) is the
 * host's; the device's frames are written into each segment the app names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowScreenCapture.class)
public class ScreenRecordTest {

    /** A recording in progress: the recorder ScreenRecordService prepared and started, its segment written. */
    @Before
    public void setUp() throws IOException {
        ShadowSettings.setCanDrawOverlays(true);
        ScreenRecordService.segments.clear();
        ScreenRecordService.baseName = null;
        ScreenRecordService.paused = false;
        ScreenRecordService.prepareRecorder(false);
        ScreenRecordService.mediaRecorder.start();
        ScreenRecordService.recording = true;
        new FileOutputStream(ScreenRecordService.outputFile).close();
    }

    @Test
    public void screenOffPausesTheRecording() {
        new ScreenOffReceiver().onReceive(App.appContext, new Intent(Intent.ACTION_SCREEN_OFF));
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ScreenRecordService.paused);
        assertFalse(ScreenRecordService.recording);
        assertEquals(1, ScreenRecordService.segments.size());
        assertNotNull(FloatWindowUtils.getFloatView("ScreenRecordScreenOff"));
    }

    @Test
    public void sizeLimitStopsTheRecordingWithItsMessage() {
        String base = ScreenRecordService.baseName;
        MediaRecorder recorder = ScreenRecordService.mediaRecorder;
        Shadows.shadowOf(recorder).getInfoListener().onInfo(recorder, MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED, 0);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertFalse(ScreenRecordService.recording);
        File saved = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ScreenMark"), base + ".mp4");
        assertTrue(saved.exists());
        TextView message = OverlayToastUtil.toastView.findViewById(R.id.tv_msg);
        assertEquals(App.appContext.getString(R.string.screen_record_limit_filesize_reached_msg), message.getText().toString());
    }

    @Test
    public void recordButtonRecordsPausesResumesAndSavesTheMergedVideo() throws Exception {
        FloatingBallService service = Robolectric.buildService(FloatingBallService.class).get();
        FloatingBallService.context = service;
        service.windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        service.registerReceivers();
        ScreenRecordService.releaseRecorder();
        ScreenRecordService.baseName = null;
        // The front camera joins recordings with its setting on.
        Shadows.shadowOf(App.instance).grantPermissions(android.Manifest.permission.CAMERA);
        service.getSharedPreferences("AppSettings", Context.MODE_PRIVATE).edit().putBoolean("switch_camera", true).commit();

        // The record tool opens the recording window; its record button asks for the capture.
        service.toggleRecording();
        service.recordButton.performClick();
        File first = grantCapture(true);
        assertTrue(service.isScreenRecording);
        assertEquals(View.VISIBLE, service.recordingStatusView.getVisibility());
        assertEquals(View.GONE, service.recordSideButton.getVisibility());
        assertTrue(FrontCameraOverlayManager.getInstance().overlayShowing);
        String base = ScreenRecordService.baseName;

        // The toggle pauses (the segment is kept), then resumes into a new segment after a new grant.
        service.recordingStatusView.performClick();
        assertTrue(ScreenRecordService.paused);
        assertEquals(View.GONE, service.recordingOverlayView.getVisibility());
        service.recordingStatusView.performClick();
        File second = grantCapture(false);
        assertEquals(base + "-segment1.mp4", second.getName());
        assertTrue(service.isRecording);

        // The record button stops: both segments, in order, make the recording's video.
        service.recordButton.performClick();
        File merged = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ScreenMark"), base + ".mp4");
        for (int i = 0; i < 500 && ScreenRecordService.baseName != null; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(8, merged.length());
        assertFalse(first.exists());
        assertFalse(service.isScreenRecording);
        assertEquals(View.VISIBLE, service.recordSideButton.getVisibility());
        assertEquals(View.GONE, service.recordingStatusView.getVisibility());
        assertFalse(FrontCameraOverlayManager.getInstance().overlayShowing);
    }

    /**
     * Grants the capture asked for by ScreenRecordPermissionActivity, lets the recording start and
     * writes the device's frames (one video sample) into the new segment.
     */
    static File grantCapture(boolean startService) throws IOException {
        Intent request = Shadows.shadowOf(App.instance).getNextStartedActivity();
        assertEquals(ScreenRecordPermissionActivity.class.getName(), request.getComponent().getClassName());
        Robolectric.buildActivity(ScreenRecordPermissionActivity.class, request).create().get()
                .onActivityResult(2, Activity.RESULT_OK, new Intent());
        if (startService) {
            Robolectric.buildService(ScreenRecordService.class, Shadows.shadowOf(App.instance).getNextStartedService()).create();
        }
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        File segment = ScreenRecordService.outputFile;
        try (FileOutputStream out = new FileOutputStream(segment)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(segment.getAbsolutePath()),
                MediaFormat.createVideoFormat("video/avc", 720, 1280), new byte[]{1, 2, 3, 4});
        return segment;
    }

    /** The system ends the projection while recording and no segment file is left: the stop ends the recording without a crash. */
    @Test
    public void projectionEndedWithNoFileEndsTheRecording() {
        ScreenRecordService.outputFile.delete();

        ScreenRecordService.projectionCallback.onStop();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertFalse(ScreenRecordService.recording);
    }
}
