/*
 * Finishes an edit saved through updateRecordContent. On HTTP success it writes the new text into
 * the adapter's record at the saved position and posts MultiActionRunnable. An HTTP error or
 * network failure posts UpdateFailedToastRunnable, and the response is closed in finally on every
 * path.
 */
package com.welsarex.miu.activity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

// 辅助类：更新内容的回调
class UpdateContentCallback implements Callback {
    public final AnalysisRecordsActivity.AnalysisRecordAdapter adapter;
    private final int index;
    private final String content;

    public UpdateContentCallback( AnalysisRecordsActivity.AnalysisRecordAdapter adapter, int index, String content) {
        this.adapter = adapter;
        this.index = index;
        this.content = content;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        adapter.activity.runOnUiThread(new UpdateFailedToastRunnable(this, 0));
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            // Only the HTTP status decides success; the body is never read.
            if (response.isSuccessful()) {
                // 更新成功，修改本地数据
                adapter.records.get(index).content = content;
                adapter.activity.runOnUiThread(new MultiActionRunnable(index, 1, this));
            } else {
                adapter.activity.runOnUiThread(new UpdateFailedToastRunnable(this, 1));
            }
        } finally {
            response.close();
        }
    }
}
