/*
 * Uploads pending crash logs as one multipart form. run() lists the files in the app's crash_logs
 * directory that pass FileNameFilter(0), has App.prepareCrashReport merge them into one report
 * file, and posts it with version, device model and OS version fields. The post is only enqueued,
 * so run() returns before any reply arrives. Any exception thrown before the enqueue is logged and
 * swallowed, so a failed upload never reaches the caller.
 */
package com.welsarex.miu;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.welsarex.miu.util.DeviceUtils;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import unnamed.FileNameFilter;

/**
 * Uploads pending crash logs as one anonymous feedback form. The request is queued on the shared
 * client, and CrashLogUploadCallback receives the result along with the log directory, prefs and report file.
 */
public final class CrashLogUploader implements Runnable {
	public final App app;
	public final SharedPreferences prefs;

	public CrashLogUploader(App app, SharedPreferences prefs) {
		this.app = app;
		this.prefs = prefs;
	}

	@Override
	public final void run() {
		App app = this.app;
		SharedPreferences prefs = this.prefs;
		App appRef = App.instance;
		try {
			File crashLogDir = new File(app.getFilesDir(), "crash_logs");
			if (crashLogDir.exists()) {
				// listFiles returns null on an I/O error, so a null array and an empty one both
				// end the run without a request.
				File[] files = crashLogDir.listFiles(new FileNameFilter(0));
				if (files != null && files.length != 0) {
					File logFile = app.prepareCrashReport(files);
					// A missing or zero-length report is not sent; the request is built only when
					// there is content to attach.
					if (logFile != null && logFile.exists() && logFile.length() > 0L) {
						MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
						multipartBuilder.setType(MultipartBody.FORM);
						multipartBuilder.addFormDataPart("type", "bug");
						multipartBuilder.addFormDataPart("content", "崩溃日志自动上报（匿名）");
						multipartBuilder.addFormDataPart("contact", "");
						String versionName;
						// Falls back to "unknown" when the package info is null, its versionName
						// is null, or the lookup throws, so the app_version field is always
						// filled.
						try {
							PackageInfo packageInfo = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
							if (packageInfo != null) {
								versionName = packageInfo.versionName;
								if (versionName == null) versionName = "unknown";
							} else {
								versionName = "unknown";
							}
						} catch (Exception e) {
							versionName = "unknown";
						}
						multipartBuilder.addFormDataPart("app_version", versionName);
						multipartBuilder.addFormDataPart("device_model", DeviceUtils.getDeviceModel());
						multipartBuilder.addFormDataPart("os_version", DeviceUtils.getOsVersion());
						MediaType type = null;
						// If the type string is rejected, type stays null and the file part is
						// sent without a declared content type rather than aborting the upload.
						try { type = MediaType.get("text/plain"); } catch (IllegalArgumentException e) { }
						multipartBuilder.addFormDataPart("log_file", "crash_report.txt", RequestBody.create(logFile, type));
						Request.Builder requestBuilder = new Request.Builder();
						requestBuilder.url("https://app.example/misc/submit_feedback/");
						requestBuilder.post(multipartBuilder.build());
						Request request = requestBuilder.build();
						// The reply is handled later by CrashLogUploadCallback on OkHttp's thread,
						// so any later work with the directory, prefs and report file happens
						// there, not in run().
						App.httpClient.newCall(request).enqueue(new CrashLogUploadCallback(app, crashLogDir, prefs, logFile));
					}
				}
			}
		} catch (Exception e) {
			// Only failures before the enqueue land here; network errors go to the callback
			// instead.
			Log.e("App", "uploadCrashLogsIfAny failed", e);
		}
	}
}
