/*
 * Handles the retranslate button. A blank trimmed input only shows a 2-second overlay toast.
 * Otherwise the listener sets busyFlag[0] to false, shows the progress view with a processing
 * message and disables the button. It then POSTs the text and targetLangs[0] to baseUrl plus
 * "api/retranslate_to_lang/" with the stored token. The response goes to
 * RetranslateResponseCallback, which wraps a RetranslateResultCallback that holds the same flag
 * array, progress view, button and output views.
 */
package com.welsarex.miu.util;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welsarex.miu.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.MathStringUtil;

/**
 * 重译按钮的点击处理：把输入框里的文本提交到 {@code api/retranslate_to_lang/}。
 */
public final class RetranslateClickListener implements View.OnClickListener {
    /** 待重译文本的输入框。 */
    public final EditText inputText;
    /** 长度 1 的标志数组；点击时写入 {@code [0] = false}。 */
    public final boolean[] busyFlag;
    /** 重译进度视图。 */
    public final View progressView;
    /** 状态文本（显示处理中提示）。 */
    public final TextView statusText;
    /** 上下文。 */
    public final Context context;
    /** 请求期间禁用的按钮。 */
    public final View translateButton;
    /** 目标语言数组，重译只用 {@code [0]}。 */
    public final String[] targetLangs;
    /** 交给结果回调的译文输入框。 */
    public final EditText outputEdit;
    /** 交给结果回调的译文容器。 */
    public final View outputContainer;

    public RetranslateClickListener(
            EditText inputText, boolean[] busyFlag, View progressView, TextView statusText,
            Context context, View translateButton, String[] targetLangs, EditText outputEdit, View outputContainer) {
        this.inputText       = inputText;
        this.busyFlag        = busyFlag;
        this.progressView    = progressView;
        this.statusText      = statusText;
        this.context         = context;
        this.translateButton = translateButton;
        this.targetLangs     = targetLangs;
        this.outputEdit      = outputEdit;
        this.outputContainer = outputContainer;
    }

    /**
     * 输入为空时提示；否则显示进度、禁用按钮，并以 POST 请求把文本重译成 {@code targetLangs[0]}。
     */
    @Override
    public void onClick(View unusedV) {
        Map<String, View> floatViews = FloatWindowUtils.floatViews;
        String txt = MathStringUtil.getTrimmedText(inputText);
        // Input that is empty after trimming sends no request and leaves the progress view, the
        // button and busyFlag untouched.
        if (txt.isEmpty()) {
            Context ctx = context;
            OverlayToastUtil.showOverlayToast(ctx, ctx.getString(R.string.input_text_empty), 2000);
        } else {
            // The array is shared with the result callback, so the write here is visible to it
            // through the same reference.
            busyFlag[0] = false;
            // 0 is View.VISIBLE.
            progressView.setVisibility(0);
            statusText.setText(context.getString(R.string.translation_processing));
            // The button stays disabled until the result callback, which receives translateButton,
            // acts on it.
            translateButton.setEnabled(false);
            RetranslateResultCallback cb = new RetranslateResultCallback(
                    busyFlag, progressView, translateButton,
                    outputEdit, outputContainer, context);
            String url = MathStringUtil.appendTwo(new StringBuilder(), FloatWindowUtils.baseUrl, "api/retranslate_to_lang/");
            String token = PrefsUtil.getToken(context);
            HashMap dataMap = new HashMap<>();
            dataMap.put("text", txt);
            // Only the first element of targetLangs is sent, so the array must have at least one
            // entry.
            dataMap.put("target_lang", targetLangs[0]);
            // The request body carries two keys, "text" (the trimmed input) and "target_lang".
            HttpRequestUtil.sendRequest(url, "POST", token, dataMap,
                    new RetranslateResponseCallback(cb, context));
        }
    }
}
