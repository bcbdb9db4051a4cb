/*
 * Forwards the result of an unfavorite request from OkHttp's worker thread to the activity's UI
 * thread. A failure passes the IOException itself to CancelFailureRunnable. A response goes to
 * ThumbnailTaskRunnable with code 3, the same runnable class the download callback uses with code
 * 2, and is closed after posting.
 */
package com.welsarex.miu.adapter;

import com.welsarex.miu.activity.StyleSquareActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class StyleUnfavoriteCallback implements Callback {
    public final StyleAdapter adapter;
    public final StyleSquareActivity.StyleItem item;
    public final int position;

    public StyleUnfavoriteCallback(StyleAdapter adapter, StyleSquareActivity.StyleItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        adapter.activity.runOnUiThread(new CancelFailureRunnable(this, e));
    }

    @Override
    public final void onResponse(Call call, Response response) {
        adapter.activity.runOnUiThread(new ThumbnailTaskRunnable(this, response, item, position, 3));
        response.close();
    }
}
