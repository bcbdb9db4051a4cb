/*
 * Click listener for the video tutorial screen whose mode selects the control. Mode 0 toggles
 * playback and swaps the play button icon, mode 1 acts as the back button, and any other mode
 * flips the requested orientation between portrait and landscape.
 */
package unnamed;

import android.content.pm.ActivityInfo;
import android.view.View;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.VideoTutorialActivity;

public final class VideoControlClickListener implements View.OnClickListener {
     public final VideoTutorialActivity activity;
    public final int mode;
    public VideoControlClickListener(VideoTutorialActivity activity,int mode) {
    this.activity=activity;this.mode=mode;
    }
     @Override public void onClick(View v) {
        switch(mode){
            // After pausing, the button shows the play icon; after starting, it shows the pause
            // icon.
            case 0:if (activity.videoView.isPlaying()) {
                      activity.videoView.pause();
                     activity.playButton.setImageResource(R.drawable.ic_play_video_t);
                  } else {
                       activity.videoView.start();
                   activity.playButton.setImageResource(R.drawable.ic_pause_video_t);
                   }break;
            case 1:activity.onBackPressed();break;
            default:int requestedOrientation = activity.getRequestedOrientation();
        // Only the three landscape request values count as landscape. Any other value, such as
        // unspecified or sensor, switches to landscape, and a landscape value switches to
        // portrait.
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE ||
                requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        }
    }
}
