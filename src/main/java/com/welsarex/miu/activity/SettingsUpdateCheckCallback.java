package com.welsarex.miu.activity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Callback of the update check. UpdateCheckRunnable mode 0 shows the reply; a failed request
 * shows the network error (CallbackUiRunnable's last case).
 */
class SettingsUpdateCheckCallback implements Callback {
    public final SettingsActivity activity;

    public SettingsUpdateCheckCallback(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        activity.runOnUiThread(new CallbackUiRunnable(this, 29));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String body = response.body() != null ? response.body().string() : "";
        activity.runOnUiThread(new UpdateCheckRunnable(this, body, 0));
    }
}
