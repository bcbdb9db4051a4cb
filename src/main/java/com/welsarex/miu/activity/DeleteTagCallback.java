/*
 * Handles the reply to a delete-tag request. Status 200 posts TagSelectorTask with the message and
 * the caller's index. Any other JSON status posts ResponseRunnable with the message, and an HTTP
 * error posts ResponseRunnable with the response. Network and parse failures go to
 * AnalysisDeleteToastRunnable with modes 0 and 1.
 */
package com.welsarex.miu.activity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

// 处理删除标签响应的回调类
 class DeleteTagCallback implements Callback {
    public final AnalysisRecordsActivity activity; // 外部类实例的引用
    private final int index;

    public DeleteTagCallback(AnalysisRecordsActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // 网络请求失败，显示错误信息
        activity.runOnUiThread(new AnalysisDeleteToastRunnable(this, 0));
    }
    @Override
    public void onResponse(Call call, Response response) {
        if (response.isSuccessful()) {
            try {
                String responseData = response.body().string();
                JSONObject json = new JSONObject(responseData);
                // getInt throws when status is missing, which lands in the parse-error branch.
                int status = json.getInt("status");
                // The message defaults to the success text, or on a non-200 status to that status,
                // when absent. It is shown on a non-200 status as well.
                String message = json.optString("message", status == 200 ? "删除成功" : String.valueOf(status));

                if (status == 200) {
                    // 删除成功
                    activity.runOnUiThread(new TagSelectorTask(message, this, index, 0));
                } else {
                    // 删除失败，显示错误信息
                    activity.runOnUiThread(new ResponseRunnable(this, 0, message));
                }
            } catch (Exception e) {
                // 解析响应数据时发生异常，显示错误信息
                activity.runOnUiThread(new AnalysisDeleteToastRunnable(this, 1));
            }
        } else {
            // 删除请求失败，显示错误信息
            response.close();
            activity.runOnUiThread(new ResponseRunnable(this, 1, response));
        }
    }

}
