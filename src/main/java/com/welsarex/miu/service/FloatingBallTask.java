/*
 * Handles two floating ball actions chosen by mode. Mode 0 toggles screen recording: when idle it
 * asks for screen capture permission, and otherwise it shows a merging message, hides the
 * recording controls, stops the recording and resets the timer. Any other mode selects a text
 * overlay view and makes sure it carries a TextStyle tag. It then shows the text tools panel,
 * inflating it and adding it to the window manager the first time, and on later calls reusing it
 * with its seek bars synced to the selected view.
 */
package com.welsarex.miu.service;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welsarex.miu.R;
import com.welsarex.miu.util.OverlayToastUtil;
import com.welsarex.miu.util.ScreenRecordHelper;
import com.welsarex.miu.util.VipUtils;

import java.util.ArrayList;

import unnamed.SettingsCheckListener;

/**
 * mode 0：开始/停止录屏；其他：显示文字工具栏
 */
public final class FloatingBallTask implements Runnable {
    public final int mode;
    public final FloatingBallService service;
    public final TextView view;
    public FloatingBallTask(FloatingBallService service, TextView view, int mode) {
        this.mode = mode;
        this.service = service;
        this.view = view;
    }
    @Override
    public final void run() {
        int mode = this.mode;
        TextView view = this.view;
        FloatingBallService service = this.service;
        switch (mode) {
            case 0:
                // Recording counts as active when the service flag is set or ScreenRecordService
                // is paused; a new capture starts only when neither holds.
                if (!service.isScreenRecording && !ScreenRecordService.paused) {
                    // A helper service that is still running is stopped before the new permission
                    // request.
                    if (ScreenRecordHelper.serviceRunning) {
                        ScreenRecordHelper.stopScreenRecord();
                    }
                    try {
                        // A failed permission request is logged and shown as an overlay toast
                        // rather than thrown.
                        ScreenRecordHelper.requestScreenCapture(service);
                    } catch (Exception e) {
                        Log.e("FloatingBallService", "Failed to start screen record permission", e);
                        OverlayToastUtil.showOverlayToast(service.getApplicationContext(), service.getString(R.string.toast_request_screen_capture_failed), 2000);
                    }
                } else {
                    try {
                        if (view != null) {
                            ArrayList segments = ScreenRecordService.segments;
                            int size;
                            if (segments != null) {
                                size = segments.size();
                            } else {
                                size = 0;
                            }
                            // 正在录制的片段也计入待合并数量
                            int max = Math.max(0, ScreenRecordService.recording && !ScreenRecordService.paused ? size + 1 : size);
                            if (max <= 1) {
                                view.setText(service.getString(R.string.screen_record_merging_video_single));
                            } else {
                                view.setText(service.getString(R.string.screen_record_merging_video_multi, Integer.valueOf(max)));
                            }
                            view.setVisibility(0);
                        }
                        // 8 is View.GONE: the ball icon, hint, drag icon and timer are hidden,
                        // leaving the merging text.
                        ImageView ballIcon = service.recordBallIcon;
                        if (ballIcon != null) {
                            ballIcon.setVisibility(8);
                        }
                        View hintView = service.recordHintView;
                        if (hintView != null) {
                            hintView.setVisibility(8);
                        }
                        ImageView dragIcon = service.recordDragIcon;
                        if (dragIcon != null) {
                            dragIcon.setVisibility(8);
                        }
                        View timerView = service.recordTimerText;
                        if (timerView != null) {
                            timerView.setVisibility(8);
                        }
                        // RecordingStopCallback receives the service and the text view that shows
                        // the merging message.
                        ScreenRecordService.stopRecording(new RecordingStopCallback(service, view));
                        // Pending timer ticks are removed and the count is reset to 0, with the
                        // timer text set back to 00:00.
                        service.recordTimerHandler.removeCallbacks(service.recordTimerRunnable);
                        service.recordSeconds = 0;
                        TextView elapsedView = service.recordTimerText;
                        if (elapsedView != null) {
                            elapsedView.setText("00:00");
                        }
                        // Clearing isScreenRecording lets a later run take the start branch, as
                        // long as ScreenRecordService is not paused.
                        service.isScreenRecording = false;
                        ScreenRecordHelper.stopScreenRecord();
                    } catch (Exception e) {
                        Log.e("FloatingBallService", "Failed to stop recording", e);
                        OverlayToastUtil.showOverlayToast(service.getApplicationContext(), service.getString(R.string.floating_ball_screen_recording_stop_failed), 1000);
                    }
                }
                return;
            default:
                ArrayList list = service.textLayoutParams;
                int indexOf = service.textViews.indexOf(view);
                // textViews and textLayoutParams are parallel lists: the view's index in one picks
                // its params in the other, and an index outside the params list skips re-adding
                // the view.
                if (indexOf >= 0 && indexOf < list.size()) {
                    service.windowManager.addView(view, (ViewGroup.LayoutParams) list.get(indexOf));
                }
                service.selectedTextView = view;
                FloatingBallService.TextStyle tag = (FloatingBallService.TextStyle) view.getTag(R.id.tag_text_style);
                // A view without a style tag gets one built from the service's current font size,
                // stroke width, text color and background color.
                if (tag == null) {
                    tag = new FloatingBallService.TextStyle();
                    tag.textSize = service.textFontSize;
                    tag.strokeWidth = service.textStrokeWidth;
                    tag.textColor = service.textColor;
                    tag.bgColor = service.textBackgroundColor;
                    view.setTag(R.id.tag_text_style, tag);
                }
                View textTools = service.textToolsView;
                // The tools panel is created once and kept in textToolsView; later selections only
                // update it and show it.
                if (textTools == null) {
                    View toolsView = LayoutInflater.from(service).inflate(R.layout.text_tools, null);
                    service.textToolsView = toolsView;
                    CompoundButton button = (CheckBox) toolsView.findViewById(R.id.all_text);
                    int allTextId = R.id.all_text;
                    boolean isMember = FloatingBallService.isVip(FloatingBallService.context);
                    // The all-text checkbox gets a VIP badge according to the membership check,
                    // and its checked state comes from applyToAllText.
                    VipUtils.showVipBadge(toolsView.findViewById(allTextId), 4.0f, 4.0f, isMember);
                    button.setChecked(service.applyToAllText);
                    button.setOnCheckedChangeListener(new SettingsCheckListener(service, 3));
                    SeekBar fontSizeBar = (SeekBar) toolsView.findViewById(R.id.fontSizeSeekBar);
                    // Font sizes 6..100 map to progress 0..94. Example: textSize 20 gives progress
                    // 14. Progress is clamped, so any size under 6 shows as 0.
                    fontSizeBar.setMax(94);
                    fontSizeBar.setProgress((int) tag.textSize - 6);
                    fontSizeBar.setOnSeekBarChangeListener(new TextFontSizeSeekListener(service));
                    SeekBar widthBar = (SeekBar) toolsView.findViewById(R.id.widthSeekBar);
                    // The width bar keeps its default range, with progress equal to the stroke
                    // width.
                    widthBar.setProgress(tag.strokeWidth);
                    service.applyTextWidth(view, tag.strokeWidth);
                    widthBar.setOnSeekBarChangeListener(new TextOutlineSeekListener(service));
                    // Full width, wrap-content height, window type 2038 (application overlay),
                    // flag 8 (not focusable) and translucent format, so the panel floats over
                    // other apps without taking focus.
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(-1, -2, 2038, 8, -3);
                    service.textToolsParams = layoutParams;
                    // 80 is Gravity.BOTTOM, and y lifts the panel 50 dp above the bottom edge.
                    layoutParams.gravity = 80;
                    layoutParams.y = service.dpToPx(50);
                    service.windowManager.addView(service.textToolsView, service.textToolsParams);
                } else {
                    ((SeekBar) textTools.findViewById(R.id.fontSizeSeekBar)).setProgress((int) tag.textSize - 6);
                    ((SeekBar) service.textToolsView.findViewById(R.id.widthSeekBar)).setProgress(tag.strokeWidth);
                    // The reused panel has its bars synced to the newly selected view's style and
                    // is made visible with 0, View.VISIBLE.
                    service.applyTextWidth(view, tag.strokeWidth);
                    service.textToolsView.setVisibility(0);
                }
                // Runs on both paths, after the panel exists.
                service.updateTextToolsState();
                return;
        }
    }
}
