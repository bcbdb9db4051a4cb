/*
 * Forwards an OkHttp result to the UI thread: failure as UiCallbackTask code 4, a response as
 * ResponseUiRunnable code 15 together with the loading overlay view given at construction.
 */
package com.welsarex.miu.activity;

import android.view.View;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class UnfavoriteStyleCallback implements Callback {
    public UnfavoriteStyleCallback(MainActivity activity, View loadingOverlay) {
        this.activity = activity;
        this.loadingOverlay = loadingOverlay;
    }

    public final MainActivity activity;
    public final View loadingOverlay;

    @Override
    public void onFailure(Call call, IOException e) {
        activity.runOnUiThread(new UiCallbackTask(this, 4, e));
    }

    @Override
    public void onResponse(Call call, Response response) {
        activity.runOnUiThread(new ResponseUiRunnable(this, 15, response, loadingOverlay));
        // The response is closed right after posting, before the runnable runs, so the UI side can
        // rely on status and headers but not the body.
        response.close();
    }
}
