/*
 * Runs once the MediaPlayer is prepared. It resizes the VideoView to the video's aspect ratio
 * within the container, falling back to the screen size when the container has not been measured.
 * It then sets up the seek bar on a 0–1000 scale. When the duration and seek bar allow, it starts
 * the progress poller through the handler and stores it in holder[0]; otherwise it writes the time
 * text once. Finally it starts playback and switches the button to the pause icon.
 */
package com.welsarex.miu.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.welsarex.miu.R;

/**
 * 视频就绪后执行：按视频宽高比缩放 {@link VideoView}，初始化进度条与时间文本，开始播放。
 *
 * <ol>
 *   <li>读取视频宽高，与容器（容器尺寸为 0 时用屏幕）比较宽高比后适配，写回 {@link VideoView#setLayoutParams}；</li>
 *   <li>进度条设 max=1000、进度 0，并挂上拖动监听；</li>
 *   <li>时长 &gt; 0 且有进度条时，投递进度更新 Runnable，并存入长度 1 的数组 {@code [0]}；否则直接写时间文本；</li>
 *   <li>启动 VideoView 播放，按钮改为暂停图标。</li>
 * </ol>
 */
public final class VideoPrepareRunnable implements Runnable {
    /** 视频的 MediaPlayer */
    public final MediaPlayer player;
    /** 用来量取可用宽高的容器 */
    public final View container;
    /** 取屏幕尺寸用的上下文 */
    public final Context context;
    /** 要缩放并播放的 {@code VideoView} */
    public final VideoView videoView;
    /** 进度条（可能为 null） */
    public final SeekBar seekBar;
    /** 时间文本 */
    public final TextView timeText;
    /** 长度 1 的数组，存放进度更新 Runnable */
    public final Runnable[] holder;
    /** 投递进度更新的 Handler */
    public final Handler handler;
    /** 播放按钮（可能为 null），开始播放后改为暂停图标 */
    public final ImageButton playButton;

    /** 全参构造 */
    public VideoPrepareRunnable(MediaPlayer p, View cont, Context ctx, VideoView vv,
            SeekBar sb, TextView tv, Runnable[] ph, Handler hr, ImageButton pb) {
        player = p;
        container = cont;
        context = ctx;
        videoView = vv;
        seekBar = sb;
        timeText = tv;
        holder = ph;
        handler = hr;
        playButton = pb;
    }

    @Override
    public void run() {
        MediaPlayer mp = player;
        View cont = container;
        Context ctx = context;
        VideoView vv = videoView;
        // 1. 按视频宽高比适配容器；容器尺寸为 0 时用屏幕尺寸
        try {
            int w = mp.getVideoWidth();
            int h = mp.getVideoHeight();
            // A zero or negative video size skips the resize and keeps the VideoView's current
            // layout params.
            if (w > 0 && h > 0) {
                int containerWidth = cont.getWidth();
                int containerHeight = cont.getHeight();
                // An unmeasured container reports 0, so the screen's pixel size stands in for it.
                if (containerWidth == 0 || containerHeight == 0) {
                    DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
                    containerWidth = dm.widthPixels;
                    containerHeight = dm.heightPixels;
                }
                float videoRatio = (float) w / h;
                float containerRatio = (float) containerWidth / containerHeight;
                // 视频比容器更宽时按宽度算高度，否则按高度算宽度
                float minScale = videoRatio > containerRatio ? (float) containerWidth / videoRatio : (float) containerHeight * videoRatio;
                ViewGroup.LayoutParams lp = vv.getLayoutParams();
                lp.width = videoRatio > containerRatio ? containerWidth : (int) minScale;
                lp.height = videoRatio > containerRatio ? (int) minScale : containerHeight;
                vv.setLayoutParams(lp);
            }
        } catch (Throwable ignored) {
        }
        // 2. 视频总时长
        int durationMs = 0;
        try {
            // If getDuration throws, durationMs stays 0, which sends the flow to the static
            // time-text branch below.
            durationMs = mp.getDuration();
        } catch (Throwable ignored) {
        }
        // 3. 进度条与时间文本
        if (seekBar != null) {
            seekBar.setMax(1000);
            seekBar.setProgress(0);
            // The listener is attached even when durationMs is 0, and it receives that same
            // duration value.
            seekBar.setOnSeekBarChangeListener(new VideoSeekBarListener(vv, durationMs, timeText));
        }
        if (durationMs > 0 && seekBar != null) {
            Handler hand = handler;
            VideoProgressPollRunnable sr = new VideoProgressPollRunnable(vv, hand, durationMs, seekBar, timeText);
            // The poller is stored before it is posted, so holder[0] references the instance that
            // is running.
            holder[0] = sr;
            hand.post(sr);
        } else {
            // This branch also covers a present seek bar with zero duration, and it shows position
            // 0 of durationMs.
            VideoPreviewWindow.setTimeText(timeText, 0, durationMs);
        }
        // 4. 启动 VideoView 播放，按钮改暂停图标
        vv.start();
        // The play button is optional; when it is null, only playback starts.
        if (playButton != null) playButton.setImageResource(R.drawable.ic_pause_video_w);
    }
}
