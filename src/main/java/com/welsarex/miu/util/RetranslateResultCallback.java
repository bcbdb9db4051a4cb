package com.welsarex.miu.util;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welsarex.miu.R;

import java.io.IOException;

/**
 * The end of a re-translation: the progress goes, the button comes back and the translated text
 * shows below the original; a failure is told.
 */
public final class RetranslateResultCallback implements HttpRequestUtil.HttpCallback {
    public final boolean[] busyFlag;
    public final View progressView;
    public final View translateButton;
    public final EditText outputEdit;
    public final View outputContainer;
    public final Context context;

    public RetranslateResultCallback(boolean[] busyFlag, View progressView, View translateButton, EditText outputEdit, View outputContainer, Context context) {
        this.busyFlag = busyFlag;
        this.progressView = progressView;
        this.translateButton = translateButton;
        this.outputEdit = outputEdit;
        this.outputContainer = outputContainer;
        this.context = context;
    }

    @Override
    public void onSuccess(String translated) {
        done();
        this.outputEdit.setText(translated);
        this.outputContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFailure(IOException e) {
        done();
        OverlayToastUtil.showOverlayToast(this.context, this.context.getString(R.string.translation_failed), 2000);
    }

    void done() {
        this.busyFlag[0] = true;
        this.progressView.setVisibility(View.GONE);
        this.translateButton.setEnabled(true);
        if (this.translateButton instanceof TextView) {
            ((TextView) this.translateButton).setText(R.string.shortcut_translate);
        }
    }
}
