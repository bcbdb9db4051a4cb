/*
 * Hands the reply body text and the uid given at construction to ResponseUiRunnable code 16 on the
 * UI thread; a network failure posts CallbackUiRunnable code 21 instead.
 */
package com.welsarex.miu.activity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class UpdateCheckCallback implements Callback {
    public UpdateCheckCallback(MainActivity activity, String savedUid) {
        this.activity = activity;
        this.savedUid = savedUid;
    }

    public final MainActivity activity;
    public final String savedUid;

    @Override
    public void onFailure(Call call, IOException e) {
        activity.runOnUiThread(new CallbackUiRunnable(this, 21));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Read off the main thread and whatever the HTTP status, so the UI task must judge the
        // body's content itself.
        final String raw = response.body().string();
        ResponseUiRunnable runnable = new ResponseUiRunnable(this, 16, raw, savedUid);
        activity.runOnUiThread(runnable);
    }
}
