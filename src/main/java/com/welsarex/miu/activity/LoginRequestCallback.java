package com.welsarex.miu.activity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OkHttp callback for the send-code request. Failures and responses are both finished on the UI
 * thread.
 */
class LoginRequestCallback implements Callback {
    public final LoginActivity activity;

    public LoginRequestCallback(LoginActivity outerClass) {
        this.activity = outerClass;
    }

    // 请求失败（如网络错误）
    @Override
    public void onFailure(Call call, IOException e) {
        activity.runOnUiThread(new CallbackUiRunnable(this, 18));
    }

    // 收到HTTP响应（无论状态码）
    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // 读取响应体，为空时用 "null"
        ResponseBody body = response.body();
        String bodyStr = (body != null) ? body.string() : "null";

        // The Response passed here has already had its body consumed. The UI side must use
        // bodyStr, not read response.body() again.
        activity.runOnUiThread(new ResponseUiRunnable(this, 10, response, bodyStr));
    }
}
