/*
 * Sets the drawing canvas size in pixels from a broadcast's width and height extras. When either
 * value is missing or not positive, it reads the size saved in AppSettings instead. That read
 * falls back to 1.2 times the screen size, with the status bar height added to the height when
 * canvas_add_status_bar is on. The chosen size goes to the drawing view and, if the settings
 * dialog is open, into its width and height fields.
 */
package com.welsarex.miu.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.widget.EditText;

import com.welsarex.miu.R;
import com.welsarex.miu.util.CanvasSizePrefs;

class CanvasSizeReceiver extends BroadcastReceiver {
    public final FloatingBallService service;

    public CanvasSizeReceiver(FloatingBallService service) {this.service = service;}

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null) {
            float actualWidth = intent.getFloatExtra("width", -1f);
            float actualHeight = intent.getFloatExtra("height", -1f);

            // 从广播中获取大小,如果无效则读取SharedPreferences中的保存值
            if (actualWidth <= 0 || actualHeight <= 0) {
                SharedPreferences prefs = service.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
                DisplayMetrics metrics = new DisplayMetrics();
                service.windowManager.getDefaultDisplay().getMetrics(metrics);

                boolean addStatusBar = prefs.getBoolean("canvas_add_status_bar", false);

                // 回退计算：默认为实际屏幕像素1.2倍
                float defaultW = metrics.widthPixels * 1.2f;
                // For example, a 1080 by 2400 screen with a 60 pixel status bar and the option on
                // gives a default of 1296 by 2952.
                float defaultH = (addStatusBar ? metrics.heightPixels + service.getStatusBarHeight() : metrics.heightPixels) * 1.2f;

                // Runs before the reads below, so a stored size is read turned to the current
                // orientation; the screen-based defaults apply only when none is stored.
                CanvasSizePrefs.syncOrientation(context);

                // 从SP读取,传默认值兜底
                actualWidth = prefs.getFloat("canvas_size_width", defaultW);
                actualHeight = prefs.getFloat("canvas_size_height", defaultH);
            }

            // 兑现：将这个确凿的尺寸传给底层画布（直接传入物理像素）
            if (service.drawingView != null) {
                service.drawingView.setCanvasSize(actualWidth, actualHeight);
                service.drawingView.applyCanvasChange(null);
            }

            // 如果设置弹窗是开着的，把具体数字同步到 UI 上，小数部分直接截断为整数
            if (service.settingsDialogView != null) {
                EditText etCW = service.settingsDialogView.findViewById(R.id.et_canvas_width);
                EditText etCH = service.settingsDialogView.findViewById(R.id.et_canvas_height);
                // The int cast truncates toward zero, so a width of 1295.9 is shown as 1295.
                if (etCW != null) etCW.setText(String.valueOf((int)actualWidth));
                if (etCH != null) etCH.setText(String.valueOf((int)actualHeight));
            }
        }
    }
}
