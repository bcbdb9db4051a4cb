/*
 * Fire-and-forget callback: the response is closed unread to free its connection, and failures are
 * ignored, so the caller never learns the outcome.
 */
package com.welsarex.miu.activity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class RewardClaimRecordCallback implements Callback {
    public RewardClaimRecordCallback() {
    }

    @Override
    public void onFailure(Call call, IOException e) {}

    @Override
    public void onResponse(Call call, Response response) {
        response.close();
    }
}
