/*
 * When a thread crashes, this handler first stores a pending-upload flag and a timestamp in
 * private preferences. It then asks the App instance to save a local crash log. Finally it passes
 * the throwable to the handler that was installed before it, or ends the process if there is none.
 * Each of the first two steps has its own try block, so a failure in one still lets the later
 * steps run.
 */
package unnamed;

import android.content.Context;
import android.os.Process;
import android.util.Log;

import com.welsarex.miu.App;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
        public final App app;    public final Thread.UncaughtExceptionHandler defaultHandler;
        public CrashHandler(App app, Thread.UncaughtExceptionHandler defaultHandler) {this.app = app;this.defaultHandler = defaultHandler;}
        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            // 标记待上传
            try {
                Context context = App.appContext;
                if (context != null) {
                    // commit() writes synchronously rather than in the background, so the flag is
                    // stored before the process may end below.
                    context.getSharedPreferences("crash_upload_prefs", Context.MODE_PRIVATE)
                            .edit()
                            .putBoolean("crash_pending", true)
                            .putLong("last_crash_ts", System.currentTimeMillis())
                            .commit();
                }
            } catch (Exception ignore) {
            }
            try {
                // 本地保存崩溃日志
                app.saveCrashLog(throwable);
            } catch (Exception e) {
                Log.e("App", "Failed to save crash log", e);
            }

            // A null defaultHandler takes the fallback branch, where this handler ends the process
            // itself.
            if (defaultHandler != null) {
                // 交由默认处理器处理
                defaultHandler.uncaughtException(thread, throwable);
            } else {
                // 兜底：终止进程
                Process.killProcess(Process.myPid());
                System.exit(1);
            }
        }
    }
