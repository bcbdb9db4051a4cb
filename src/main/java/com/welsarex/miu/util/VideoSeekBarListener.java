/*
 * Seeks a VideoView when the user drags a seek bar that uses a 0 to 1000 scale, and updates the
 * time text to match. The duration fixed at construction is used to turn progress into
 * milliseconds, and the touch start and stop callbacks do nothing.
 */
package com.welsarex.miu.util;

import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

class VideoSeekBarListener implements SeekBar.OnSeekBarChangeListener {
   public final VideoView videoView;
   public final int duration;
   public final TextView timeView;

   public VideoSeekBarListener(VideoView videoView, int duration, TextView timeView) {
      this.videoView = videoView;
      this.duration = duration;
      this.timeView = timeView;
   }

   @Override
   public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
      // Programmatic setProgress calls, such as those from VideoProgressPollRunnable, arrive with
      // fromUser false, so they don't trigger a seek back to the polled position.
      if (fromUser) {
         if (this.duration > 0) {
            // 进度条范围为 0..1000，换算为毫秒位置
            int seekPosition = (int)((float)progress / 1000.0F * (float)this.duration);

            try {
               this.videoView.seekTo(seekPosition);
               VideoPreviewWindow.setTimeText(this.timeView, seekPosition, this.duration);
            } catch (Throwable ignored) {
            }
         }
      }
   }

   @Override
   public final void onStartTrackingTouch(SeekBar bar) {
   }

   @Override
   public final void onStopTrackingTouch(SeekBar bar) {
   }
}
