/*
 * Promotes a service to the foreground with a notification on the fixed
 * "CHANNEL_ID_MEDIA_PROJECTION" channel. channelName only changes the title text, not the channel
 * used. On API 29 and above the foreground service type is media projection, and microphone is
 * added for record jobs on API 31 and above.
 */
package com.welsarex.miu.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.pm.ServiceInfo;
import android.os.Build;

import com.welsarex.miu.App;
import com.welsarex.miu.R;

import unnamed.Api29Compat;

public abstract class NotificationHelper {

    /**
     * Read once when the class loads, so App.appContext must already be set before NotificationHelper is
     * first used.
     */
    public static final NotificationManager notificationManager = (NotificationManager) App.appContext.getSystemService(Context.NOTIFICATION_SERVICE);

    public static void showForegroundNotification(Service context, String channelName, boolean isRecordJob) {

        // 【方法】显示前台通知

        // 构建通知
        Notification.Builder notificationBuilder = new Notification.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(channelName + "服务已启动");

        // 创建录屏通知渠道
        NotificationChannel recordChannel = new NotificationChannel(
                "CHANNEL_ID_MEDIA_PROJECTION",
                "屏幕录制",
                NotificationManager.IMPORTANCE_HIGH
        );
        // 创建时会检查有无同名同ID渠道
        notificationManager.createNotificationChannel(recordChannel);
        // 绑定渠道
        notificationBuilder.setChannelId("CHANNEL_ID_MEDIA_PROJECTION");

        // Built only after the channel is set, so the notification always targets the
        // media-projection channel.
        Notification foregroundNotification = notificationBuilder.build();

        // 启动前台服务
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // For example, a record job on API 30 gets media projection only; the microphone type
            // is added only from API 31 (S).
            Api29Compat.startForegroundCompat(
                    context,
                    foregroundNotification,
                    (isRecordJob && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                            ? ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION | ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
                            : ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION
            );
        } else {
            // Below API 29 the untyped call is used, with notification ID 1.
            context.startForeground(1, foregroundNotification);
        }

    }

}
