/*
 * Reports an OkHttp call's result to the UI thread through UiCallbackTask: code 2 with the
 * exception on failure, code 1 with the supplied view only on a 2xx response.
 */
package com.welsarex.miu.activity;

import android.view.View;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class DeleteStyleCallback implements Callback {
    public DeleteStyleCallback(MainActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    public final MainActivity activity;
    public final View view;

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
        activity.runOnUiThread(new UiCallbackTask(this, 2, e));
    }

    @Override
    public void onResponse(Call call, Response response) {
        // A non-2xx response posts nothing, so the UI gets no signal for it.
        if (response.isSuccessful()) {
            activity.runOnUiThread(new UiCallbackTask(this, 1, view));
        }
        // Closing the body releases the connection whether or not the response succeeded.
        response.body().close();
    }
}
