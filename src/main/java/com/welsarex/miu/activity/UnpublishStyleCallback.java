/*
 * Failure posts CallbackUiRunnable code 20; a response posts UiCallbackTask code 5 with the
 * Response, which is closed straight after posting.
 */
package com.welsarex.miu.activity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class UnpublishStyleCallback implements Callback {
    public UnpublishStyleCallback(MainActivity activity) {
        this.activity = activity;
    }

    public final MainActivity activity;

    @Override
    public void onFailure(Call call, IOException e) {
        activity.runOnUiThread(new CallbackUiRunnable(this, 20));
    }

    @Override
    public void onResponse(Call call, Response response) {
        activity.runOnUiThread(new UiCallbackTask(this, 5, response));
        // Closing does not wait for the UI task, so only non-body parts of the response are
        // dependable there.
        response.close();
    }
}
