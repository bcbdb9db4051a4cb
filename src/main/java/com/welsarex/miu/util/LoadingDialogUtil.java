/*
 * Keeps at most one loading dialog in a static field. showLoading reuses that dialog, updating its
 * text, when it belongs to the same activity. Otherwise it builds a new dialog from the
 * dialog_loading layout and stores it there. dismissLoading hides the stored dialog if it is
 * showing and always clears the field, so the next show builds a fresh one.
 */
package com.welsarex.miu.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsarex.miu.R;

import java.lang.ref.WeakReference;

import unnamed.MenuActionClickListener;

public abstract class LoadingDialogUtil {

    public static Dialog loadingDialog;

    public static void showLoading(Activity activity, String message) {
        // For a finishing activity nothing is shown or changed.
        if (activity.isFinishing()) {
            return;
        }
        new WeakReference<>(activity);

        // Reuse depends on the owner activity recorded by setOwnerActivity when the dialog was
        // built.
        if (loadingDialog != null && loadingDialog.getOwnerActivity() == activity) {
            TextView msgView = loadingDialog.findViewById(R.id.tv_loading_text);
            // A null message keeps the text already shown.
            if (msgView != null && message != null) {
                msgView.setText(message);
            }
        } else {
            Dialog dialog = new Dialog(activity);
            dialog.setOwnerActivity(activity);
            View view = LayoutInflater.from(activity).inflate(R.layout.dialog_loading, null);
            dialog.setContentView(view);
            // Back presses and outside touches cannot close the dialog. The cancel button's
            // listener is the only close action wired up here.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            Window window = dialog.getWindow();
            // The transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            TextView msgView = view.findViewById(R.id.tv_loading_text);
            if (msgView != null && message != null) {
                msgView.setText(message);
            }
            ImageView cancelBtn = view.findViewById(R.id.btn_loading_cancel);
            if (cancelBtn != null) {
                cancelBtn.setVisibility(View.VISIBLE);
                cancelBtn.setOnClickListener(new MenuActionClickListener(18));
            }
            loadingDialog = dialog;
        }
        loadingDialog.show();
    }

    public static void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }
}
