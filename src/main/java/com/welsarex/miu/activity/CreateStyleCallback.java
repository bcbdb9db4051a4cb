/*
 * Forwards the outcome of an OkHttp call to the UI thread through ResponseUiRunnable: code 12 with
 * the IOException on failure, code 13 with the raw body on response, both along with the button
 * the caller supplied.
 */
package com.welsarex.miu.activity;

import android.widget.Button;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class CreateStyleCallback implements Callback {
    public CreateStyleCallback(MainActivity activity, Button button) {
        this.activity = activity;
        this.button = button;
    }

    public final MainActivity activity;
    public final Button button;

    @Override
    public void onFailure(Call call, IOException e) {
        activity.runOnUiThread(new ResponseUiRunnable(this, 12, button, e));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // string() does blocking I/O and consumes and closes the body, so it runs here on the
        // OkHttp thread; only the resulting String crosses to the UI thread.
        final String raw = response.body().string();
        activity.runOnUiThread(new ResponseUiRunnable(this, 13, button, raw));
    }
}
