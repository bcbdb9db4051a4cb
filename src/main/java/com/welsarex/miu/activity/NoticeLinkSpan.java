/*
 * Handles a tap on a link inside notice text in one of three ways fixed at construction. An
 * internal link goes to InternalLinkNavigator and falls back to the browser chooser if that
 * returns false; an image link opens a 300 dp wide dialog that loads the URL with Glide and offers
 * save and close buttons; anything else goes straight to the browser chooser. openInternal is
 * checked before isImage, so it wins when both are true.
 */
package com.welsarex.miu.activity;

import android.app.Dialog;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welsarex.miu.R;
import com.welsarex.miu.util.BrowserUtil;
import com.welsarex.miu.util.InternalLinkNavigator;

import unnamed.ActionClickListener;
import unnamed.DialogDismissOnlyListener;

class NoticeLinkSpan extends ClickableSpan {
    public NoticeLinkSpan(MainActivity activity, boolean openInternal, String url, boolean isImage) {
        this.activity = activity;
        this.openInternal = openInternal;
        this.url = url;
        this.isImage = isImage;
    }

    public final MainActivity activity;
    public final boolean openInternal;
    public final String url;
    public final boolean isImage;

    @Override
    public void onClick(View view) {
        if (openInternal) {
            if (!InternalLinkNavigator.handleInternalLink(activity, url)) {
                BrowserUtil.showBrowserChoiceDialog(activity, url, null);
            }
        } else if (isImage) {
            // A new dialog is built on every tap; nothing is kept between clicks.
            Dialog dialog = new Dialog(activity, R.style.CustomDialog);
            View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_image_viewer, null);
            dialog.setContentView(dialogView);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                float density = activity.getResources().getDisplayMetrics().density;
                // Converts 300 dp to pixels with rounding: at density 2.75, 300 × 2.75 + 0.5 =
                // 825.5, truncated to 825.
                params.width = (int) (300 * density + 0.5f);
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.CENTER;
                window.setAttributes(params);
            }
            // The views are looked up after show() on the already inflated dialogView; each may
            // come back null, hence the checks below.
            dialog.show();

            ImageView ivImage = dialogView.findViewById(R.id.iv_image);
            Button btnSave = dialogView.findViewById(R.id.btn_save_image);
            Button btnClose = dialogView.findViewById(R.id.btn_close);
            View llLoading = dialogView.findViewById(R.id.ll_loading);
            TextView tvLoadingText = dialogView.findViewById(R.id.tv_loading_text);
            // The loading row is shown before the image load starts. ImageLoadingHideListener hides it from
            // both of its callbacks.
            if (llLoading != null) llLoading.setVisibility(View.VISIBLE);
            if (tvLoadingText != null) tvLoadingText.setText(activity.getString(R.string.loading));

            // The launcher foreground drawable stands in the ImageView while the URL loads.
            Glide.with(activity).load(url).placeholder(R.drawable.ic_launcher_foreground)
                    .listener(new ImageLoadingHideListener(llLoading))
                    .into(ivImage);

            if (btnSave != null) {
                // Save goes through ActionClickListener with code 25 and the image URL; the close
                // button gets DialogDismissOnlyListener code 7 bound to this dialog.
                btnSave.setOnClickListener(new ActionClickListener(activity, 25, url));
            }
            if (btnClose != null) {
                btnClose.setOnClickListener(new DialogDismissOnlyListener(dialog, 7));
            }
        } else {
            // A plain link passes null as the third argument, as the internal-link fallback does.
            BrowserUtil.showBrowserChoiceDialog(activity, url, null);
        }
    }
}
