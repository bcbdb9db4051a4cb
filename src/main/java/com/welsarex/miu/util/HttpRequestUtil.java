/*
 * Holds one shared OkHttp client and one main-looper Handler. It sends form or query requests
 * asynchronously. sendRequest enqueues through MainThreadResponseCallback and postInvite through
 * InviteResponseCallback, and both post their outcome to mainHandler. A non-empty token is sent as
 * an "Authorization: Token <token>" header.
 */
package com.welsarex.miu.util;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.internal.Util;


public abstract class HttpRequestUtil {

    public interface HttpCallback {
        void onSuccess(String response);

        void onFailure(IOException e);
    }

    /**
     * Unlike HttpCallback, errors carry the server's "error_code" and "detail" fields separately,
     * with null for any field that is absent.
     */
    public interface StructuredHttpCallback {
        void onSuccess(String response);

        void onError(String errorCode, String detail, IOException telemetryException);

    }

    /**
     * Built once in the static initializer, so every request shares its connection pool and
     * timeouts.
     */
    public static final OkHttpClient client;
    public static final Handler mainHandler;

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        builder.connectTimeout(30L, unit);
        builder.writeTimeout(30L, unit);
        // Connect and write time out after 30 seconds each. Reads are allowed 180 seconds.
        builder.readTimeout(180L, unit);

        client = builder.build();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Sends a GET or a POST. Any other method throws UnsupportedOperationException, and no
     * request is sent.
     */
    public static void sendRequest(final String url, final String method, final String token, final Map<String, String> params, final HttpCallback callback) {
        Request.Builder builder = new Request.Builder();

        // The method name is compared case-insensitively, so "get" and "Get" both match. A null
        // method skips both branches, and concat(null) then throws NullPointerException instead.
        if ("GET".equalsIgnoreCase(method)) {
            if (params != null && !params.isEmpty()) {
                HttpUrl httpUrl = HttpUrl.get(url);
                HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                }
                builder.url(urlBuilder.build());
            } else {
                builder.url(url);
            }
            builder.get();
        } else if ("POST".equalsIgnoreCase(method)) {
            builder.url(url);
            FormBody.Builder formBuilder = new FormBody.Builder();
            // A POST with null params still sends an empty form body.
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    formBuilder.add(entry.getKey(), entry.getValue());
                }
            }
            builder.post(formBuilder.build());
        } else {
            throw new UnsupportedOperationException("Unsupported method: ".concat(method));
        }

        // An empty or null token sends no Authorization header.
        if (token != null && !token.isEmpty()) {
            builder.addHeader("Authorization", "Token " + token);
        }

        final Request request = builder.build();

        // enqueue returns at once. The response is handled later on an OkHttp thread by the
        // adapter.
        client.newCall(request).enqueue(new MainThreadResponseCallback(callback));
    }

    /**
     * params must be non-null, because its entries are iterated without a check.
     */
    public static void postInvite(
            final String token,
            final HashMap<String, String> params,
            final StructuredHttpCallback callback) {
        Request.Builder builder = new Request.Builder();
        builder.url("https://service.example/misc/invite/");

        FormBody.Builder formBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            formBuilder.add(entry.getKey(), entry.getValue());
        }
        builder.post(formBuilder.build());

        if (token != null && !token.isEmpty()) {
            builder.addHeader("Authorization", "Token " + token);
        }

        client.newCall(builder.build()).enqueue(new InviteResponseCallback(callback));
    }
}
