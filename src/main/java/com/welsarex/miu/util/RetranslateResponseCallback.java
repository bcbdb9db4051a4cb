package com.welsarex.miu.util;

import android.content.Context;

import org.json.JSONObject;

import java.io.IOException;

/**
 * Reply of api/retranslate_to_lang/: the "translated_text" goes to the result callback; an error
 * or a reply without it goes there as a failure.
 */
public final class RetranslateResponseCallback implements HttpRequestUtil.HttpCallback {
    public final RetranslateResultCallback callback;
    public final Context context;

    public RetranslateResponseCallback(RetranslateResultCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onSuccess(String response) {
        String translated;
        try {
            translated = new JSONObject(response).getString("translated_text");
        } catch (Exception e) {
            this.callback.onFailure(new IOException(e.getMessage()));
            return;
        }
        this.callback.onSuccess(translated);
    }

    @Override
    public void onFailure(IOException e) {
        this.callback.onFailure(e);
    }
}
