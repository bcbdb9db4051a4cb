/*
 * Reads the saved login from the adapter's SharedPreferences, then posts a multipart form with the
 * style id and phone to the server's style/unpublish_style/ path through OkHttp.
 */
package com.welsarex.miu.adapter;

import android.content.SharedPreferences;
import android.widget.Toast;

import com.welsarex.miu.R;

import okhttp3.MultipartBody;
import okhttp3.Request;

/**
 * Sends the unpublish request for one style; the style id is handed on to the response callback.
 */
public final class UnpublishStyleRunnable implements Runnable {
    public final int styleId;
    public final StyleAdapter adapter;
    public final int position;

    public UnpublishStyleRunnable(StyleAdapter adapter, int styleIdParam, int positionParam) {
        this.adapter = adapter;
        this.styleId = styleIdParam;
        this.position = positionParam;
    }

    @Override
    public void run() {
        SharedPreferences prefs = adapter.preferences;
        String phone = prefs.getString("phone", "");
        String token = prefs.getString("token", "");
        // Only the phone decides whether the user counts as logged in: an empty phone shows a
        // toast asking to log in and sends nothing, while the token is not checked and defaults to
        // an empty string.
        if (phone.isEmpty()) {
            Toast.makeText(adapter.activity, adapter.activity.getString(R.string.please_login_first), Toast.LENGTH_SHORT).show();
            return;
        }
        okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("style_id", String.valueOf(styleId));
        builder.addFormDataPart("phone", phone);
        MultipartBody requestBody = builder.build();
        Request.Builder reqBuilder = new Request.Builder();
        // serverBaseUrl is joined by plain concatenation, so the path joins correctly only when
        // the base ends with a slash.
        reqBuilder.url(adapter.serverBaseUrl + "style/unpublish_style/");
        // The token is sent in the Authorization header in the form "Token " followed by the
        // stored value.
        reqBuilder.addHeader("Authorization", "Token " + token);
        reqBuilder.post(requestBody);
        Request request = reqBuilder.build();
        // enqueue returns at once; the response is handled later by UnpublishCallback.
        client.newCall(request).enqueue(new UnpublishCallback(adapter, styleId));
    }
}
