package com.welsarex.miu.util;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import unnamed.AiCorrectFailureRunnable;
import unnamed.AiParseErrorRunnable;

/**
 * Reply of api/ai_get_config/ for an AI correction: its prompt ("content") and the text go to the
 * Volcengine Ark model of the user's key and endpoint id (text recognition settings); the answer
 * replaces the text in the input (AiCorrectionTask), a failure restores the button.
 */
public final class AiCorrectConfigCallback implements HttpRequestUtil.HttpCallback {
    public final String correctionText;
    public final TextView button;
    public final Context context;
    public final View loading;
    public final EditText input;

    public AiCorrectConfigCallback(String correctionText, TextView button, Context context, View loading, EditText input) {
        this.correctionText = correctionText;
        this.button = button;
        this.context = context;
        this.loading = loading;
        this.input = input;
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject config = new JSONObject(response);
            android.content.SharedPreferences prefs = this.context.getSharedPreferences("TextRecognitionSettings", 0);
            SimpleAIHelper.sendChatRequest(this.correctionText, prefs.getString("ark_api_key", ""), prefs.getString("ark_endpoint_id", ""),
                    config.optString("content", ""), new FloatWindowUtils.AiCorrectionReply(this));
        } catch (JSONException e) {
            // The config is no JSON: the button comes back with its own message.
            HttpRequestUtil.mainHandler.post(new AiParseErrorRunnable(this.button, this.context, this.loading, e, 0));
        } catch (Exception e) {
            onFailure(new IOException(e.getMessage()));
        }
    }

    @Override
    public void onFailure(IOException e) {
        HttpRequestUtil.mainHandler.post(new AiCorrectFailureRunnable(this.button, this.context, this.loading, e, 0));
    }
}
