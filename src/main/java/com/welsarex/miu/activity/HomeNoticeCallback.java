/*
 * Hands an OkHttp reply to the UI thread: the body text goes to UiCallbackTask code 6, while a
 * failure is logged and posts CallbackUiRunnable code 22.
 */
package com.welsarex.miu.activity;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class HomeNoticeCallback implements Callback {
    public HomeNoticeCallback(MainActivity activity) {
        this.activity = activity;
    }

    public final MainActivity activity;

    @Override
    public void onFailure(Call call, IOException e) {
        Log.e("HomeNotice", "获取主页公告失败", e);
        activity.runOnUiThread(new CallbackUiRunnable(this, 22));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Read here, off the main thread; the status code is not checked, so error bodies are
        // forwarded too.
        final String respText = response.body().string();
        activity.runOnUiThread(new UiCallbackTask(this, 6, respText));
    }
}
