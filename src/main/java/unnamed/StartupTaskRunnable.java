/*
 * Runs one startup or permission step chosen by the action code. The steps are opening the
 * accessibility or all-files settings, starting the floating ball service in the foreground,
 * requesting screen capture, writing an install profile, or initialising a native path estimator
 * from an app asset. Code 4 only creates a one-thread pool and gives it a new instance with code
 * 5, so the profile write runs off the calling thread. In the settings and service branches, a
 * failure to start is caught and then logged, retried later or shown as an overlay toast.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.profileinstaller.ProfileInstaller;

import com.miui.penengine.facade.algorithm.JNIPathEstimateInterface;
import com.welsarex.miu.R;
import com.welsarex.miu.activity.ScreenCapturePermissionActivity;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.MediaProjectionHelper;
import com.welsarex.miu.util.OverlayToastUtil;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class StartupTaskRunnable implements Runnable {

    /**
     * Codes 0 to 5 have branches; every other value falls to the native initialisation in default.
     */
    public final int action;
    public final Context context;

    public StartupTaskRunnable(Context context, int i) {
        this.action = i;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                // 移除截屏权限提示浮窗，再打开无障碍设置
                FloatWindowUtils.removeFloatView("ScreenCapturePermissionTip");
                try {
                    Intent settingsIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                    // NEW_TASK is needed because context may not be an Activity, for example when
                    // it is the service.
                    settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(settingsIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;

            case 1: {
                Context serviceContext = FloatingBallService.context;
                // The all-files pages exist from API 30 (VERSION_CODES.R); older versions only get
                // a 3-second toast with the denied description.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    try {
                        // 尝试直接跳入本应用的“管理所有文件”开关页面
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        // The package URI targets this app's own toggle. If that start throws, the
                        // general page without data is tried, and if that also throws a 2-second
                        // toast is shown.
                        intent.setData(Uri.parse("package:" + context.getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        try {
                            // 备用方案
                            Intent fallbackIntent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                            fallbackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(fallbackIntent);
                        } catch (Exception ex) {
                            OverlayToastUtil.showOverlayToast(
                                    context,
                                    context.getString(R.string.open_permission_settings_failed),
                                    2000
                            );
                        }
                    }
                } else {
                    OverlayToastUtil.showOverlayToast(
                            context,
                            context.getString(R.string.permission_denied_desc),
                            3000
                    );
                }
                return;
            }

            case 2: {
                Context serviceContext = FloatingBallService.context;
                Intent serviceIntent =
                        new Intent(
                                context,
                                FloatingBallService.class
                        );
                try {
                    // If this throws, the retry is handed to ResultHandoffRunnable with code 6 and
                    // the same intent, posted 200 ms later on the main looper.
                    context.startForegroundService(serviceIntent);
                } catch (Exception e) {
                    // 启动失败时延迟 200ms 在主线程重试
                    new Handler(
                            Looper.getMainLooper()
                    ).postDelayed(
                            new ResultHandoffRunnable(context, 6, serviceIntent),
                            200L
                    );
                }
                return;
            }

            case 3:
                // An Activity context requests capture itself; any other context opens
                // ScreenCapturePermissionActivity in a new task instead.
                if (context instanceof Activity) {
                    MediaProjectionHelper.requestScreenCapture((Activity) context);
                } else {
                    MediaProjectionManager mediaProjectionManager = MediaProjectionHelper.projectionManager;
                    Intent intent = new Intent(context, ScreenCapturePermissionActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                return;

            case 4:
                // 无界任务队列
                LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
                // 最多只有1个线程的线程池
                ThreadPoolExecutor singleThreadExecutor = new ThreadPoolExecutor(
                        0, // 核心线程数
                        1, // 最大线程数
                        0L, // 线程存活时间
                        TimeUnit.MILLISECONDS, // 时间单位
                        workQueue // 工作队列
                );
                singleThreadExecutor.execute(new StartupTaskRunnable(context, 5)); // 对应下方 case 5
                return;

            case 5:
                // Runs on the pool thread started in case 4.
                // The one-argument form writes inline with no diagnostics, as SwitchingExecutor 1
                // (inline) with the empty callback did.
                ProfileInstaller.writeProfile(context);
                return;

            default:
                // Loads the asset at this path through the app's AssetManager, with 0 and true as
                // the remaining arguments.
                JNIPathEstimateInterface.init(context.getAssets(), "predict/estimate.hdb", 0, true);
        }
    }
}
