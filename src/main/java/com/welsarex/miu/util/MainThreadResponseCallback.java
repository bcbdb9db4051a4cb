/*
 * Adapts OkHttp's callback for sendRequest. The body is read on the OkHttp thread, and runnables
 * wrapping the HttpCallback are posted to HttpRequestUtil.mainHandler. A successful body is posted
 * with the int argument 0, and an error message with 1. Exceptions go to HttpErrorNotifier, with 0
 * for transport failures and 1 for body-read failures.
 */
package com.welsarex.miu.util;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import unnamed.HttpCallbackTask;
import unnamed.HttpErrorNotifier;

class MainThreadResponseCallback implements Callback {
    public final HttpRequestUtil.HttpCallback callback;

    public MainThreadResponseCallback(HttpRequestUtil.HttpCallback httpCallback) {
        this.callback = httpCallback;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        HttpRequestUtil.mainHandler.post(new HttpErrorNotifier(this.callback, e, 0));
    }

    @Override
    public final void onResponse(Call call, Response response) {
        HttpRequestUtil.HttpCallback httpCallback = this.callback;
        try {
            // Stays "" when the response has no body, so the success runnable still receives a
            // non-null string.
            String body = "";
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                body = responseBody.string();
            }
            if (response.isSuccessful()) {
                HttpRequestUtil.mainHandler.post(new HttpCallbackTask(httpCallback, body, 0));
                return;
            }
            // Keeps the status-code message unless the body is JSON with a "detail" field. For
            // example, a 404 with {"detail":"Not found."} gives "Not found.", while an HTML body
            // gives "HTTP error code: 404".
            String errorMessage = "HTTP error code: " + response.code();
            try {
                JSONObject json = new JSONObject(body);
                if (json.has("detail")) {
                    errorMessage = json.getString("detail");
                }
            } catch (Exception ignored) {
            }
            HttpRequestUtil.mainHandler.post(new HttpCallbackTask(httpCallback, errorMessage, 1));
        } catch (IOException e) {
            HttpRequestUtil.mainHandler.post(new HttpErrorNotifier(httpCallback, e, 1));
        }
    }
}
