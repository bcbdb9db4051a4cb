/*
 * Applies one page of records to the activity. The load generation is captured when the callback
 * is built, and any reply from an older generation is closed and ignored. For the current
 * generation it clears isLoading and posts CallbackUiRunnable. On status 200 it stores has_next,
 * parses the data through appendRecords and advances currentPage. Other statuses, parse errors and
 * HTTP errors call showLoadError, and a network failure restores the page and posts
 * MultiActionRunnable.
 */
package com.welsarex.miu.activity;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

 class LoadRecordsCallback implements Callback {
    public final AnalysisRecordsActivity activity; // 外部类实例引用
    private final int page;
    private final int generation;

    public LoadRecordsCallback(AnalysisRecordsActivity activity, int page) {
        this.activity = activity;
        this.page = page;
        // Captured in loadRecords right as the request is sent, so it identifies the filter in
        // force at that moment.
        this.generation = activity.loadGeneration;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        // After a reload the newer request owns the paging state, so this one changes nothing.
        if (generation != activity.loadGeneration) return;
        activity.isLoading = false;
        // Putting back the requested page makes the next loadRecords retry that page rather than
        // skip it.
        activity.currentPage = page; // 恢复页码
        activity.runOnUiThread(new MultiActionRunnable(activity.currentPage, 0, this));
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        if (generation != activity.loadGeneration) {
            response.close();
            return;
        }
        activity.isLoading = false;
        activity.runOnUiThread(new CallbackUiRunnable(this,  0));

        if (response.isSuccessful()) {
            try {
                String jsonData = response.body().string();
                JSONObject jsonObject = new JSONObject(jsonData);

                if (jsonObject.getInt("status") == 200) {
                    JSONArray data = jsonObject.getJSONArray("data");
                    // Read before parsing; if has_next is missing, the resulting JSONException
                    // leads to showLoadError.
                    activity.hasNextPage = jsonObject.getBoolean("has_next");

                    // 在后台处理数据
                    AnalysisRecordsActivity.appendRecords(activity, data);

                    // Advanced only after appendRecords returns without throwing; for example, a
                    // successful page 1 leaves currentPage at 2.
                    activity.currentPage++;
                } else {
                    activity.showLoadError();
                }
            } catch (JSONException e) {
                activity.showLoadError();
            }
        } else {
            response.close();
            activity.showLoadError();
        }
    }
}
