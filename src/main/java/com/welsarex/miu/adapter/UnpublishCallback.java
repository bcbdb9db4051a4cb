package com.welsarex.miu.adapter;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Holds the style id, not the position: an earlier unpublish may remove a row above this one
 * before the response arrives.
 */
class UnpublishCallback implements Callback {
    public final StyleAdapter adapter;
    public final int styleId;

    public UnpublishCallback(StyleAdapter adapter, int styleId) {
        this.adapter = adapter;
        this.styleId = styleId;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        adapter.activity.runOnUiThread(new FailureToastRunnable(this, 2));
    }

    @Override
    public final void onResponse(Call call, Response response) {
        // Closed here, off the main thread; the result handler reads only the status code.
        response.close();
        adapter.activity.runOnUiThread(new UnpublishResultRunnable(this, response));
    }
}
