/*
 * Estimates the offset between the device clock and a server clock from HTTP response headers.
 * requestTimeFromServer sends a HEAD request to the host at the given index using a shared client
 * with 5-second timeouts. TimeRequestCallback either reports an offset or calls back here with the
 * next index. After the last host, TimeCalibrationCallback.onFailed is called. parseServerTime
 * turns a response's Date or Last-Modified header into epoch milliseconds, or 0 if it cannot.
 */
package com.welsarex.miu.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/*
 * 获取网络时间的工具类
 */
public abstract class NetworkTimeUtil {

    /**
     * Tried in array order; with three entries, index 3 is the point where onFailed is called.
     */
    public static final String[] timeServerUrls = {
            "http://www.baidu.com",
            "http://www.taobao.com",
            "http://www.qq.com"
    };

    // 缓存 OkHttpClient，避免重复创建，提高性能
    public static final OkHttpClient httpClient;

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(5, TimeUnit.SECONDS);
        builder.readTimeout(5, TimeUnit.SECONDS);
        // Connect and read timeouts are each 5 seconds per attempt.
        httpClient = builder.build();
    }

    /**
     * Returns 0 when neither header is present or parsing throws, and callers treat 0 as failure.
     * An unparseable Date header jumps straight to the catch, so Last-Modified is not tried in
     * that case.
     */
    public static long parseServerTime(Response response) {
        try {
            // 1. 优先尝试从 Date 响应头获取服务器时间（这是最准确的）
            String dateStr = response.header("Date");
            if (dateStr != null && !dateStr.isEmpty()) {
                // HTTP-date format with an English locale, so day and month names parse whatever
                // the device locale is.
                SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
                Date serverDate = format.parse(dateStr);
                if (serverDate != null) {
                    return serverDate.getTime();
                }
            }

            // 2. 如果 Date 字段不存在，尝试从 Last-Modified 获取（作为备用）
            String lastModifiedStr = response.header("Last-Modified");
            if (lastModifiedStr != null && !lastModifiedStr.isEmpty()) {
                SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
                Date serverDate = format.parse(lastModifiedStr);
                if (serverDate != null) {
                    return serverDate.getTime();
                }
            }
        } catch (Exception e) {
            Log.e("NetworkTimeUtil", "解析HTTP响应头时间失败", e);
        }

        return 0L;
    }

    /**
     * Callers start at index 0; each failed attempt calls back here with index plus one.
     */
    public static void requestTimeFromServer(int index, TimeCalibrationCallback callback) {

        // 【方法】从服务器获取网络时间，实现时间校准功能

        // 检查是否已经尝试完所有服务器
        if (index >= timeServerUrls.length) {
            // 所有服务器都尝试失败
            callback.onFailed();
            return;
        }

        String url = timeServerUrls[index];
        // Recorded just before the request is queued; TimeRequestCallback subtracts it to get the
        // round-trip time.
        long requestStartTime = System.currentTimeMillis();

        Request.Builder builder = new Request.Builder();
        builder.url(url);
        // A HEAD request is enough because only response headers are read.
        builder.method("HEAD", null);
        Request request = builder.build();

        // 发送HEAD请求获取服务器时间
        httpClient.newCall(request).enqueue(new TimeRequestCallback(url, index, callback, requestStartTime));
    }

    /**
     * 获取网络时间的回调接口
     */
    public interface TimeCalibrationCallback {
        /**
         * Offset in milliseconds; adding it to System.currentTimeMillis() gives the estimated
         * server time.
         */
        void onCalibrated(long timeOffset);

        /**
         * Called once, after every host in timeServerUrls has failed.
         */
        void onFailed();
    }

}
