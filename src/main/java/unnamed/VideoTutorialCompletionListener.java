/*
 * Completion listener that resets VideoTutorialActivity's controls when playback ends: the play
 * icon returns, the seek bar is set to a fixed 1000, and the time text is updated from the video's
 * duration.
 */
package unnamed;

import android.media.MediaPlayer;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.VideoTutorialActivity;

/**
 * VideoTutorialActivity 内的 OnCompletionListener 实现类。
 */
public final class VideoTutorialCompletionListener implements MediaPlayer.OnCompletionListener {
    public final VideoTutorialActivity activity;

    public VideoTutorialCompletionListener(VideoTutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        VideoTutorialActivity a = this.activity;
        a.playButton.setImageResource(R.drawable.ic_play_video_t);
        a.seekBar.setProgress(1000);
        a.updateTimeText(a.videoView.getDuration(), a.videoView.getDuration());
    }
}
