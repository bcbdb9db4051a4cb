/*
 * Sends the response body text, regardless of HTTP status, to UiCallbackTask code 7 on the UI
 * thread; a failed request leaves the UI untouched.
 */
package com.welsarex.miu.activity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class PopupNoticeCallback implements Callback {
    public PopupNoticeCallback(MainActivity activity) {
        this.activity = activity;
    }

    public final MainActivity activity;

    @Override
    public void onFailure(Call call, IOException e) {
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        final String respText = response.body().string();
        activity.runOnUiThread(new UiCallbackTask(this, 7, respText));
    }
}
