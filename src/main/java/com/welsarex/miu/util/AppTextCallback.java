/*
 * Parses an OkHttp response body as JSON, takes its "content" string with surrounding whitespace
 * trimmed, and posts it to the stored consumer through MembershipPopupHelper's main-thread
 * handler. Network failures and bodies that do not parse are dropped, so in those cases the
 * consumer is never called.
 */
package com.welsarex.miu.util;

import java.io.IOException;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import unnamed.ConsumerTask;

class AppTextCallback implements Callback {
    private final Consumer consumer;

    public AppTextCallback(Consumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        // 失败时静默处理
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        ResponseBody body = response.body();
        // A missing body becomes the empty string, which JSONObject rejects, so it ends in the
        // silent catch below.
        String responseData = (body != null) ? body.string() : "";
        try {
            JSONObject json = new JSONObject(responseData);
            // A missing "content" key gives an empty string instead of an exception.
            String content = json.optString("content", "").trim();
            MembershipPopupHelper.mainHandler.post(new ConsumerTask(consumer, content, 1));
        } catch (Exception e) {
            // 解析失败时静默处理
        }
    }

}
