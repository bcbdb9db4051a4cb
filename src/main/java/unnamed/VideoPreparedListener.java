/*
 * Finishes preparing a video once its MediaPlayer is ready. It turns on looping, hides the loading
 * spinner and posts a VideoPrepareRunnable to the given view. Every view, handler and runnable
 * array passed at construction is handed to that runnable, which does the remaining setup.
 */
package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.welsarex.miu.util.VideoPrepareRunnable;

public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final ProgressBar progressBar;
    public final ImageButton imageButton;
    public final View view;
    public final TextView textView;
    public final Runnable[] runnables;
    public final Handler handler;
    public final VideoView videoView;
    public final Context context;
    public final SeekBar seekBar;

    public VideoPreparedListener(ProgressBar progressBar, View view, Context context, VideoView videoView, SeekBar seekBar, TextView textView, Runnable[] runnableArr, Handler handler, ImageButton imageButton) {
        this.progressBar = progressBar;
        this.view = view;
        this.context = context;
        this.videoView = videoView;
        this.seekBar = seekBar;
        this.textView = textView;
        this.runnables = runnableArr;
        this.handler = handler;
        this.imageButton = imageButton;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        // A failure to set looping is ignored, so the spinner is still hidden and the setup is
        // still posted.
        try {
            mediaPlayer.setLooping(true);
        } catch (Throwable unused) {
        }
        ProgressBar progressBar = this.progressBar;
        if (progressBar != null) {
            // 8 is GONE, so the spinner stops taking up layout space.
            progressBar.setVisibility(8);
        }
        // The setup is posted to the view's queue instead of being run here, so it runs on the UI
        // thread after onPrepared returns.
        this.view.post(new VideoPrepareRunnable(mediaPlayer, this.view, this.context, this.videoView, this.seekBar, this.textView, this.runnables, this.handler, this.imageButton));
    }
}
