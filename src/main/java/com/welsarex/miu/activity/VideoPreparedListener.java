package com.welsarex.miu.activity;

import android.media.MediaPlayer;
import android.view.View;

import unnamed.DispatchRunnable;

/**
 * When a tutorial video is ready, fits the player into its container (DispatchRunnable's last
 * case) once the container has its size.
 */
class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final VideoTutorialActivity activity;

    public VideoPreparedListener(VideoTutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        View container = (View) activity.videoView.getParent();
        container.post(new DispatchRunnable(activity, 23, mp, container));
    }
}
