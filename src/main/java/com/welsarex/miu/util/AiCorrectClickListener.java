/*
 * Handles a tap on the AI correction submit control by reading the trimmed input and stopping with
 * a toast if it is empty. Otherwise it puts the button, loading view and result text into a
 * processing state and sends a GET to baseUrl plus api/ai_get_config/ with the saved token and
 * method=correct. AiCorrectConfigCallback receives the text, button, context, loading view and
 * input field to carry the work on once the config arrives.
 */
package com.welsarex.miu.util;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welsarex.miu.R;

import java.util.Map;

import unnamed.CommonUtils;
import unnamed.MathStringUtil;

/**
 * This follows the same flow as AiCorrectVipClickListener, without the VIP check.
 */
public final class AiCorrectClickListener implements View.OnClickListener {
    public final EditText inputField;
    public final Context context;
    public final TextView submitButton;
    public final View loadingView;
    public final TextView resultView;

    public AiCorrectClickListener(EditText inputField, Context context, TextView submitButton, View loadingView, TextView resultView) {
        this.inputField = inputField;
        this.context = context;
        this.submitButton = submitButton;
        this.loadingView = loadingView;
        this.resultView = resultView;
    }

    @Override
    public final void onClick(View view) {
        Map<String, View> floatViews = FloatWindowUtils.floatViews;
        EditText input = inputField;
        String correctionText = MathStringUtil.getTrimmedText(input);
        Context ctx = context;
        // An empty string from getTrimmedText ends the click here with a 2000 ms overlay toast;
        // the UI stays as it was and no request is sent.
        if (correctionText.isEmpty()) {
            OverlayToastUtil.showOverlayToast(ctx, ctx.getString(R.string.input_correction_text), 2000);
            return;
        }

        String processingText = ctx.getString(R.string.ai_correction_processing);
        TextView btn = submitButton;
        btn.setText(processingText);
        // Disabled before the request is sent, so further taps on this button start no second
        // request while it is pending.
        btn.setEnabled(false);
        View loading = loadingView;
        loading.setVisibility(View.VISIBLE);
        resultView.setText(ctx.getString(R.string.ai_correction_processing));

        String url = MathStringUtil.appendTwo(new StringBuilder(), FloatWindowUtils.baseUrl, "api/ai_get_config/");
        String token = PrefsUtil.getToken(ctx);
        Map<String, String> params = CommonUtils.singletonMap("method", "correct");

        HttpRequestUtil.sendRequest(url, "GET", token, params, new AiCorrectConfigCallback(correctionText, btn, ctx, loading, input));
    }
}
