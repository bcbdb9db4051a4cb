/*
 * Shows a fixed error text in the given dialog when media playback fails. It returns true so
 * MediaPlayer treats the error as handled and does not call its completion listener.
 */
package unnamed;

import android.media.MediaPlayer;

import com.welsarex.miu.util.DemoDialog;

public final class VideoErrorListener implements MediaPlayer.OnErrorListener {
    public final DemoDialog dialog;

    public VideoErrorListener(DemoDialog dialog) {
        this.dialog = dialog;
    }

    @Override // android.media.MediaPlayer.OnErrorListener
    public final boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
        this.dialog.showError("\u89c6\u9891\u52a0\u8f7d\u5931\u8d25");
        return true;
    }
}
