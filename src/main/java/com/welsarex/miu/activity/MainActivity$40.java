package com.welsarex.miu.activity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Result of recording a reward claim. Nothing waits on it: the response is closed unread and a
 * failure is ignored.
 */
class MainActivity$40 implements Callback {
    public MainActivity$40() {
    }
    @Override
    public void onFailure(Call call, IOException e) {}
    @Override
    public void onResponse(Call call, Response response) {
        response.close();
    }
}
