package com.welsarex.miu.run;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

/**
 * The device's screen recorder in the host: Robolectric's MediaRecorder keeps the app's settings
 * but encodes nothing. On stop this one writes into the output file that the app named what the
 * device's encoder would leave there, here one video sample: the screen at that moment
 * (AppRunner.compose) in the recorded size, as a PNG. Robolectric's MediaExtractor then reads that
 * track, so the app's own code saves or merges the segments it recorded.
 */
@Implements(MediaRecorder.class)
public class ShadowScreenRecorder extends ShadowMediaRecorder {

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        Bitmap screen = Bitmap.createBitmap(getVideoWidth(), getVideoHeight(), Bitmap.Config.ARGB_8888);
        AppRunner.compose(new Canvas(screen), new StringBuilder());
        ByteArrayOutputStream sample = new ByteArrayOutputStream();
        screen.compress(Bitmap.CompressFormat.PNG, 100, sample);
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            sample.writeTo(out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(getOutputPath()),
                MediaFormat.createVideoFormat("video/avc", getVideoWidth(), getVideoHeight()), sample.toByteArray());
    }
}
