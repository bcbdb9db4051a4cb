package unnamed;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ProgressBar;

import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.VideoPreviewWindow;

import java.io.File;

public final class VideoPreviewErrorListener implements MediaPlayer.OnErrorListener {
    public final ProgressBar progressBar;
    public final DispatchRunnable onDone;
    public final String path;

    public VideoPreviewErrorListener(ProgressBar progressBar, DispatchRunnable onDone,
                              String path, VideoPreviewWindow.Callback callback, File[] tempFile) {
        this.progressBar = progressBar;
        this.onDone = onDone;
        this.path = path;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // The progress bar is hidden, the done callback runs, and then the float view keyed by the
        // path is removed.
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        onDone.run();
        FloatWindowUtils.removeFloatView(path);
        // Returning true marks the error handled, so MediaPlayer does not go on to call the
        // completion listener.
        return true;
    }
}
