/*
 * Static pass-through helpers for media platform APIs: building video performance points and
 * setting offloaded playback on an AudioTrack.Builder.
 */
package unnamed;

import android.media.AudioTrack;
import android.media.MediaCodecInfo;

public abstract class MediaCapabilityHelper {

    /**
     * A fixed point of 1280x720 at 60 frames per second.
     */
    public static MediaCodecInfo.VideoCapabilities.PerformancePoint get720pPerformancePoint() {
        return new MediaCodecInfo.VideoCapabilities.PerformancePoint(1280, 720, 60);
    }

    public static MediaCodecInfo.VideoCapabilities.PerformancePoint createPerformancePoint(int width, int height, int frameRate) {
        return new MediaCodecInfo.VideoCapabilities.PerformancePoint(width, height, frameRate);
    }

    /**
     * Empty body; calling it has no effect.
     */
    public static void doNothing() {}

    public static void setOffloadedPlayback(AudioTrack.Builder builder, boolean offloaded) {
        builder.setOffloadedPlayback(offloaded);
    }
}
