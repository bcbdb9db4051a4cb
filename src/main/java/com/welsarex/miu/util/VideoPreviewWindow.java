/*
 * Holds a default tag, a completion callback interface and a formatter that writes playback
 * position and duration as mm:ss / mm:ss.
 */
package com.welsarex.miu.util;

import android.widget.TextView;

/**
 * 视频预览窗口工具函数集合。
 */
public abstract class VideoPreviewWindow {

    public static final String DEFAULT_TAG = "video_preview";

    public interface Callback {
        void onDone();
    }

    public static void setTimeText(TextView timeText, int posMs, int durMs) {
        if (timeText == null || durMs <= 0) {
            return;
        }
        // Whole seconds come from integer division, so 125999 ms of 180000 ms shows 02:05 / 03:00.
        int posSec = posMs / 1000;
        int durSec = durMs / 1000;
        timeText.setText(String.format("%02d:%02d / %02d:%02d", posSec / 60, posSec % 60, durSec / 60, durSec % 60));
    }
}
