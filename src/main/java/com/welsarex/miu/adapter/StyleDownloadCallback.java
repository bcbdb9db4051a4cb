package com.welsarex.miu.adapter;

import com.welsarex.miu.activity.StyleSquareActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Receives the result of a style download request on OkHttp's worker thread and forwards it to the
 * activity's UI thread. A failure posts FailureToastRunnable with code 0. A response posts
 * ThumbnailTaskRunnable with the item, position and code 2, and the response is closed right after
 * it is posted.
 */
class StyleDownloadCallback implements Callback {
    public final StyleAdapter adapter;
    public final StyleSquareActivity.StyleItem item;
    public final int position;

    public StyleDownloadCallback(StyleAdapter adapter, StyleSquareActivity.StyleItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        adapter.activity.runOnUiThread(new FailureToastRunnable(this, 0));
    }

    @Override
    public final void onResponse(Call call, Response response) {
        adapter.activity.runOnUiThread(new ThumbnailTaskRunnable(this, response, item, position, 2));
        response.close();
    }
}
