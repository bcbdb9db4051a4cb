/*
 * Receives the result of a favorite request on OkHttp's worker thread and passes it to the
 * activity's UI thread. Failures go to FailureToastRunnable with code 1, and responses go to
 * FavoriteResponseRunnable together with the body text.
 */
package com.welsarex.miu.adapter;

import com.welsarex.miu.activity.StyleSquareActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class StyleFavoriteCallback implements Callback {
    public final StyleAdapter adapter;
    public final StyleSquareActivity.StyleItem item;
    public final int position;

    public StyleFavoriteCallback(StyleAdapter adapter, StyleSquareActivity.StyleItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        adapter.activity.runOnUiThread(new FailureToastRunnable(this, 1));
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        // The body is read here because string() blocks on the network, which Android forbids on
        // the main thread. The call also consumes and closes the body, so the runnable gets the
        // text rather than a stream.
        String jsonResponse = response.body().string();
        adapter.activity.runOnUiThread(new FavoriteResponseRunnable(this, response, item, position, jsonResponse));
    }
}
