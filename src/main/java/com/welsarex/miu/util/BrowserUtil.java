package com.welsarex.miu.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.BrowserActivity;

import unnamed.ClickActionListener;
import unnamed.ViewClickHandler;
import unnamed.ClickDispatcher;

public abstract class BrowserUtil {

	/**
	 * 展示浏览器选择弹窗，让用户选择在应用内浏览器还是系统浏览器中打开
	 * @param context
	 * @param url 要打开的URL
	 * @param title 弹窗标题
	 */
	public static void showBrowserChoiceDialog(Context context, String url, String title) {
		if (context == null || TextUtils.isEmpty(url)) return;

		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = "https://" + url;
		}

		final String finalUrl = url;
		final String finalTitle = TextUtils.isEmpty(title) ? context.getString(R.string.open_url) : title;
		// Each button lookup below is null-checked, so a layout without one of them just leaves
		// that button unwired.
		final View dialogView = DialogUtils.inflateDialog(context, R.layout.dialog_browser_choice, true);

		TextView tvTitle = dialogView.findViewById(R.id.tv_title);
		if (tvTitle != null) tvTitle.setText(finalTitle);

		Button btnOpenInApp = dialogView.findViewById(R.id.btn_open_in_app);
		if (btnOpenInApp != null) {
			btnOpenInApp.setOnClickListener(new ClickActionListener(0, dialogView, context, finalUrl, title));
		}

		Button btnOpenInSystem = dialogView.findViewById(R.id.btn_open_in_system);
		if (btnOpenInSystem != null) {
			btnOpenInSystem.setOnClickListener(new ClickDispatcher(dialogView, finalUrl, context, 2));
		}

		Button btnCancel = dialogView.findViewById(R.id.btn_cancel);
		if (btnCancel != null) {
			btnCancel.setOnClickListener(new ViewClickHandler(0, dialogView));
		}
	}

	/**
	 * 在应用内浏览器中打开URL
	 */
	public static void openInBrowser(Context context, String url, String title) {
		if (context == null || TextUtils.isEmpty(url)) return;
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = "https://" + url;
		}
		Intent intent = new Intent(context, BrowserActivity.class);
		intent.putExtra("url", url);
		// The title extra is added only when non-empty, so otherwise the started activity finds no
		// such extra.
		if (!TextUtils.isEmpty(title)) {
			intent.putExtra("title", title);
		}
		context.startActivity(intent);
	}

	/**
	 * 打开更新记录页面
	 */
	public static void openUpdateHistory(Context context, String baseUrl) {
		if (TextUtils.isEmpty(baseUrl)) return;
		String cleanUrl = baseUrl.trim();
		// A base of "x" or "x/" both become "x/versions/" after trimming.
		if (!cleanUrl.endsWith("/")) {
			cleanUrl += "/";
		}
		String url = cleanUrl + "versions/";
		openInBrowser(context, url, context.getString(R.string.update_history));
	}

}
