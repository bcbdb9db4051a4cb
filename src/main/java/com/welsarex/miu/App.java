package com.welsarex.miu;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;

import com.welsarex.miu.ad.PangleAdHelper;
import com.welsarex.miu.util.S;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import unnamed.CrashHandler;
import unnamed.StartupTaskRunnable;

/**
 * 应用入口
 * 保存全局 Context 与主题，安装崩溃处理器；同意隐私后才执行启动任务：
 * 拉取广告在线配置、上报崩溃日志、初始化路径预测模型、写入基线配置文件
 */
public class App extends Application {

    public static App instance;
    public static Context appContext;
    /** 主题色，取值见 S.THEME_* */
    public static int themeColor = S.THEME_PINK;
    /** AppCompatDelegate 的夜间模式：1 浅色，2 深色，-1 跟随系统 */
    public static int themeMode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
    public static final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    /** 启动任务只执行一次 */
    public static boolean startupDone;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        startupDone = false;
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, Thread.getDefaultUncaughtExceptionHandler()));

        SharedPreferences prefs = getSharedPreferences("app_prefs", MODE_PRIVATE);
        themeColor = prefs.getInt("theme_color", S.THEME_PINK);
        themeMode = prefs.getInt("theme_mode", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        AppCompatDelegate.setDefaultNightMode(themeMode);

        // 未同意隐私前不联网、不加载模型
        if (prefs.getBoolean("agreed_privacy", false)) {
            onPrivacyAgreed();
        }
    }

    /**
     * 隐私协议同意后的启动任务（SplashDialogClickListener 在用户同意时调用）
     */
    public static void onPrivacyAgreed() {
        App app = instance;
        if (app == null || startupDone) {
            return;
        }
        startupDone = true;
        // 上次崩溃留下的日志
        SharedPreferences crashPrefs = app.getSharedPreferences("crash_upload_prefs", MODE_PRIVATE);
        if (crashPrefs.getBoolean("crash_pending", false)) {
            new Thread(new CrashLogUploader(app, crashPrefs), "crash-upload").start();
        }
        // 广告配置、路径估计模型和基线配置文件
        PangleAdHelper.fetchOnlineConfig(app);
        new Thread(new PathEstimateInitRunnable(app), "path-estimate-init").start();
        new StartupTaskRunnable(app, 4).run();
    }

    /**
     * 在 super.onCreate 之前调用：按当前主题色设置 Activity 主题
     */
    public static void applyTheme(Activity activity) {
        activity.setTheme(getThemeResId(themeColor));
    }

    public static int getThemeResId(int color) {
        switch (color) {
            case S.THEME_BLACK:
                return R.style.Theme_App_Black;
            case S.THEME_GREEN:
                return R.style.Theme_App_Green;
            case S.THEME_PURPLE:
                return R.style.Theme_App_Purple;
            case S.THEME_BLUE:
                return R.style.Theme_App_Blue;
            case S.THEME_YELLOW:
                return R.style.Theme_App_Yellow;
            case S.THEME_GRAY:
                return R.style.Theme_App_Gray;
            case S.THEME_PINK:
            default:
                return R.style.Theme_App_Pink;
        }
    }

    /**
     * 本地保存崩溃日志：files/crash_logs/crash_时间.txt
     */
    public final void saveCrashLog(Throwable throwable) throws Exception {
        File dir = new File(getFilesDir(), "crash_logs");
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash_" + time + ".txt")))) {
            writer.println("time: " + time);
            writer.println("thread: " + Thread.currentThread().getName());
            throwable.printStackTrace(writer);
        }
    }

    /**
     * 把待上传的日志按时间顺序合并成一个报告文件
     */
    public final File prepareCrashReport(File[] files) throws Exception {
        Arrays.sort(files);
        File report = new File(getCacheDir(), "crash_report.txt");
        try (FileOutputStream out = new FileOutputStream(report)) {
            for (File file : files) {
                out.write(("==== " + file.getName() + " ====\n").getBytes("UTF-8"));
                out.write(Files.readAllBytes(file.toPath()));
                out.write('\n');
            }
        }
        Log.d("App", "crash report prepared: " + files.length + " logs");
        return report;
    }
}
