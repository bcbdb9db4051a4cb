/*
 * Finishes the request started by toggleMarked. On status 200 it resolves a tag name, flips
 * record.isMarked on the network thread, and posts BookmarkToggleRunnable with the record, icon,
 * name and index. The name comes from the server's tag_name if present, otherwise from the
 * activity's tagNames when tagId is positive, and otherwise it is empty. An HTTP error only closes
 * the response.
 */
package com.welsarex.miu.activity;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Applies the result of a mark toggle. A non-200 status or a parse error only leaves the record
 * unchanged; network failures go to CallbackUiRunnable.
 */
class ToggleMarkedCallback implements Callback {
    public final AnalysisRecordsActivity activity;
    private final int tagId;
    private final ImageView icon;
    private final AnalysisRecordsActivity.AnalysisRecord record;
    private final int index;

    public ToggleMarkedCallback(AnalysisRecordsActivity activity, int tagId, AnalysisRecordsActivity.AnalysisRecord record, ImageView icon, int index) {
        this.activity = activity;
        this.tagId = tagId;
        this.record = record;
        this.icon = icon;
        this.index = index;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        activity.runOnUiThread(new CallbackUiRunnable(this,  1));
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        if (response.isSuccessful()) {
            try {
                String responseData = response.body().string();
                JSONObject json = new JSONObject(responseData);
                int status = json.getInt("status");

                if (status == 200) {
                    String tagName = "";
                    if (json.has("tag_name")) {
                        tagName = json.getString("tag_name");
                    } else if (tagId > 0) {
                        // 从已加载的标签中获取名称
                        tagName = activity.tagNames.get(tagId);
                    }

                    // Flipped only after the server accepts the change, so the local flag follows
                    // the server's state.
                    record.isMarked = !record.isMarked;
                    final String finalTagName = tagName;
                    // 在主线程更新 UI
                    activity.runOnUiThread(new BookmarkToggleRunnable(this, record, icon, finalTagName, index));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            response.close();
        }
    }

}
