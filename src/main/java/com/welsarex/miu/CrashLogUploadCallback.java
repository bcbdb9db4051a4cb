package com.welsarex.miu;

import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import unnamed.FileNameFilter;

/**
 * Result of the crash-log upload. On success the sent logs and the report are deleted and the
 * pending flag is cleared; on failure everything stays for the next start.
 */
public final class CrashLogUploadCallback implements Callback {
	public final App app;
	public final File crashLogDir;
	public final SharedPreferences prefs;
	public final File logFile;

	public CrashLogUploadCallback(App app, File crashLogDir, SharedPreferences prefs, File logFile) {
		this.app = app;
		this.crashLogDir = crashLogDir;
		this.prefs = prefs;
		this.logFile = logFile;
	}

	@Override
	public final void onFailure(Call call, IOException e) {
		Log.e("App", "crash log upload failed", e);
	}

	@Override
	public final void onResponse(Call call, Response response) {
		boolean ok = response.isSuccessful();
		response.close();
		if (!ok) {
			Log.e("App", "crash log upload failed: " + response.code());
			return;
		}
		File[] files = crashLogDir.listFiles(new FileNameFilter(1));
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
		logFile.delete();
		prefs.edit().putBoolean("crash_pending", false).apply();
	}
}
