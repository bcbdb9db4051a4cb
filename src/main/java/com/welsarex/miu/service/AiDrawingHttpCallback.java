/*
 * Handles the OkHttp result of an AI drawing request and turns every outcome into a task posted to
 * the main looper, since OkHttp calls these methods on a background thread. A network failure, a
 * successful body with drawing_commands, a successful body without them, an HTTP error and any
 * parsing exception each post a different task type or code, and each task carries the callback
 * handler. Every response body is read once as a string and logged under the AI_DRAWING tag before
 * it is examined.
 */
package com.welsarex.miu.service;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

class AiDrawingHttpCallback implements Callback {
    
    @Override
    public void onFailure(Call call, IOException e)
    {
            new Handler(Looper.getMainLooper()).post(new BackgroundTaskRunnable(1,this,call,e,callback));
        
    }

    @Override
    public void onResponse(Call call, Response response)
    {
            try {
                ResponseBody body = response.body();
                int statusCode = response.code();
                
                // A missing body becomes an empty string. string() reads and consumes the body, so
                // it must not be read a second time.
                String responseStr = body != null ? body.string() : "";
                
                Log.d("AI_DRAWING", "==================================================");
                Log.d("AI_DRAWING", "收到AI绘图响应:");
                Log.d("AI_DRAWING", "状态码: " + statusCode);
                Log.d("AI_DRAWING", "响应内容: " + responseStr);
                Log.d("AI_DRAWING", "==================================================");
                
                // isSuccessful covers status 200 to 299. An empty or non-JSON body here makes the
                // JSONObject constructor throw, which falls through to the outer catch.
                if (response.isSuccessful()) {  
                    JSONObject json = new JSONObject(responseStr);
                    if (json.has("drawing_commands")) {
                        String commands = json.getString("drawing_commands");
                        Log.d("AI_DRAWING", "解析出的绘图命令:");
                        Log.d("AI_DRAWING", commands);
                        new Handler(Looper.getMainLooper()).post(new DrawCommandTask(callback,commands,2));
                    } else {
                        new Handler(Looper.getMainLooper()).post(new MultiTaskRunnable(callback,1));
                    }
                } else {
                    // Example: status 500 with body {"error":"quota"} posts "quota". Status 500
                    // with body "oops" fails JSON parsing in the inner try and keeps the default
                    // message ending in 500.
                    String errorMsg = "请求失败: " + statusCode;
                    try {
                        JSONObject errorJson = new JSONObject(responseStr);
                        if (errorJson.has("error")) {
                            errorMsg = errorJson.getString("error");
                        }
                    } catch (Exception ignored) {
                    }
                    new Handler(Looper.getMainLooper()).post(new DrawCommandTask(callback,errorMsg,3));
                }
            } catch (Exception e) {
                new Handler(Looper.getMainLooper()).post(new ServiceTaskRunnable(callback,2,e));
            }
        
    }

    public final AiDrawingResultHandler callback;
    public final FloatingBallService service;
    
    
public AiDrawingHttpCallback(FloatingBallService service,AiDrawingResultHandler callback) {
        this.service = service;
        this.callback = callback;
    }
    
}
