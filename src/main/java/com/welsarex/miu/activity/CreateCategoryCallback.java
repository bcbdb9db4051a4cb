/*
 * Handles the server's reply to a create-category request and decides which UI-thread runnable to
 * post. An HTTP success with JSON status 200 yields the new id and name for TagSelectorTask. Any
 * other status passes the server message, or a fallback text, to ToastMessageRunnable. Parse
 * errors and network failures go to ErrorToastRunnable. On an HTTP error the body is read for a
 * message, with a fallback that includes the status code; a body that isn't JSON leads to
 * ResponseRunnable with the response.
 */
package com.welsarex.miu.activity;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

class CreateCategoryCallback implements Callback {
    public final AnalysisRecordsActivity activity; // 保存外部类实例

    public CreateCategoryCallback(AnalysisRecordsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        // 网络错误时恢复 UI 状态
        activity.runOnUiThread(new ErrorToastRunnable(this, 0));
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        if (response.isSuccessful()) {
            try {
                String responseData = response.body().string();
                JSONObject jsonResponse = new JSONObject(responseData);
                // A missing status becomes −1, which takes the error branch.
                int status = jsonResponse.optInt("status", -1);
                String message = jsonResponse.optString("message", "");

                if (status == 200) {
                    // 创建成功，从 data 中获取 id 和 name
                    JSONObject data = jsonResponse.getJSONObject("data");
                    int newCategoryId = data.getInt("id");
                    String categoryName = data.getString("name");

                    // 在主线程中更新 UI
                    activity.runOnUiThread(new TagSelectorTask(categoryName, this, newCategoryId, 1));
                } else {
                    // 处理业务错误
                    String errorMsg = message.isEmpty() ? "创建失败，服务器返回未知错误" : message;
                    activity.runOnUiThread(new ToastMessageRunnable(this, errorMsg, 0));
                }
            } catch (Exception e) {
                // 解析 JSON 失败
                activity.runOnUiThread(new ErrorToastRunnable(this, 1));
            }
        } else {
            // HTTP 请求失败（如 400、500 等）
            try {
                String responseData = response.body().string();
                JSONObject jsonResponse = new JSONObject(responseData);
                // For example, a 500 reply with a JSON body but no message yields the fallback
                // text ending in ": 500".
                String errorMessage = jsonResponse.optString("message", "请求失败: " + response.code());
                activity.runOnUiThread(new ToastMessageRunnable(this, errorMessage, 1));
            } catch (Exception e) {
                // Reached when the error body is not valid JSON.
                activity.runOnUiThread(new ResponseRunnable(this, 2, response));
            }
        }
    }


}
