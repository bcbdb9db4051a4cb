package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.ChangeEmailActivity;
import com.welsarex.miu.activity.ChangePhoneActivity;
import com.welsarex.miu.activity.DeviceManagementActivity;
import com.welsarex.miu.activity.SettingsActivity;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.BrowserUtil;
import com.welsarex.miu.util.DialogUtils;
import com.welsarex.miu.util.OverlayToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs one settings action chosen by actionId. Cases 2, 3 and 4 do file and preference I/O and
 * report every outcome by posting another action or a toast through runOnUiThread. Cases 6 to 15
 * only touch the UI.
 */
public final class SettingsScreenActionTask implements Runnable {
    public final int actionId;
    public final SettingsActivity activity;

    /**
     * These are the preference files that backup writes and restore accepts. notification_prefs is
     * cleared on reset but is never backed up or restored.
     */
    private static final String[] BACKUP_PREF_NAMES = {"app_prefs", "AppSettings", "FloatingBallPrefs", "TextRecognitionSettings", "guide_prefs", "app_tip", "slogan_prefs", "LockButtonPrefs"};

    public SettingsScreenActionTask(SettingsActivity settingsActivity, int i) {
        this.actionId = i;
        this.activity = settingsActivity;
    }

    @Override
    public final void run() {

        SettingsActivity activity = this.activity;
        SettingsActivity settingsActivity = activity;
        switch (this.actionId) {
            case 0:
                // The reset in case 2 deletes files, so it runs on a new thread rather than the
                // caller's.
                new Thread(new SettingsScreenActionTask(settingsActivity, 2)).start();
                return;
           
            case 1:
                // The same login gate guards phone (1), email (9) and device management (16).
                if (!settingsActivity.isLoggedIn()) {
                    OverlayToastUtil.showOverlayToast(settingsActivity.getApplicationContext(), settingsActivity.getString(R.string.no_login_user), 2000);
                } else {
                    settingsActivity.startActivity(new Intent(settingsActivity, ChangePhoneActivity.class));
                }
                return;
            case 2:
                try {
                    // The reward flag is read before any file is cleared, and a true value is
                    // written back afterwards.
                    SharedPreferences sharedPreferences = settingsActivity.getSharedPreferences("first_run_prefs", 0);
                    boolean z = sharedPreferences.getBoolean("has_given_first_time_reward", false);
                    String[] strArr = {"app_prefs", "AppSettings", "FloatingBallPrefs", "TextRecognitionSettings", "guide_prefs", "app_tip", "slogan_prefs", "LockButtonPrefs", "notification_prefs"};
                    // The bound 9 must match the length of strArr.
                    for (int i = 0; i < 9; i++) {
                        String str = strArr[i];
                        // Each file has its own try, so one failing file does not stop the others
                        // from being cleared.
                        try {
                            SharedPreferences sharedPreferences2 = settingsActivity.getSharedPreferences(str, 0);
                            sharedPreferences2.edit().clear().apply();
                        } catch (Exception e) {
                            Log.e("ResetAppState", "清除 " + str + " 失败: " + e.getMessage());
                        }
                    }
                    if (z) {
                        sharedPreferences.edit().putBoolean("has_given_first_time_reward", true).apply();
                    }
                    // Caches and filesDir sit in separate try blocks, so a failure in the caches
                    // still lets filesDir be deleted.
                    try {
                        File cacheDir = settingsActivity.getCacheDir();
                        if (cacheDir != null && cacheDir.exists()) {
                            SettingsActivity.deleteRecursively(cacheDir);
                        }
                        File externalCacheDir = settingsActivity.getExternalCacheDir();
                        if (externalCacheDir != null && externalCacheDir.exists()) {
                            SettingsActivity.deleteRecursively(externalCacheDir);
                        }
                    } catch (Exception e2) {
                        Log.e("ResetAppState", "清除缓存失败: " + e2.getMessage());
                    }
                    try {
                        File filesDir = settingsActivity.getFilesDir();
                        if (filesDir != null && filesDir.exists()) {
                            SettingsActivity.deleteRecursively(filesDir);
                        }
                    } catch (Exception e3) {
                        Log.e("ResetAppState", "清除内部文件数据失败: " + e3.getMessage());
                    }
                    // This success toast is posted only if the outer try did not throw. Case 11
                    // then restarts after 1500 ms.
                    settingsActivity.runOnUiThread(new SettingsScreenActionTask(settingsActivity, 11));
                    return;
                } catch (Exception e4) {
                    Log.e("ResetAppState", "重置应用状态失败", e4);
                    activity.runOnUiThread(new SettingsErrorToast(activity, e4, 3));
                    return;
                }
            case 3:
                try {
                    // The backup folder is Documents/ScreenMark/Config under external storage, the
                    // same path case 4 writes to.
                    File externalStorageDirectory = Environment.getExternalStorageDirectory();
                    File file = new File(externalStorageDirectory, "Documents");
                    File file2 = new File(file, "ScreenMark/Config");
                    if (!file2.exists()) {
                        settingsActivity.runOnUiThread(new SettingsScreenActionTask(settingsActivity, 7));
                        return;
                    } else {
                        File[] listFiles = file2.listFiles(new FileNameFilter(19));
                        if (listFiles == null || listFiles.length == 0) {
                            settingsActivity.runOnUiThread(new SettingsScreenActionTask(settingsActivity, 8));
                            return;
                        } else {
                            long j = 0;
                            File file3 = null;
                            // The newest file wins. Because the comparison is strict, ties keep
                            // the earlier entry and a file with lastModified 0 is never picked.
                            for (File file4 : listFiles) {
                                if (file4.lastModified() > j) {
                                    j = file4.lastModified();
                                    file3 = file4;
                                }
                            }
                            // This is reached only when every listed file reports lastModified 0.
                            if (file3 == null) {
                                settingsActivity.runOnUiThread(new SettingsScreenActionTask(settingsActivity, 10));
                                return;
                            }
                            StringBuilder sb = new StringBuilder();
                            try {
                                try (FileInputStream fileInputStream = new FileInputStream(file3)) {
                                    byte[] bArr = new byte[1024];
                                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                    while (true) {
                                        int read = fileInputStream.read(bArr);
                                        if (read == -1) {
                                            break;
                                        }
                                        byteArrayOutputStream.write(bArr, 0, read);
                                    }
                                    sb.append(new String(byteArrayOutputStream.toByteArray(), StandardCharsets.UTF_8));
                                }
                                JSONObject jSONObject = new JSONObject(sb.toString());
                                // A missing "preferences" object throws here and lands in the
                                // catch below.
                                JSONObject jSONObject2 = jSONObject.getJSONObject("preferences");
                                JSONArray names = jSONObject2.names();
                                // names() is null when "preferences" is an empty object, so zero
                                // files are reported as restored.
                                if (names == null) {
                                    settingsActivity.runOnUiThread(new DeferredActionRunnable(0, 7, settingsActivity));
                                    return;
                                }
                                int i2 = 0;
                                for (int i3 = 0; i3 < names.length(); i3++) {
                                    String string = names.getString(i3);
                                    // Names outside BACKUP_PREF_NAMES are ignored.
                                    if (!Arrays.asList(BACKUP_PREF_NAMES).contains(string)) {
                                        continue;
                                    }
                                    try {
                                        SharedPreferences.Editor edit = settingsActivity.getSharedPreferences(string, 0).edit();
                                            // If the value is not an object, this throws before
                                            // clear, so that file is left untouched and not
                                            // counted.
                                            JSONObject jSONObject3 = jSONObject2.getJSONObject(string);
                                            // Keys missing from the backup are dropped, so the
                                            // file ends up holding exactly the backed-up keys.
                                            edit.clear();
                                            JSONArray names2 = jSONObject3.names();
                                            if (names2 != null) {
                                                for (int i4 = 0; i4 < names2.length(); i4++) {
                                                    String string2 = names2.getString(i4);
                                                    // Values come back as the types org.json parsed;
                                                    // longs and floats come back from their tagged objects.
                                                    // JSON null, other nested objects and other types are
                                                    // skipped without error.
                                                    Object obj = jSONObject3.get(string2);
                                                    if (obj instanceof String) {
                                                        edit.putString(string2, (String) obj);
                                                    } else if (obj instanceof Boolean) {
                                                        edit.putBoolean(string2, ((Boolean) obj).booleanValue());
                                                    } else if (obj instanceof Integer) {
                                                        edit.putInt(string2, ((Integer) obj).intValue());
                                                    } else if (obj instanceof Long) {
                                                        edit.putLong(string2, ((Long) obj).longValue());
                                                    } else if (obj instanceof Double) {
                                                        // Older backups wrote floats as JSON numbers, which parse
                                                        // back as Double. They are narrowed to float here.
                                                        edit.putFloat(string2, (float) ((Double) obj).doubleValue());
                                                    } else if (obj instanceof JSONObject && ((JSONObject) obj).has("long")) {
                                                        edit.putLong(string2, ((JSONObject) obj).getLong("long"));
                                                    } else if (obj instanceof JSONObject && ((JSONObject) obj).has("float")) {
                                                        edit.putFloat(string2, (float) ((JSONObject) obj).getDouble("float"));
                                                    } else {
                                                        if (obj instanceof JSONArray) {
                                                            JSONArray jSONArray = (JSONArray) obj;
                                                            HashSet<String> hashSet = new HashSet<>();
                                                            for (int i5 = 0; i5 < jSONArray.length(); i5++) {
                                                                // Set members are read as strings, matching how
                                                                // backup wrote them.
                                                                hashSet.add(jSONArray.getString(i5));
                                                            }
                                                            edit.putStringSet(string2, hashSet);
                                                        }
                                                    }
                                                }
                                            }
                                            edit.apply();
                                            // Counts files restored, not keys.
                                            i2++;
                                    } catch (Exception e5) {
                                        Log.e("Restore", "恢复 " + string + " 失败: " + e5.getMessage());
                                    }
                                }
                                settingsActivity.runOnUiThread(new DeferredActionRunnable(i2, 7, settingsActivity));
                                return;
                            } catch (Exception e6) {
                                Log.e("Restore", "恢复失败", e6);
                                activity.runOnUiThread(new SettingsErrorToast(activity, e6, 2));
                                return;
                            }
                        }
                    }
                } catch (Exception e7) {
                    Log.e("Restore", "恢复失败", e7);
                    activity.runOnUiThread(new SettingsErrorToast(activity, e7, 2));
                    return;
                }
            case 4:
                try {
                    File externalStorageDirectory2 = Environment.getExternalStorageDirectory();
                    File file5 = new File(externalStorageDirectory2, "Documents");
                    File file6 = new File(file5, "ScreenMark/Config");
                    if (!file6.exists()) {
                        // If the folder cannot be created, the failure toast is shown and nothing
                        // is written.
                        if (!file6.mkdirs()) {
                            settingsActivity.runOnUiThread(new SettingsScreenActionTask(settingsActivity, 6));
                            return;
                        }
                    }
                    // The name has one-second resolution. Two backups within the same second
                    // overwrite one file, e.g. config_backup_20240101_120000.json.
                    String format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                    File file7 = new File(file6, "config_backup_" + format + ".json");
                    String[] strArr2 = BACKUP_PREF_NAMES;
                    JSONObject jSONObject4 = new JSONObject();
                    jSONObject4.put("backup_time", format);
                    // Stays "unknown" when the package lookup fails or has no versionName.
                    String str2 = "unknown";
                    try {
                        PackageInfo packageInfo = settingsActivity.getPackageManager().getPackageInfo(settingsActivity.getPackageName(), 0);
                        if (packageInfo != null && packageInfo.versionName != null) {
                            str2 = packageInfo.versionName;
                        }
                    } catch (PackageManager.NameNotFoundException unused) {
                    }
                    jSONObject4.put("app_version", str2);
                    JSONObject jSONObject5 = new JSONObject();
                    // The bound 8 must match the length of BACKUP_PREF_NAMES.
                    for (int i6 = 0; i6 < 8; i6++) {
                        String str3 = strArr2[i6];
                        try {
                            Map<String, ?> all = settingsActivity.getSharedPreferences(str3, 0).getAll();
                            // Empty files are omitted. Restore therefore does not clear that file,
                            // because it never sees its name.
                            if (!all.isEmpty()) {
                                JSONObject jSONObject6 = new JSONObject();
                                for (Map.Entry<String, ?> entry : all.entrySet()) {
                                    Object value = entry.getValue();
                                    if (value instanceof String) {
                                        jSONObject6.put(entry.getKey(), (String) value);
                                    } else if (value instanceof Boolean) {
                                        jSONObject6.put(entry.getKey(), ((Boolean) value).booleanValue());
                                    } else if (value instanceof Integer) {
                                        jSONObject6.put(entry.getKey(), ((Integer) value).intValue());
                                    } else if (value instanceof Long) {
                                        // Longs and floats are tagged: as bare JSON numbers a small long
                                        // or a whole float would read back as int.
                                        jSONObject6.put(entry.getKey(), new JSONObject().put("long", ((Long) value).longValue()));
                                    } else if (value instanceof Float) {
                                        jSONObject6.put(entry.getKey(), new JSONObject().put("float", ((Float) value).floatValue()));
                                    } else if (value instanceof Set) {
                                        Set<?> set = (Set<?>) value;
                                        JSONArray jSONArray2 = new JSONArray();
                                        for (Object item : set) {
                                            jSONArray2.put(item.toString());
                                        }
                                        jSONObject6.put(entry.getKey(), jSONArray2);
                                    }
                                }
                                jSONObject5.put(str3, jSONObject6);
                            }
                        } catch (Exception e8) {
                            Log.e("Backup", "备份 " + str3 + " 失败: " + e8.getMessage());
                        }
                    }
                    jSONObject4.put("preferences", jSONObject5);
                    try (FileOutputStream fileOutputStream = new FileOutputStream(file7)) {
                        // The JSON is written with an indent of 2 and UTF-8 bytes, which is what
                        // restore decodes.
                        fileOutputStream.write(jSONObject4.toString(2).getBytes(StandardCharsets.UTF_8));
                    }
                    settingsActivity.runOnUiThread(new ToastRunnable(settingsActivity, file7.getAbsolutePath(), 1));
                    return;
                } catch (Exception e9) {
                    Log.e("Backup", "备份失败", e9);
                    activity.runOnUiThread(new SettingsErrorToast(activity, e9, 1));
                    return;
                }
            case 5:
                settingsActivity.startForegroundService(new Intent(settingsActivity, FloatingBallService.class));
                // The restart runs 200 ms after the service start is requested, on the main
                // looper.
                new Handler(Looper.getMainLooper()).postDelayed(new SettingsScreenActionTask(settingsActivity, 12), 200L);
                return;
            case 6:
                OverlayToastUtil.showOverlayToast(settingsActivity, "创建备份目录失败", 2000);
                return;
            case 7:
                OverlayToastUtil.showOverlayToast(settingsActivity, "备份目录不存在，请先备份配置", 2000);
                return;
            case 8:
                OverlayToastUtil.showOverlayToast(settingsActivity, "未找到备份文件", 2000);
                return;
            case 9:
                if (!settingsActivity.isLoggedIn()) {
                    OverlayToastUtil.showOverlayToast(settingsActivity.getApplicationContext(), settingsActivity.getString(R.string.no_login_user), 2000);
                } else {
                    settingsActivity.startActivity(new Intent(settingsActivity, ChangeEmailActivity.class));
                }
                return;
            case 10:
                OverlayToastUtil.showOverlayToast(settingsActivity, "未找到有效的备份文件", 2000);
                return;
            case 11:
                OverlayToastUtil.showOverlayToast(settingsActivity, "应用状态已重置", 2000);
                // The toast stays visible for 1500 ms before the restart.
                new Handler(Looper.getMainLooper()).postDelayed(new SettingsScreenActionTask(settingsActivity, 13), 1500L);
                return;
            case 12:
                settingsActivity.restartToMain();
                return;
            case 13:
                settingsActivity.restartToMain();
                return;
            case 14:
                // Confirming runs case 15, which restarts the app.
                DialogUtils.showGeneralDialog(settingsActivity, "提示", "配置已恢复，建议重启应用以确保所有设置生效。是否现在重启？", new SettingsScreenActionTask(settingsActivity, 15));
                return;
            case 15:
                settingsActivity.restartToMain();
                return;
            case 16:
                if (!settingsActivity.isLoggedIn()) {
                    OverlayToastUtil.showOverlayToast(settingsActivity.getApplicationContext(), settingsActivity.getString(R.string.no_login_user), 2000);
                } else {
                    settingsActivity.startActivity(new Intent(settingsActivity, DeviceManagementActivity.class));
                }
                return;
            case 17:
                String url = MathStringUtil.appendTwo(new StringBuilder(), settingsActivity.officialWebsite, "user_agreement/");
                String string4 = settingsActivity.getString(R.string.user_agreement);
                BrowserUtil.showBrowserChoiceDialog(settingsActivity, url, string4);
                return;
            // Every id not matched above, not only one value, opens the privacy policy.
            default:
                String url2 = MathStringUtil.appendTwo(new StringBuilder(), settingsActivity.officialWebsite, "privacy_policy/");
                String string5 = settingsActivity.getString(R.string.privacy_policy);
                BrowserUtil.showBrowserChoiceDialog(settingsActivity, url2, string5);
                return;

        }
    }
}
