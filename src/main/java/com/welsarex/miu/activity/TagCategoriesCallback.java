/*
 * Receives the tag-category list requested in onCreate. On HTTP success with status 200 it posts
 * the data array to ResponseRunnable mode 3 on the UI thread. Network and JSON errors are only
 * logged, and other statuses or HTTP errors change nothing, so the chip row stays as it was.
 */
package com.welsarex.miu.activity;

import android.util.Log;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TagCategoriesCallback implements Callback {
    public final AnalysisRecordsActivity activity;
    public TagCategoriesCallback(AnalysisRecordsActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        Log.e("BookmarkCategories", "获取书签分类失败", e);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        if (response.isSuccessful()) {
            try {
                String json = response.body().string();
                JSONObject jsonObject = new JSONObject(json);
                // A missing status or data field throws a JSONException, which is logged.
                if (jsonObject.getInt("status") == 200) {
                    JSONArray categories = jsonObject.getJSONArray("data");
                    activity.runOnUiThread(new ResponseRunnable(this, 3, categories));
                }
            } catch (JSONException e) {
                Log.e("BookmarkCategories", "解析书签分类失败", e);
            }
        } else {
            // Closing the unread response releases its connection.
            response.close();
        }
    }


}
