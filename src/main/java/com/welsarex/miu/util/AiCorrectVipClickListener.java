/*
 * Does the same as AiCorrectClickListener after first checking a VIP flag. Non-VIP users get a
 * short toast and nothing else happens. VIP users with empty input get a 2000 ms toast. Otherwise
 * the button, loading view and result text switch to the processing text, and the correction
 * config is requested with method=correct. AiCorrectConfigCallback is handed the text and the
 * views to continue.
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

public final class AiCorrectVipClickListener implements View.OnClickListener {
    public final Boolean vipEnabled;
    public final Context context;
    public final EditText inputField;
    public final TextView submitButton;
    public final View loadingView;
    public final TextView resultView;

    public AiCorrectVipClickListener(Boolean vipEnabled, Context context, EditText inputField, TextView submitButton, View loadingView, TextView resultView) {
        this.vipEnabled = vipEnabled;
        this.context = context;
        this.inputField = inputField;
        this.submitButton = submitButton;
        this.loadingView = loadingView;
        this.resultView = resultView;
    }

    @Override
    public final void onClick(View view) {
        Map<String, View> floatViews = FloatWindowUtils.floatViews;
        // Auto-unboxing the Boolean field means vipEnabled must be non-null here, or a
        // NullPointerException is thrown before any toast.
        boolean isVipUser = vipEnabled;
        Context ctx = context;
        // The VIP check comes before reading the input, so a non-VIP user sees only the VIP hint,
        // even when the field is empty.
        if (!isVipUser) {
            OverlayToastUtil.showShortOverlayToast(ctx, ctx.getString(R.string.vip_feature_ai_correction));
            return;
        }

        EditText input = inputField;
        String correctionText = MathStringUtil.getTrimmedText(input);
        if (correctionText.isEmpty()) {
            OverlayToastUtil.showOverlayToast(ctx, ctx.getString(R.string.input_correction_text), 2000);
            return;
        }

        String processingText = ctx.getString(R.string.ai_correction_processing);
        TextView btn = submitButton;
        btn.setText(processingText);
        // Disabled before the request is sent, so repeat taps on this button start no second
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
