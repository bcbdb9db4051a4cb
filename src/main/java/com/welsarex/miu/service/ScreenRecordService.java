/*
 * Runs a segmented screen recording and keeps every piece of its state in static fields, so the
 * service instance, its callbacks and other callers share one session. onCreate builds the
 * MediaProjection from the permission result cached in ScreenRecordHelper and registers the
 * screen-off receiver. startRecording calls prepareRecorder(false) and mirrors the screen through
 * a VirtualDisplay into the recorder's surface. pauseRecording closes the current segment and
 * drops the projection, and resumeRecording rebuilds the projection and appends a new segment
 * under the same base name. stopRecording closes the last segment, then either merges the segments
 * in the background or hands a single file to saveToAlbum, which moves it to Pictures/ScreenMark
 * and resets the session.
 */
package com.welsarex.miu.service;

import android.Manifest;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welsarex.miu.App;
import com.welsarex.miu.R;
import com.welsarex.miu.util.NotificationHelper;
import com.welsarex.miu.util.OverlayToastUtil;
import com.welsarex.miu.util.ScreenRecordHelper;
import com.welsarex.miu.util.ToastUtils;
import com.welsarex.miu.util.WindowHelper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import unnamed.ScreenRecordInfoListener;
import unnamed.RecordErrorListener;
import unnamed.ScreenRecordTask;
import unnamed.TaskDispatcher;

/**
 * 后台录屏前台服务，负责：
 *  - 持有/管理 MediaProjection 与 VirtualDisplay / MediaRecorder
 *  - 暂停 / 恢复 / 停止 / 后台合并 / 保存到相册
 */
public class ScreenRecordService extends Service {
    private static final String TAG = "ScreenRecordService";

    // 录制结束后置位：下次截图时强制开启截图服务
    public static boolean screenshotServiceFlag = false;
    // 录屏相关变量
    public static MediaProjection mediaProjection;
    /**
     * Renders the mirrored screen into mediaRecorder's input surface, so it is released together
     * with the recorder at every pause, stop and failure.
     */
    public static VirtualDisplay virtualDisplay;
    public static MediaRecorder mediaRecorder;
    /**
     * With paused, this forms three states in the code shown here: idle (false, false), recording
     * (true, false) and paused (false, true); both are never set true together.
     */
    public static boolean recording = false;
    public static boolean paused = false; // 录制是否暂停
    /**
     * Points at the segment currently being written; after saveToAlbum it briefly holds the album
     * file and is then reset to null.
     */
    public static File outputFile;
    // 录制中片段管理
    public static String baseName;
    /**
     * Finished segment files in recording order; its size is also the index used in the next
     * segment's file name.
     */
    public static final ArrayList<File> segments = new ArrayList<>();
    /**
     * Registered in onCreate and unregistered in onDestroy; it is an instance field because
     * registration belongs to this service context.
     */
    public BroadcastReceiver screenOffReceiver;
    // 后台合并线程
    public static HandlerThread mergeThread;
    public static Handler mergeHandler;
    // 录制完成回调接口
    public interface RecordCallback {
        void onRecordSaved(File file);
        void onRecordFailed(String error);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        Context appContext = App.appContext;

        // 判断录音权限，按需更新前台通知文案（是否包含录音）
        SharedPreferences prefs = appContext.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        // The same switch-and-permission test is repeated in prepareRecorder, so the
        // notification's audio wording matches what the recorder will actually capture.
        boolean micSwitchOn = prefs.getBoolean("switch_recording", true);
        boolean hasAudioPerm = ContextCompat.checkSelfPermission(appContext, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        boolean willRecordMic = micSwitchOn && hasAudioPerm;

        NotificationHelper.showForegroundNotification(
                this,
                getString(R.string.screen_record_notification_title),
                willRecordMic
        );

        // 重新创建MediaProjection
        try {
            // Without a cached result, mediaProjection keeps whatever static value it already had,
            // and the service still runs, only showing the notification.
            if (ScreenRecordHelper.resultData != null) {
                mediaProjection = ScreenRecordHelper.getProjectionManager()
                        .getMediaProjection(ScreenRecordHelper.resultCode, ScreenRecordHelper.resultData);
                if (mediaProjection != null) {
                    // Registering here lets the system ending the projection finalise a running
                    // recording through projectionCallback.
                    mediaProjection.registerCallback(projectionCallback, null);
                }
            }
        } catch (Exception e) {
            // The failure is only logged; startRecording later sees a null projection and does
            // nothing.
            Log.e(TAG, "Failed to create MediaProjection for recording", e);
        }

        // 注册屏幕关闭监听器
        screenOffReceiver = new ScreenOffReceiver();
        IntentFilter screenOffFilter = new IntentFilter();
        screenOffFilter.addAction(Intent.ACTION_SCREEN_OFF);

        // Android 13+ 需要声明接收导出状态（RECEIVER_EXPORTED 或 RECEIVER_NOT_EXPORTED），这里使用 RECEIVER_NOT_EXPORTED
        // Android 13 之前（包括 Android 9/10）使用原来的方式
        int currentApiVersion = Build.VERSION.SDK_INT;
        if (currentApiVersion >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13+ (API 33+)
            registerReceiver(screenOffReceiver, screenOffFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Android 12 及之前版本
            registerReceiver(screenOffReceiver, screenOffFilter);
        }
        Log.d(TAG, "已注册屏幕关闭监听器 (Android " + currentApiVersion + ")");
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Only started, never bound: callers use the static methods directly.
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // If the system kills the process-hosted service it restarts it, and onCreate then
        // rebuilds the projection from the cached result if one is still present.
        return START_STICKY;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // 取消注册屏幕关闭监听器
        if (screenOffReceiver != null) {
            try {
                unregisterReceiver(screenOffReceiver);
                screenOffReceiver = null;
                Log.d(TAG, "已注销屏幕关闭监听器");
            } catch (Exception e) {
                Log.e(TAG, "注销屏幕关闭监听器失败", e);
            }
        }
        // 清理录制相关资源
        releaseRecorder();
        // The callback is unregistered before stop so this deliberate stop does not reach
        // projectionCallback; releaseRecorder has already cleared recording as well.
        if (mediaProjection != null) {
            mediaProjection.unregisterCallback(projectionCallback);
            mediaProjection.stop();
            mediaProjection = null;
        }

        // 清理静态缓存（录屏服务结束时消费并清理）
        ScreenRecordHelper.clearCache();
    }

    /**
     * 释放 MediaRecorder / VirtualDisplay 并重置状态
     */
    public static void releaseRecorder() {
        if (mediaRecorder != null) {
            try {
                mediaRecorder.release();
            } catch (Exception e) {
                Log.e(TAG, "Failed to release MediaRecorder", e);
            }
            mediaRecorder = null;
        }

        if (virtualDisplay != null) {
            try {
                virtualDisplay.release();
            } catch (Exception e) {
                Log.e(TAG, "Failed to release recording virtual display", e);
            }
            virtualDisplay = null;
        }
        recording = false;
        paused = false;
    }
    /**
     * Messages are dropped unless actively recording, and posting to the main looper lets this be
     * called from any thread.
     */
    public static void showToast(String message) {
        if (recording && !paused) {
            // 在主线程显示toast
            new Handler(Looper.getMainLooper()).post(() -> ToastUtils.showToast(message));
        }
    }
    /**
     * Produces a 14-digit year-month-day-hour-minute-second string; MONTH gets 1 added because
     * Calendar counts months from zero.
     */
    public static String generateTimestamp() {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        return String.format("%d%02d%02d%02d%02d%02d",
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND));
    }

    // 根据用户设置的视频质量返回 (width, height)
    public static int[] getVideoSize() {
        Context appContext = App.appContext;
        SharedPreferences settings = appContext.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        // Unknown strings fall into the default branch and behave like "original".
        String quality = settings.getString("video_quality", "original");

        // 读取真实分辨率
        DisplayMetrics dm = WindowHelper.getRealMetrics2();

        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // 计算短边和长边
        int shortSide = Math.min(width, height);
        int longSide = Math.max(width, height);

        // 目标分辨率
        int targetShort = shortSide;

        switch (quality) {
            case "1080p":
                // Math.min stops upscaling: "1080p" on a screen whose short side is 720 stays at
                // 720.
                targetShort = Math.min(1080, shortSide);
                break;
            case "720p":
                targetShort = Math.min(720, shortSide);
                break;
            case "original":
            default:
                // 使用原始分辨率
                targetShort = shortSide;
                break;
        }

        // 保持宽高比，计算目标尺寸
        int targetLong = (int) Math.round(targetShort * ((double) longSide / shortSide));

        // 更新width和height，确保横屏时长边在width
        if (width < height) {
            // 竖屏
            width = targetShort;
            height = targetLong;
        } else {
            // 横屏或方形
            width = targetLong;
            height = targetShort;
        }

        // 确保宽高都是偶数
        if (width % 2 == 1) {
            width = width - 1;
        }
        if (height % 2 == 1) {
            height = height - 1;
        }

        return new int[]{width, height};
    }

    /**
     * resume: 为 false 且 baseName 为空时生成新的基名并清空 segments，
     * 否则在当前基名下追加 segment。
     */
    public static void prepareRecorder(boolean resume) throws IOException {
        Context appContext = App.appContext;
        // Files go into the parent of the app's external files directory, the app-specific folder,
        // before saveToAlbum moves them out.
        String storagePath = appContext.getExternalFilesDir(null).getParent();
        File storageDir = new File(storagePath);
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        // 管理文件名：非继续录制且当前基名为空时，生成新的基名并清空 segments
        if (!resume && baseName == null) {
            baseName = "ScreenRecord-" + generateTimestamp();
            segments.clear();
        }

        // The first segment is "-segment0"; after one pause segments holds one file, so the
        // resumed segment becomes "-segment1".
        String segmentFileName = baseName + "-segment" + segments.size() + ".mp4";
        outputFile = new File(storageDir, segmentFileName);
        Log.d(TAG, "录屏片段将保存到: " + outputFile.getAbsolutePath());

        // 在初始化录制器之前判断是否需要录音：检查开关 && 是否有 RECORD_AUDIO 权限
        SharedPreferences prefs = appContext.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        boolean recordingEnabled = prefs.getBoolean("switch_recording", true);
        boolean hasAudioVideo = false;
        
        // 创建MediaRecorder
        // 如果存在旧的 mediaRecorder，先释放
        if (mediaRecorder != null) {
            try {
                mediaRecorder.reset();
                mediaRecorder.release();
            } catch (Exception ignored) {}
        }
        mediaRecorder = new MediaRecorder();

        if (recordingEnabled) {
            if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                try {
                    // 直接录制麦克风声音，不录制系统内部音频
                    mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    hasAudioVideo = true;
                    Log.d(TAG, "录音已启用，使用 MIC 作为音频源");
                } catch (Exception e) {
                    Log.e(TAG, "设置 MIC 音频源失败，将录制无声视频", e);
                    hasAudioVideo = false;
                }
            } else {
                Log.w(TAG, "没有 RECORD_AUDIO 权限，跳过音频录制");
            }
        } else {
            Log.d(TAG, "录音开关已关闭，本次录屏不录音");
        }
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setOutputFile(outputFile.getAbsolutePath());

        int[] videoSize = getVideoSize();
        int width = videoSize[0];
        int height = videoSize[1];

        // 根据实际分辨率动态计算合适的比特率（约 0.07 bpp/frame）并加上合理的上下限
        final int frameRate = 30;
        // Worked example: 720x1604 at 30 fps gives 720 * 1604 * 30 * 0.07 = 2,425,248 bps, inside
        // the limits; a 480x854 video would give 860,832 and be raised to 2,000,000.
        long calculatedBitRate = (long) (width * height * frameRate * 0.07);
        final long minBitRate = 2_000_000L; // 最低 2 Mbps
        final long maxBitRate = 16_000_000L; // 最高 16 Mbps
        if (calculatedBitRate < minBitRate) calculatedBitRate = minBitRate;
        if (calculatedBitRate > maxBitRate) calculatedBitRate = maxBitRate;
        int dynamicBitRate = (int) calculatedBitRate;

        Log.d(TAG, "录屏参数: " + width + "x" + height + ", fps=" + frameRate + ", bitrate=" + dynamicBitRate);

        // getVideoSize reads the setting and display again here; startRecording and
        // resumeRecording call it once more for the virtual display so both sizes match.
        mediaRecorder.setVideoSize(width, height);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setVideoEncodingBitRate(dynamicBitRate);
        mediaRecorder.setVideoFrameRate(frameRate);

        // 只在音频源设置成功且录音开关为开时才设置音频编码器
        if (recordingEnabled && hasAudioVideo) {
            try {
                // 使用 AAC 编码器
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                // 设置音频编码比特率（AAC编码）
                mediaRecorder.setAudioEncodingBitRate(262144); // 256 kbps
                mediaRecorder.setAudioSamplingRate(48000); // 48kHz 采样率
                // 设置音频通道数为立体声（2通道）
                mediaRecorder.setAudioChannels(2); // 立体声
                Log.d(TAG, "录音已开启，使用高音质设置：AAC，256 kbps，48 kHz，立体声");
            } catch (Exception e) {
                Log.e(TAG, "设置音频编码器失败，尝试使用默认设置", e);
                // The fallback only sets the codec and leaves bitrate, sample rate and channel
                // count at their defaults.
                try {
                    mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                    Log.d(TAG, "使用默认音频编码器设置");
                } catch (Exception e2) {
                    Log.e(TAG, "设置音频编码器完全失败，将录制无声视频", e2);
                }
            }
        } else if (recordingEnabled && !hasAudioVideo) {
            Log.w(TAG, "录音配置已开启，但无权限或设置失败，将录制无声视频");
        } else {
            Log.d(TAG, "录音已关闭");
        }

        // 设置较大的文件大小限制（2GB）
        mediaRecorder.setMaxFileSize(2L * 1024 * 1024 * 1024); // 2GB
        // 最大时长 1 小时
        mediaRecorder.setMaxDuration(60 * 60 * 1000); // 1小时
        mediaRecorder.setOnInfoListener(new ScreenRecordInfoListener());
        mediaRecorder.setOnErrorListener(new RecordErrorListener());

        // Must come last: the input surface that startRecording and resumeRecording hand to the
        // virtual display only exists after prepare succeeds, and an IOException here propagates
        // to their catch blocks.
        mediaRecorder.prepare();
    }
    /**
     * 在后台线程合并视频分段
     */
    public static void mergeSegments(RecordCallback callback) {
        // Returns at once; the callback fires later, after stopRecording has already reset the
        // flags and sent the finished broadcast.
        if (mergeThread == null) {
            mergeThread = new HandlerThread("VideoMergeThread");
            mergeThread.start();
            mergeHandler = new Handler(mergeThread.getLooper());
        }
        // Runs on the merge thread: TaskDispatcher 14 muxes the segments in recording order into
        // Pictures/ScreenMark and hands the result, a single segment or the failure back to the
        // main thread.
        mergeHandler.post(new TaskDispatcher(callback, 14));
    }
    public static void saveToAlbum(File videoFile, RecordCallback callback) {
        try {
// 移动文件到公共目录
            File publicDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    "ScreenMark");
            if (!publicDir.exists()) {
                publicDir.mkdirs();
            }
// 使用保存到相册的基名（如果有），否则使用原有文件名
            String newName;
            // The album file is named after the session, e.g. "ScreenRecord-<timestamp>.mp4",
            // rather than after the segment file.
            if (baseName != null) {
                newName = baseName + ".mp4";
            } else {
                newName = videoFile.getName();
            }
            File destFile = new File(publicDir, newName);
// 如果目标存在，使用带时间戳的备用名，尽量避免覆盖
            if (destFile.exists()) {
                if (baseName != null) {
                    newName = baseName + "-" + generateTimestamp() + ".mp4";
                } else {
                    newName = "ScreenRecord-" + generateTimestamp() + ".mp4";
                }
                destFile = new File(publicDir, newName);
            }
// 优先尝试 rename，失败时回退到复制，最后保留原位置并记录日志
            if (videoFile.renameTo(destFile)) {
                outputFile = destFile;
                Log.d(TAG, "录屏文件已保存到相册: " + outputFile.getAbsolutePath());
            } else {
                try {
                    Files.copy(videoFile.toPath(), destFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    outputFile = destFile;
                    Log.d(TAG, "录屏文件已复制到相册: " + outputFile.getAbsolutePath());
                } catch (IOException ioEx) {
                    Log.w(TAG, "移动录屏文件到相册失败，保留在原位置", ioEx);
                    // 保留原始 videoFile 路径以防数据丢失
                    outputFile = videoFile;
                }
            }

// 通知系统媒体扫描
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // Scans whichever path outputFile ended up at, so a file left in the app folder is
            // scanned there too.
            mediaScanIntent.setData(Uri.fromFile(outputFile));
            App.appContext.sendBroadcast(mediaScanIntent);

// 触发完成回调
            if (callback != null && outputFile != null) {
                callback.onRecordSaved(outputFile);
            }

            // 设置标志：下次截图时强制开启截图服务
            screenshotServiceFlag = true;
            Log.d(TAG, "设置标志：下次截图时将强制开启截图服务");

            // 录屏完成后，清理 segments 列表以开始下一次录制
            try {
                // Clearing baseName and segments ends the session, so the next startRecording
                // creates a new base name. On an exception these resets are skipped and the
                // session's files and name are kept.
                segments.clear();
            } catch (Exception ignored) {}
            baseName = null;
            outputFile = null;
        } catch (Exception e) {
            Log.e(TAG, "Failed to move video to album", e);
            if (callback != null) {
                Context appContext = App.appContext;
                // The failure text includes the exception's message, which may be null.
                callback.onRecordFailed(appContext.getString(R.string.floating_ball_screen_recording_save_failed, e.getMessage()));
            }
            // 在失败时也显示简单提示
            Context appContext = App.appContext;
            OverlayToastUtil.showOverlayToast(appContext, appContext.getString(R.string.screen_record_save_failed_simple), 1500);
        }
    }
    // 录屏控制方法
    public static void startRecording() {
        // While paused, recording is false, so this would start a new segment under the existing
        // baseName rather than a new session.
        if (!recording && mediaProjection != null) {
            try {
                prepareRecorder(false);

                // 真实设备分辨率与DPI
                DisplayMetrics metrics = WindowHelper.getRealMetrics2();
                int dpi = metrics.densityDpi;

                // 获取视频尺寸（根据用户设置调整）
                int[] videoSize = getVideoSize();
                int videoWidth = videoSize[0];
                int videoHeight = videoSize[1];

                virtualDisplay = mediaProjection.createVirtualDisplay(
                        "ScreenRecord",
                        videoWidth,
                        videoHeight,
                        dpi,
                        DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                        mediaRecorder.getSurface(),
                        null,
                        null
                );

                // Started only after the virtual display is attached to the surface; the flags
                // change only once start returns without throwing.
                mediaRecorder.start();
                recording = true;
                paused = false;
            } catch (Exception e) {
                Log.e(TAG, "Failed to start recording", e);
                ToastUtils.showToast(App.appContext.getString(R.string.floating_ball_screen_recording_start_failed));
                // 失败时做清理
                releaseRecorder();
            }
        }
    }

    public static void stopRecording(RecordCallback callback) {
        // When paused, the segment was already closed and added by pauseRecording, so only the
        // saving steps below run.
        if (recording && !paused) {
            try {
                // 停止当前录制并添加到 segments
                mediaRecorder.stop();
                mediaRecorder.reset();
                mediaRecorder.release();
                mediaRecorder = null;

                if (virtualDisplay != null) {
                    virtualDisplay.release();
                    virtualDisplay = null;
                }

                // 添加到 segments
                if (outputFile != null && outputFile.exists()) {
                    segments.add(outputFile);
                    Log.d(TAG, "录制片段已保存: " + outputFile.getAbsolutePath());
                }
            } catch (Exception e) {
                Log.e(TAG, "Failed to stop current recording segment", e);
                // 即使失败，也尝试保存已有的片段
            }
        }
        
        // 重置所有状态（无论做了什么）
        recording = false;
        paused = false;

        // 处理文件保存
        if (segments.size() > 1) {
            mergeSegments(callback);
        } else {
            // 只有一个或没有 segment 时，直接保存
            if (segments.size() == 1) {
                saveToAlbum(segments.get(0), callback);
            } else if (outputFile != null && outputFile.exists()) {
                // 没有 segments，直接保存最后的输出
                saveToAlbum(outputFile, callback);
            } else {
                // 完全没有找到文件
                if (callback != null) {
                    callback.onRecordFailed(App.appContext.getString(R.string.screen_record_no_file));
                }
                ToastUtils.showToast(App.appContext.getString(R.string.screen_record_no_file));
            }
        }

        // 释放MediaRecorder和VirtualDisplay
        releaseRecorder();
        // 发送本地广播，通知录屏已结束
        try {
            Intent intent = new Intent("com.welsarex.miu.ACTION_SCREEN_RECORD_FINISHED");
            LocalBroadcastManager.getInstance(App.appContext).sendBroadcast(intent);
        } catch (Exception e) {
            Log.w(TAG, "Failed to send ACTION_SCREEN_RECORD_FINISHED broadcast", e);
        }
    }

    /**
     * A recorder limit (duration or file size) was reached: on the main thread ScreenRecordTask 1
     * keeps the current segment, saves or merges what was recorded and shows the message; the
     * finished broadcast then resets the floating ball's recording controls.
     */
    public static void stopWithMessage(String message) {
        Handler handler = new Handler(Looper.getMainLooper());
        // Both tasks go to the main looper in order, so the finished broadcast is delivered after
        // the task built with message and 1 has run.
        handler.post(new ScreenRecordTask(message, 1));
        handler.post(() -> LocalBroadcastManager.getInstance(App.appContext)
                .sendBroadcast(new Intent("com.welsarex.miu.ACTION_SCREEN_RECORD_FINISHED")));
    }

    public static void pauseRecording() {
        // Only an active, unpaused recording can be paused; other calls return silently.
        if (!recording || paused) return;
        try {
            // 在 stop/reset 之前，记录当前分段编号（1-based，用于提示文本）
            // segments 保存的是已完成分段，当前分段号 = segments.size() + 1
            int currentSegmentIndex = segments.size() + 1;

            // 暂停时释放 MediaRecorder 与 VirtualDisplay
            mediaRecorder.stop();
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;

            if (virtualDisplay != null) {
                virtualDisplay.release();
                virtualDisplay = null;
            }

            // 将当前片段加入 segments
            if (outputFile != null && outputFile.exists()) {
                segments.add(outputFile);
                Log.d(TAG, "录制片段已保存: " + outputFile.getAbsolutePath());
            }

            // 释放MediaProjection，恢复时会重新创建
            if (mediaProjection != null) {
                // Unregistering before stop keeps projectionCallback from reacting to this
                // intentional stop; resumeRecording registers it again on the new projection.
                mediaProjection.unregisterCallback(projectionCallback);
                mediaProjection.stop();
                mediaProjection = null;
                Log.d(TAG, "MediaProjection 已清理，等待继续录制时重新创建");
            }

            recording = false;
            paused = true;
            // 保留 segments 以便后续合并和恢复时使用
            Log.d(TAG, "录制已暂停");

            // 基于暂停时保存的分段编号显示「分段完成」提示
            Context appCtx = App.appContext;
            String segMsg = appCtx.getString(R.string.screen_record_segment_completed, currentSegmentIndex);
            OverlayToastUtil.showOverlayToast(appCtx, segMsg, 1000);
        } catch (Exception e) {
            Log.e(TAG, "Failed to pause recording", e);
            ToastUtils.showToast(App.appContext.getString(R.string.screen_record_pause_failed));
            // 清理可能半成品的资源
            releaseRecorder();
        }
    }

    /**
     * 恢复录制
     */
    public static void resumeRecording() {
        // This is projectionCallback itself, captured so the same instance is registered and, on
        // failure, unregistered.
        final MediaProjection.Callback oldCallback = projectionCallback;
        // Only a paused session can resume; recording is false while paused, so no second check is
        // needed.
        if (!paused) return;

        try {
            // 检查是否有缓存的录屏权限
            if (ScreenRecordHelper.resultData == null) {
                Log.e(TAG, "Cannot resume recording: no screen record permission");
                ToastUtils.showToast(App.appContext.getString(R.string.screen_record_resume_failed_permission));
                // Leaving the paused state makes later resume calls return early; the finished
                // segments stay in the list.
                paused = false;
                return;
            }

            // 重新创建MediaProjection
            mediaProjection = ScreenRecordHelper.getProjectionManager()
                    .getMediaProjection(ScreenRecordHelper.resultCode, ScreenRecordHelper.resultData);

            if (mediaProjection == null) {
                Log.e(TAG, "Failed to recreate MediaProjection");
                ToastUtils.showToast(App.appContext.getString(R.string.screen_record_resume_failed_recreate));
                paused = false;
                return;
            }

            // 注册回调
            mediaProjection.registerCallback(oldCallback, null);

            // 重新准备录制器（沿用当前基名追加新的 segment）
            prepareRecorder(true);

            // 获取设备分辨率（真实值）
            DisplayMetrics metrics = WindowHelper.getRealMetrics2();
            int dpi = metrics.densityDpi;

            // 获取视频尺寸（根据用户设置调整）
            int[] videoSize = getVideoSize();
            int videoWidth = videoSize[0];
            int videoHeight = videoSize[1];

            // 重新创建VirtualDisplay
            virtualDisplay = mediaProjection.createVirtualDisplay(
                    "ScreenRecord",
                    videoWidth,
                    videoHeight,
                    dpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    mediaRecorder.getSurface(),
                    null,
                    null
            );

            mediaRecorder.start();
            // recording true with paused false again, so pausing, stopping and the screen-off
            // receiver treat it as active.
            recording = true;
            paused = false;

            // 显示恢复提示
            ToastUtils.showToast(App.appContext.getString(R.string.screen_record_resumed));
            Log.d(TAG, "录制已继续");

        } catch (Exception e) {
            Log.e(TAG, "Failed to resume recording", e);
            ToastUtils.showToast(App.appContext.getString(R.string.screen_record_resume_failed_retry));
            // 清理资源并解绑已注册的 callback
            if (mediaProjection != null) {
                try {
                    // The projection is cleaned up here because releaseRecorder never touches it.
                    mediaProjection.unregisterCallback(oldCallback);
                    mediaProjection.stop();
                } catch (Exception ex) {
                    Log.e(TAG, "Failed to cleanup MediaProjection", ex);
                }
                mediaProjection = null;
            }
            releaseRecorder();
            // Set after releaseRecorder, which already resets it, so the session ends up idle with
            // its segments still stored.
            paused = false;
        }
    }

    // MediaProjection 回调：系统停止投屏时自动完成录制
    public static final MediaProjection.Callback projectionCallback = new MediaProjection.Callback() {
        @Override
        public final void onStop() {
            super.onStop();
            Log.d(TAG, "MediaProjection stopped by system");

            // MediaProjection 被系统取消，自动完成录屏以保存已有内容
            if (recording && !paused) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    stopRecording(null);
                });
            }
        }
    };
}
