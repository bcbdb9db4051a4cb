/*
 * Adapts OkHttp's callback for postInvite. The body is read on the OkHttp thread. Each outcome is
 * then wrapped, together with the structured callback, in a runnable posted to
 * HttpRequestUtil.mainHandler. Error bodies are parsed as JSON for "error_code" and "detail".
 */
package com.welsarex.miu.util;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import unnamed.BackgroundTaskRunnable;
import unnamed.HttpFailureNotifier;
import unnamed.ResultHandoffRunnable;

class InviteResponseCallback implements Callback {
    public final HttpRequestUtil.StructuredHttpCallback callback;

    public InviteResponseCallback(HttpRequestUtil.StructuredHttpCallback structuredHttpCallback) {
        this.callback = structuredHttpCallback;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        // Runs when no response arrived at all. The transport exception is passed on with the int
        // argument 1.
        HttpRequestUtil.mainHandler.post(new HttpFailureNotifier(this.callback, e, 1));
    }

    @Override
    public final void onResponse(Call call, Response response) {
        HttpRequestUtil.StructuredHttpCallback structuredHttpCallback = this.callback;
        try {
            // Stays "" when the response has no body.
            String body = "";
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                // string() reads the whole body. An IOException thrown here goes to the outer
                // catch.
                body = responseBody.string();
            }
            // isSuccessful covers HTTP status codes 200 through 299.
            if (response.isSuccessful()) {
                HttpRequestUtil.mainHandler.post(new ResultHandoffRunnable(structuredHttpCallback, 13, body));
                return;
            }
            String errorCode = null;
            String detail = null;
            // A body that is not JSON leaves both fields null. For example, {"error_code":"E1"}
            // with status 400 gives errorCode "E1", a null detail, and the message "HTTP error
            // code: 400".
            try {
                JSONObject json = new JSONObject(body);
                if (json.has("error_code")) {
                    errorCode = json.optString("error_code", null);
                }
                if (json.has("detail")) {
                    detail = json.optString("detail", null);
                }
            } catch (Exception ignored) {
            }
            int code = response.code();
            // Uses detail as the message when the server sent one, and otherwise the status code.
            IOException exception = new IOException(detail != null ? detail : "HTTP error code: " + code);
            HttpRequestUtil.mainHandler.post(new BackgroundTaskRunnable(structuredHttpCallback, code, errorCode, detail, exception));
        } catch (IOException e) {
            // A failure while reading the body uses the same notifier type as a transport failure,
            // but with the int argument 0.
            HttpRequestUtil.mainHandler.post(new HttpFailureNotifier(structuredHttpCallback, e, 0));
        }
    }
}
