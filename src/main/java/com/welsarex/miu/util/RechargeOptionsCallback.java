/*
 * Handles the recharge options response for the membership popup. On network failure or a body
 * that is not JSON with a "vip_options" array, it runs the shared DeferredTaskRunner directly on
 * the OkHttp thread. On success it posts a DispatchTask with at most three options, the popup view
 * and that runner to the main thread.
 */
package com.welsarex.miu.util;

import android.view.View;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.DeferredTaskRunner;
import unnamed.DispatchTask;

class RechargeOptionsCallback implements Callback {
    private final DeferredTaskRunner runner;
    private final View view;

    public RechargeOptionsCallback(DeferredTaskRunner runner, View view) {
        this.runner = runner;
        this.view = view;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        // Runs the shared runner directly on the OkHttp thread, not posted to the main handler.
        runner.run();
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        DeferredTaskRunner runner = this.runner;
        ResponseBody body = response.body();
        // A missing body becomes "", which fails JSON parsing and takes the catch path.
        String responseData = (body != null) ? body.string() : "";
        try {
            // 解析VIP选项并填充到UI
            JSONArray options = new JSONObject(responseData).getJSONArray("vip_options");
            // For example, five options give count 3, and two options give count 2.
            int count = Math.min(options.length(), 3); // 最多3个

            MembershipPopupHelper.mainHandler.post(new DispatchTask(count, options, view,runner));
        } catch (Exception e) {
            // 解析失败时静默处理，显示默认数据
            runner.run();
        }
    }

}
