/*
 * Receives the reply to an OkHttp call started from the login screen. A network failure goes to
 * the UI thread inside a ResponseRunnable tagged 29. Any reply, whatever its status, has its body
 * read on the calling thread and is passed with the default nickname, avatar and Google id
 * captured at construction to a GoogleLoginResultTask run on the UI thread.
 */
package com.welsarex.miu.activity;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class GoogleLoginCallback implements Callback {
    public final LoginActivity activity;
    public final String defaultNickname;
    public final String defaultAvatar;
    public final String googleId;

    public GoogleLoginCallback(LoginActivity outerClass, String defaultNickname, String defaultAvatar, String googleId) {
        this.activity = outerClass;
        this.defaultNickname = defaultNickname;
        this.defaultAvatar = defaultAvatar;
        this.googleId = googleId;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        activity.runOnUiThread(new ResponseRunnable(this, 29, e));
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        // 在 runOnUiThread 前读取响应体字符串
        String bodyStr = response.body().string();
        GoogleLoginResultTask task = new GoogleLoginResultTask(
                this, bodyStr, defaultNickname, defaultAvatar, googleId);
        activity.runOnUiThread(task);
    }
}
