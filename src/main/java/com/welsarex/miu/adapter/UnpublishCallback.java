package com.welsarex.miu.adapter;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Holds only the position, with no item, so the result handler can identify the row by index
 * alone.
 */
class UnpublishCallback implements Callback {
    public final StyleAdapter adapter;
    public final int position;

    public UnpublishCallback(StyleAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        adapter.activity.runOnUiThread(new FailureToastRunnable(this, 2));
    }

    @Override
    public final void onResponse(Call call, Response response) {
        // Closed here, off the main thread; the result handler reads only the status code.
        response.close();
        adapter.activity.runOnUiThread(new UnpublishResultRunnable(this, response, position));
    }
}
