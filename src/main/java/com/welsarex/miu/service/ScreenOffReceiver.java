/*
 * Pauses an active recording when the screen turns off. It reads ScreenRecordService's static
 * recording and paused flags and posts the pause work to the main thread, so onReceive itself
 * stops no recorder.
 */
package com.welsarex.miu.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import unnamed.StaticUiActionRunnable;

/**
 * 屏幕关闭监听器，用于在屏幕关闭时自动暂停录制
 */
class ScreenOffReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Other actions are ignored; the service registers this receiver with a filter holding
        // only the screen-off action.
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            Log.d("ScreenRecordService", "检测到屏幕关闭，自动暂停录制");
            
            // 正在录制（未暂停）时屏幕关闭，自动暂停录制（StaticUiActionRunnable 14 在主线程暂停、广播并提示）
            if (ScreenRecordService.recording && !ScreenRecordService.paused) {
                new Handler(Looper.getMainLooper()).post(new StaticUiActionRunnable(14));
            }
        }
    }
}
