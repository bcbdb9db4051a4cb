/*
 * Reports an OkHttp call back to the UI thread: failure as UiCallbackTask code 3 with the
 * exception, a response as ResponseUiRunnable code 14 with the body text and the Response itself.
 */
package com.welsarex.miu.activity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class PublishStyleCallback implements Callback {
    public PublishStyleCallback(MainActivity activity) {
        this.activity = activity;
    }

    public final MainActivity activity;

    @Override
    public void onFailure(Call call, IOException e) {
        activity.runOnUiThread(new UiCallbackTask(this, 3, e));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The body is consumed here, so only the Response's status and headers stay usable later.
        final String raw = response.body().string();
        activity.runOnUiThread(new ResponseUiRunnable(this, 14, raw, response));
    }
}
