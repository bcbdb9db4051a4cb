/*
 * Handles one HEAD response in NetworkTimeUtil's server chain. A usable Date or Last-Modified
 * header yields a clock offset that is passed to onCalibrated. A connection failure, a zero parse
 * result or an exception moves on to the next index through requestTimeFromServer. The response is
 * closed on every path.
 */
package com.welsarex.miu.util;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class TimeRequestCallback implements Callback {
    private final String url;
    private final int index;
    private final NetworkTimeUtil.TimeCalibrationCallback callback;
    /**
     * Local milliseconds captured just before the request was queued.
     */
    private final long startTime;

    public TimeRequestCallback(String url, int index, NetworkTimeUtil.TimeCalibrationCallback callback, long startTime) {
        this.url = url;
        this.index = index;
        this.callback = callback;
        this.startTime = startTime;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        // 当前服务器连接失败，尝试下一个服务器
        Log.w("NetworkTimeUtil", "服务器 " + url + " 连接失败，尝试下一个服务器");
        // Moves to the next index; once past the last host this leads to onFailed.
        NetworkTimeUtil.requestTimeFromServer(index + 1, callback);
    }

    @Override
    public final void onResponse(Call call, Response response) {
        int idx = index;
        NetworkTimeUtil.TimeCalibrationCallback cb = callback;
        try {
            // 计算网络延迟
            long roundTripEnd = System.currentTimeMillis();
            long roundTripTime = roundTripEnd - startTime;

            // 从响应头中解析服务器时间
            long serverTime = NetworkTimeUtil.parseServerTime(response);

            // For example, start 1000 and end 1200 give a round trip of 200. A server time of 5000
            // then gives an offset of 5000 + 100 - 1200 = 3900. HTTP dates carry whole seconds, so
            // the offset is only that precise.
            if (serverTime > 0) {
                // 计算时间偏移量（考虑网络延迟）
                // 服务器时间 + 网络延迟的一半 - 本地时间 = 时间偏移量
                long timeOffset = serverTime + (roundTripTime / 2) - roundTripEnd;
                Log.d("NetworkTimeUtil", "时间校准成功，偏移量: " + timeOffset + " 毫秒");
                cb.onCalibrated(timeOffset);
            } else {
                // 当前服务器响应解析失败，尝试下一个服务器
                NetworkTimeUtil.requestTimeFromServer(idx + 1, cb);
            }
        } catch (Exception e) {
            Log.e("NetworkTimeUtil", "解析时间失败", e);
            // 解析失败，尝试下一个服务器
            NetworkTimeUtil.requestTimeFromServer(idx + 1, cb);
        } finally {
            // Closed on success, fallback and exception paths, even after the next request has
            // been queued.
            response.close();
        }
    }

}
