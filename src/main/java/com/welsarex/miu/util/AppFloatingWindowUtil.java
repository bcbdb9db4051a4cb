/*
 * Keeps at most one floating dialog at a time in a shared static field. showFloatingWindow
 * inflates a layout into a new cancelable dialog with a transparent, wrap-content window and
 * returns its root view. dismissFloatingWindow, or the dialog's own dismiss listener, clears the
 * field so the next show can proceed.
 */
package com.welsarex.miu.util;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

public abstract class AppFloatingWindowUtil {

	public static Dialog floatingDialog;

	public static void dismissFloatingWindow() {
		if (floatingDialog != null && floatingDialog.isShowing()) {
			floatingDialog.dismiss();
			// Also cleared by the dismiss listener when the dialog is cancelled or dismissed
			// elsewhere.
			floatingDialog = null;
		}
	}

	public static View showFloatingWindow(AppCompatActivity activity, int layoutId) {
		// A dialog that is still showing blocks a new one and the caller gets null; a non-null but
		// hidden one is simply replaced.
		if (floatingDialog != null && floatingDialog.isShowing()) {
			return null;
		}
		floatingDialog = new Dialog(activity);
		View view = LayoutInflater.from(activity).inflate(layoutId, null);
		floatingDialog.setContentView(view);
		floatingDialog.setCancelable(true);
		floatingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				// The identity check stops a late dismiss from an older dialog from clearing the
				// field after a newer dialog has taken its place.
				if (floatingDialog == dialogInterface) {
					floatingDialog = null;
				}
			}
		});
		floatingDialog.show();
		Window window = floatingDialog.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = WindowManager.LayoutParams.WRAP_CONTENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(params);
		}
		return view;
	}
}
