/*
 * Handles the reply to a request that changes one record's tag. The record, tag name, tag id and
 * index are captured at request time. On status 200 they are handed to TagChangedRunnable on the
 * UI thread; this callback never edits the record itself. Other statuses pass the parsed JSON to
 * ResponseRunnable, and HTTP errors pass the closed response. Network failures and parse errors go
 * to ToastRunnable with modes 0 and 1.
 */
package com.welsarex.miu.activity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

class TagChangedCallback implements Callback {
    public final AnalysisRecordsActivity activity;
    private final AnalysisRecordsActivity.AnalysisRecord record;
    private final String tagName;
    private final int tagId;
    private final int index;
    public TagChangedCallback(AnalysisRecordsActivity activity, AnalysisRecordsActivity.AnalysisRecord record, String tagName, int tagId, int index) {
        this.activity = activity;
        this.record = record;
        this.tagName = tagName;
        this.tagId = tagId;
        this.index = index;
    }

    @Override
    public void  onFailure(final Call call, final IOException e) {
        activity.runOnUiThread(new ToastRunnable(this, 0));
    }
    @Override
    public void onResponse(final Call call, Response response) {
        if (response.isSuccessful()) {
            try {
                String responseData = response.body().string();
                JSONObject json = new JSONObject(responseData);
                // getInt throws if status is absent, which leads to the parse-error toast.
                int status = json.getInt("status");

                if (status == 200) {
                    activity.runOnUiThread(new TagChangedRunnable(this, record, tagName, tagId, index));
                } else {
                    activity.runOnUiThread(new ResponseRunnable(this, 4, json));
                }
            } catch (Exception e) {
                activity.runOnUiThread(new ToastRunnable(this, 1));
            }
        } else {
            // Closed before being handed to the runnable, so only the code and headers remain
            // usable there.
            response.close();
            activity.runOnUiThread(new ResponseRunnable(this, 5, response));
        }
    }


}
