package com.welsarex.miu.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * 屏幕关闭监听器，用于在屏幕关闭时自动完成录制
 */
class ScreenOffReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            Log.d("ScreenRecordService", "检测到屏幕关闭，自动完成录制");
            
            // 正在录制（未暂停）时屏幕关闭，自动完成录制
            if (ScreenRecordService.recording && !ScreenRecordService.paused) {
                // 在主线程中停止录制
                new Handler(Looper.getMainLooper()).post(() -> {
                    ScreenRecordService.stopRecording(null);
                });
            }
        }
    }
}
