/*
 * Once the media is prepared, hides the dialog's status, turns on looping so playback restarts at
 * the end, and starts the dialog's videoView.
 */
package unnamed;

import android.media.MediaPlayer;

import com.welsarex.miu.util.DemoDialog;

public final class LoopingPlayerListener
implements MediaPlayer.OnPreparedListener {
    public final DemoDialog dialog;

    public LoopingPlayerListener(DemoDialog demoDialog) {
        this.dialog = demoDialog;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        DemoDialog demoDialog = this.dialog;
        demoDialog.hideStatus();
        mediaPlayer.setLooping(true);
        demoDialog.videoView.start();
    }
}
