package com.welsarex.miu.activity;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * OkHttp callback for the login request. It runs on a network thread, so both outcomes are
 * handed to the UI thread.
 */
class SendCodeCallback implements Callback {
    public final LoginActivity activity;

    public SendCodeCallback(LoginActivity outerClass) {
        this.activity = outerClass;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        activity.runOnUiThread(new ResponseRunnable(this, 25, e));
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        // 在 runOnUiThread 前读取 body
        String body = response.body().string();
        activity.runOnUiThread(new ResponseRunnable(this, 26, body));
    }
}
