/*
 * Polls a VideoView every 500 ms through the given Handler, reposting itself on every path. While
 * the video plays, it moves the seek bar on a 0 to 1000 scale and refreshes the time text; while
 * paused, it only schedules the next check.
 */
package com.welsarex.miu.util;

import android.os.Handler;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

class VideoProgressPollRunnable implements Runnable {
   public final int duration;
   public final VideoView videoView;
   public final Handler handler;
   public final SeekBar seekBar;
   public final TextView timeView;

   public VideoProgressPollRunnable(VideoView videoView, Handler handler, int duration, SeekBar seekBar, TextView timeView) {
      this.videoView = videoView;
      this.handler = handler;
      this.duration = duration;
      this.seekBar = seekBar;
      this.timeView = timeView;
   }

   @Override
   public final void run() {
      int total = this.duration;
      if (!this.videoView.isPlaying()) {
         this.handler.postDelayed(this, 500L);
      } else {
         try {
            int position = this.videoView.getCurrentPosition();
            // The fraction is clamped to the range 0 to 1 before scaling. For example, 30000 ms of
            // 120000 ms gives 0.25 and progress 250, and a position past the end shows 1000.
            float fraction = Math.min(1.0F, Math.max(0.0F, (float)position / (float)total));
            this.seekBar.setProgress((int)(fraction * 1000.0F));
            VideoPreviewWindow.setTimeText(this.timeView, position, total);
         } catch (Throwable ignored) {
         }

         // Reposts even after a caught exception, so a failed read doesn't end polling; the
         // runnable never stops itself.
         this.handler.postDelayed(this, 500L);
      }
   }
}
