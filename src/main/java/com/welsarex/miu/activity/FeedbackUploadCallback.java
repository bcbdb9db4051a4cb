/*
 * Receives the OkHttp result of the feedback upload and moves it to the UI thread. A network
 * failure hands the exception to ResponseRunnable. Any HTTP response, whatever its status, goes to
 * ResponseUiRunnable together with its body text.
 */
package com.welsarex.miu.activity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

class FeedbackUploadCallback implements Callback {
    public final FeedbackActivity activity;

    public FeedbackUploadCallback(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        // The exception is passed along with 14, and the activity runs it on the UI thread.
        ResponseRunnable responseRunnable = new ResponseRunnable(this, 14, e);
        this.activity.runOnUiThread(responseRunnable);
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        String bodyStr;
        ResponseBody responseBody = response.body();
        if (responseBody != null) {
            // The body is read here, on OkHttp's worker thread, because string() does blocking I/O
            // and can be called only once.
            bodyStr = responseBody.string();
        } else {
            bodyStr = "";
        }
        // Both the Response and the body text already read are handed over with 9. Any status
        // check happens in that runnable, not here.
        ResponseUiRunnable responseUiRunnable = new ResponseUiRunnable(this, 9, response, bodyStr);
        this.activity.runOnUiThread(responseUiRunnable);
    }
}
