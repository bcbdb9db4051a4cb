/*
 * Puts a home-screen shortcut that opens FloatingBallShortcutActivity, trying several routes in
 * one call. addDesktopShortcut checks the launcher favorites tables through shortcutExists and
 * then a permission gate in shouldShowPermissionDialog. It then inserts a row into known launcher
 * providers and sends the legacy install broadcast, both untargeted and to each installed launcher
 * package. Finally it either requests a pinned shortcut or schedules a delayed recheck. State is
 * shared through the static mainHandler and pendingRunnable, which hold that recheck, and through
 * the desktop_shortcut_ready flag in the app_tip preferences, which several methods set and
 * shouldShowPermissionDialog reads.
 */
package com.welsarex.miu.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.FloatingBallShortcutActivity;
import com.welsarex.miu.receiver.ShortcutPinnedReceiver;

import java.lang.reflect.Method;
import java.util.LinkedHashSet;
import java.util.Set;

import unnamed.DeferredAction;
import unnamed.ViewClickHandler;
import unnamed.ShortcutPermissionListener;

public abstract class DesktopShortcutHelper {

    /**
     * Fixed ID used by the dynamic shortcut push and by both pin requests, so repeated attempts
     * refer to one shortcut instead of creating new ones.
     */
    public static final String SHORTCUT_ID_FLOATING_BALL = "floating_ball_quick_launch";
    public static final int shortcutIconRes = R.drawable.ic_app_shortcut;

    // 常见 Launcher ContentProvider URI（用于直接插入快捷方式）
    public static final String[] launcherUris = {
        "content://com.miui.home.launcher.settings/favorites?notify=true",       // MIUI 优先
        "content://com.mi.android.globallauncher.settings/favorites?notify=true",
        "content://com.mi.android.globallauncher.launcher.settings/favorites?notify=true",
        "content://com.android.launcher.settings/favorites?notify=true",
        "content://com.android.launcher2.settings/favorites?notify=true"
    };

    // 常见 Launcher 包名（用于定向安装广播）
    public static final String[] launcherPackages = {
            "com.miui.home",                       // MIUI
            "com.mi.android.globallauncher",       // MIUI Global
            "com.android.launcher",                // AOSP
            "com.android.launcher3",               // AOSP Launcher3
            "com.huawei.android.launcher",         // 华为
            "com.hihonor.android.launcher",        // 荣耀
            "com.oppo.launcher",                   // OPPO
            "com.bbk.launcher2",                   // vivo
            "com.vivo.launcher",                   // vivo
            "com.sec.android.app.launcher",        // 三星
            "com.google.android.apps.nexuslauncher"// Pixel
    };

    /**
     * Main-looper handler, so the delayed recheck runs on the UI thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The one scheduled recheck, or null; addDesktopShortcut removes and clears any previous one
     * before scheduling, so at most one is queued through this field.
     */
    public static DeferredAction pendingRunnable;

    /**
     * Builds a new explicit intent on each call, so the provider row, the broadcast and the pin
     * request each get their own instance.
     */
    public static Intent createShortcutIntent(Activity activity) {
        // 设置快捷方式启动的 Intent（标准快捷方式 Intent 为 MAIN + DEFAULT 类别）
        // 直接启动快捷方式 Activity，处理悬浮球逻辑
        Intent shortcutIntent = new Intent(activity, FloatingBallShortcutActivity.class);
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        shortcutIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK lets the launcher start the activity from outside the app's tasks; CLEAR_TOP
        // removes activities stacked above an existing instance.
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return shortcutIntent;
    }

    /**
     * Reads a vendor version system property through reflection, since SystemProperties is a
     * hidden class; any failure returns an empty string, and a non-empty result counts as a vendor
     * signal in isVendorDevice and showPermissionDialog.
     */
    @SuppressLint("PrivateApi")
    public static String getMiuiVersionName() {
        try {
            Class<?> sysProp = Class.forName("android.os.SystemProperties");
            Method get = sysProp.getMethod("get", String.class);
            return (String) get.invoke(null, "ro.miui.ui.version.name");
        } catch (Throwable ignore) {
        }
        return "";
    }

    /**
     * Asks each favorites provider in turn for a row with this exact title and returns true at the
     * first non-empty result. Providers that are absent or refuse access throw and are skipped, so
     * with none reachable the result is false; a null or empty title returns false without
     * querying.
     */
    public static boolean shortcutExists(Context context, String title) {
        if (TextUtils.isEmpty(title)) return false;
        String[] uris = {
                "content://com.miui.home.launcher.settings/favorites",
                "content://com.mi.android.globallauncher.settings/favorites",
                "content://com.mi.android.globallauncher.launcher.settings/favorites",
                "content://com.android.launcher.settings/favorites"
        };
        for (String uri : uris) {
            Cursor c = null;
            try {
                Uri u = Uri.parse(uri);
                c = context.getContentResolver().query(u, new String[] { "title" }, "title=?", new String[] { title }, null);
                if (c != null && c.getCount() > 0) return true;
            } catch (Throwable ignore) {
            } finally {
                if (c != null) c.close();
            }
        }
        return false;
    }

    /**
     * Sends the legacy install-shortcut broadcast with both an icon resource and a bitmap, so the
     * launcher can use either. With a null or empty targetPackage any receiver gets it; otherwise
     * only that package does. Failures are swallowed, so callers cannot learn whether it was
     * delivered.
     */
    public static void sendInstallBroadcast(Activity activity, Intent shortcutIntent, String title, Intent.ShortcutIconResource res, Bitmap icon, String targetPackage) {
        try {
            Intent i = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            i.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            i.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
            i.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, res);
            i.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
            // 不允许重复创建
            i.putExtra("duplicate", false);
            if (!TextUtils.isEmpty(targetPackage)) {
                i.setPackage(targetPackage);
            }
            activity.sendBroadcast(i);
        } catch (Throwable ignore) {
        }
    }

    /**
     * Returns at the first decisive step: shortcut already listed (mark ready, toast), permission
     * needed (dialog), provider insert succeeded (mark ready, toast), no pin support (toast and
     * delayed recheck), else a pin request. The install broadcasts go out on every path past the
     * permission gate; force only reaches the delayed recheck, and a finishing activity does
     * nothing.
     */
    public static void addDesktopShortcut(Activity activity, boolean force) {
        if (activity.isFinishing()) return;
        // 清理可能残留的延迟任务
        if (pendingRunnable != null) {
            // Drops a recheck left from an earlier call so it cannot fire during or after this
            // attempt.
            mainHandler.removeCallbacks(pendingRunnable);
            pendingRunnable = null;
        }
        final String title = activity.getString(R.string.floating_ball_shortcut_label);
        // Checked before the permission gate, so an existing shortcut is reported instead of
        // prompting for a permission.
        if (shortcutExists(activity, title)) {
            markShortcutReady(activity);
            Toast.makeText(activity, R.string.shortcut_already_exists, Toast.LENGTH_SHORT).show();
            return;
        }

        // 若可能需要权限且未开启，则提示并跳转设置
        if (shouldShowPermissionDialog(activity, title)) {
            showPermissionDialog(activity);
            return;
        }

        // 复用统一构建
        Intent shortcutIntent = createShortcutIntent(activity);

        // 方法1: 通过ContentProvider添加快捷方式
        boolean contentProviderSuccess = false;
        ContentValues cv = new ContentValues();
        // The row mirrors launcher favorites columns: the launch intent stored as an intent: URI
        // string, the title, the icon as package plus resource name, and a one-by-one cell at
        // screen 0, cell 0,0.
        cv.put("intent", shortcutIntent.toUri(Intent.URI_INTENT_SCHEME));
        cv.put("title", title);
        cv.put("iconType", 0);
        cv.put("iconPackage", activity.getPackageName());
        cv.put("iconResource", activity.getResources().getResourceName(shortcutIconRes));
        cv.put("itemType", 1);
        cv.put("container", -100);
        cv.put("screen", 0);
        cv.put("cellX", 0);
        cv.put("cellY", 0);
        cv.put("spanX", 1);
        cv.put("spanY", 1);
        // Stops at the first provider that returns a row URI; a null result or any exception moves
        // on to the next, so contentProviderSuccess stays false only when every provider fails.
        for (String uri : launcherUris) {
            try {
                Uri result = activity.getContentResolver().insert(Uri.parse(uri), cv);
                if (result != null) { contentProviderSuccess = true; break; }
            } catch (Throwable ignore) {
            }
        }

        // 方法2: 标准桌面快捷方式安装广播（无论ContentProvider是否成功都发送）
        {
            Intent shortcutIntentForBroadcast = createShortcutIntent(activity);
            Intent.ShortcutIconResource res = Intent.ShortcutIconResource.fromContext(activity, shortcutIconRes);
            Drawable d = activity.getDrawable(shortcutIconRes);
            if (d == null) d = activity.getDrawable(R.mipmap.ic_launcher);
            // 48 dp in pixels: at density 2.75 this is 132, giving a 132 by 132 bitmap. If neither
            // drawable loads, the bitmap stays fully transparent.
            int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
            Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            if (d != null) {
                d.setBounds(0, 0, size, size);
                d.draw(canvas);
            }

            // Insertion order keeps the resolved home package first, and the set drops it when it
            // also appears in launcherPackages, so no package gets two targeted broadcasts.
            Set<String> targets = new LinkedHashSet<>();
            // 优先获取桌面包名
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            ResolveInfo homeResolve = activity.getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
            String homePkg = (homeResolve != null && homeResolve.activityInfo != null) ? homeResolve.activityInfo.packageName : null;
            if (!TextUtils.isEmpty(homePkg)) targets.add(homePkg);
            // 全部已知包名
            for (String pkg : launcherPackages) targets.add(pkg);
            // 无目标广播
            sendInstallBroadcast(activity, shortcutIntentForBroadcast, title, res, bmp, null);
            // 定向广播只发送到已安装包
            for (String pkg : targets) {
                try {
                    // Throws NameNotFoundException for packages not installed or not visible to
                    // this app, which skips the targeted broadcast for them.
                    activity.getPackageManager().getPackageInfo(pkg, 0);
                    sendInstallBroadcast(activity, shortcutIntentForBroadcast, title, res, bmp, pkg);
                } catch (PackageManager.NameNotFoundException ignored) {}
            }
        }

        // ContentProvider 添加成功则结束，否则尝试 PinShortcut
        if (contentProviderSuccess) {
            markShortcutReady(activity);
            Toast.makeText(activity, R.string.shortcut_added_to_home, Toast.LENGTH_SHORT).show();
            return;
        }

        boolean pinSupported = activity.getSystemService(ShortcutManager.class).isRequestPinShortcutSupported();
        if (!pinSupported) {
            Toast.makeText(activity, R.string.shortcut_adding, Toast.LENGTH_SHORT).show();
            // 清理可能残留的延迟任务
            if (pendingRunnable != null) {
                mainHandler.removeCallbacks(pendingRunnable);
                pendingRunnable = null;
            }
            // The recheck is built from the activity, title and force plus the constant 2, and
            // runs 1200 ms later on the main thread.
            pendingRunnable = new DeferredAction(activity, title, force, 2);
            // 延迟复查
            mainHandler.postDelayed(pendingRunnable, 1200);
            return;
        }

        if (!activity.getSystemService(ShortcutManager.class).isRequestPinShortcutSupported()) return;
        Intent pinIntent = createShortcutIntent(activity);
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(activity, SHORTCUT_ID_FLOATING_BALL)
                .setShortLabel(activity.getString(R.string.floating_ball_shortcut_label))
                .setLongLabel(activity.getString(R.string.floating_ball_shortcut_long_label))
                .setIcon(IconCompat.createWithResource(activity.getResources(), activity.getPackageName(), shortcutIconRes))
                .setIntent(pinIntent)
                .build();
        try {
            // Publishes the shortcut as dynamic before pinning; a failure here is ignored so the
            // pin request still goes ahead.
            ShortcutManagerCompat.pushDynamicShortcut(activity, shortcut);
        } catch (Throwable ignore) {
        }
        try {
            Intent cb = new Intent(activity, ShortcutPinnedReceiver.class);
            cb.setAction("com.welsarex.miu.action.SHORTCUT_PINNED");
            // FLAG_IMMUTABLE states the PendingIntent's mutability, which newer Android releases
            // require. The system fires this sender once the shortcut is pinned, delivering the
            // action to ShortcutPinnedReceiver.
            PendingIntent pi = PendingIntent.getBroadcast(activity, 0, cb, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            IntentSender s = pi.getIntentSender();
            activity.getSystemService(ShortcutManager.class).requestPinShortcut(shortcut.toShortcutInfo(), s);
        } catch (Throwable ex) {
            // If building the callback or the first request throws, the pin is requested again
            // with no callback, so no broadcast reports the outcome.
            activity.getSystemService(ShortcutManager.class).requestPinShortcut(shortcut.toShortcutInfo(), null);
        }
    }

    /**
     * Lower-cases manufacturer and brand, treating null as empty, and matches substrings, so
     * capitalization does not matter. Brand is tested for only two of the names; a non-empty
     * vendor version property also counts.
     */
    public static boolean isVendorDevice() {
        String man = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        String bra = Build.BRAND == null ? "" : Build.BRAND.toLowerCase();
        return man.contains("xiaomi") || bra.contains("xiaomi") || man.contains("redmi") || bra.contains("redmi") || !TextUtils.isEmpty(getMiuiVersionName())
                || man.contains("huawei") || man.contains("honor") || man.contains("oppo") || man.contains("realme") || man.contains("vivo") || man.contains("oneplus") || man.contains("meizu") || man.contains("lenovo");
    }

    /**
     * Sets the flag that shouldShowPermissionDialog reads. apply writes to disk asynchronously,
     * but later reads in this process see the new value at once.
     */
    public static void markShortcutReady(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("app_tip", Context.MODE_PRIVATE);
        sp.edit().putBoolean("desktop_shortcut_ready", true).apply();
    }

    @SuppressLint("ApplySharedPref")
    public static boolean shouldShowPermissionDialog(Context context, String title) {
        boolean ready = true;
        if (!shortcutExists(context, title)) {
            // 厂商设备上权限未处于允许状态时，才读取已记录的状态
            boolean opNotAllowed = false;
            if (isVendorDevice()) {
                try {
                    AppOpsManager aom = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                    if (aom != null) {
                        // 厂商自定义的 AppOps 操作码
                        int op = 10017;
                        String pkg = context.getApplicationContext().getPackageName();
                        Method m = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
                        // Reflection reaches the checkOpNoThrow overload that takes an int op,
                        // which the public API does not expose; it is checked for this app's uid
                        // and package.
                        int mode = (int) m.invoke(aom, op, context.getApplicationInfo().uid, pkg);
                        // MODE_ALLOWED = 0
                        opNotAllowed = mode != 0;
                    }
                } catch (Throwable ignore) {
                }
            }
            if (opNotAllowed) {
                SharedPreferences sp = context.getSharedPreferences("app_tip", Context.MODE_PRIVATE);
                ready = sp.getBoolean("desktop_shortcut_ready", false);
            } else {
                // Once set, the flag makes later calls skip the dialog, even if the op later
                // becomes disallowed.
                markShortcutReady(context);
            }
        }
        if(ready){
            return false;
        }

        // Reached only when the flag is false after the op was found not allowed; a failure here
        // falls through to false.
        if (isVendorDevice()) {
            try {
                AppOpsManager aom = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                if (aom != null) {
                    // 厂商自定义的 AppOps 操作码
                    int op = 10017;
                    String pkg = context.getApplicationContext().getPackageName();
                    Method m = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
                    int mode = (int) m.invoke(aom, op, context.getApplicationInfo().uid, pkg);
                    // MODE_IGNORED = 1
                    return mode == 1;
                }
            } catch (Throwable ignore) {
            }
        }


        return false; // 默认不提示，尝试直接添加
    }

    /**
     * Shows the dialog through DialogUtils.inflateDialog, whose returned view carries the Dialog
     * in its tag, then fills it in. Each view is null-checked, so a layout lacking one still shows
     * the rest.
     */
    public static void showPermissionDialog(Activity activity) {
        View dv = DialogUtils.inflateDialog(activity, R.layout.dialog_shortcut_permission, true);
        TextView tvMessage = dv.findViewById(R.id.tv_message);
        if (tvMessage != null) {
            String version = getMiuiVersionName();
            boolean isMiui = !TextUtils.isEmpty(version) ||
                    (Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains("xiaomi"));

            String message = isMiui ?
                activity.getString(R.string.shortcut_permission_message_miui) :
                activity.getString(R.string.shortcut_permission_message_generic);

            tvMessage.setText(message);
        }
        Button cancel = dv.findViewById(R.id.btn_cancel);
        Button settings = dv.findViewById(R.id.btn_confirm);
        // Each listener gets the dialog view dv, whose tag holds the Dialog, with an integer
        // argument; the settings and try-again listeners also get the activity.
        if(cancel != null) cancel.setOnClickListener(new ViewClickHandler(1,dv));
        if(settings != null) {
            settings.setText(R.string.shortcut_go_settings);
            settings.setOnClickListener(new ShortcutPermissionListener(dv, activity,0));
        }
        TextView tvTry = dv.findViewById(R.id.tv_try_add);
        if (tvTry != null) tvTry.setOnClickListener(new ShortcutPermissionListener(dv, activity,1));
    }

    /**
     * The deferred recheck: true when the shortcut is on the home screen by now or the launcher
     * took a pin request for it.
     */
    public static boolean tryPinShortcut(Activity activity, String title) {
        // Returns true at once if a favorites row with this title exists. Otherwise it needs a
        // ShortcutManager with pin support, builds the shortcut with only a short label and sends
        // the pin request without a callback.
        if (shortcutExists(activity, title)) return true;
        ShortcutManager manager = activity.getSystemService(ShortcutManager.class);
        if (manager == null || !manager.isRequestPinShortcutSupported()) return false;
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(activity, SHORTCUT_ID_FLOATING_BALL)
                .setShortLabel(title)
                .setIcon(IconCompat.createWithResource(activity.getResources(), activity.getPackageName(), shortcutIconRes))
                .setIntent(createShortcutIntent(activity))
                .build();
        try {
            // requestPinShortcut returns without waiting for the user, so true means the request
            // was made, not that the shortcut was placed.
            return manager.requestPinShortcut(shortcut.toShortcutInfo(), null);
        } catch (Throwable ignore) {
            return false;
        }
    }

    public static void onShortcutAdded(Activity activity) {
        markShortcutReady(activity);
    }

    /** The forced retry: the install broadcast once more, which launchers answer silently. */
    public static boolean tryFallbackShortcut(Activity activity, String title) {
        // Sends the untargeted broadcast with the icon resource and no bitmap; since
        // sendInstallBroadcast swallows failures, the result is always true.
        sendInstallBroadcast(activity, createShortcutIntent(activity), title, Intent.ShortcutIconResource.fromContext(activity, shortcutIconRes), null, null);
        return true;
    }

    public static void onFallbackShortcutAdded(Activity activity) {
        markShortcutReady(activity);
        Toast.makeText(activity, R.string.shortcut_adding, Toast.LENGTH_SHORT).show();
    }

}
