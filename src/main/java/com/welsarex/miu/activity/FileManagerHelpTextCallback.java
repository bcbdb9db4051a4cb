/*
 * Turns the help-text response into a single string for FileManagerHelpActivity and posts it to
 * the activity's UI thread. A successful body is parsed as JSON and its content field is trimmed.
 * A network error, unparseable JSON or a missing content field each post an empty string instead,
 * so the UI side always receives a string.
 */
package com.welsarex.miu.activity;

import android.util.Log;

import com.welsarex.miu.util.HttpRequestUtil;

import java.io.IOException;

import org.json.JSONObject;

class FileManagerHelpTextCallback implements HttpRequestUtil.HttpCallback {
    public final FileManagerHelpActivity activity;

    public FileManagerHelpTextCallback(FileManagerHelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(IOException e) {
        Log.w("FileManagerHelp", "fetch help content failed: " + e.getMessage());
        activity.runOnUiThread(new ResponseRunnable(this, 16, ""));
    }

    @Override
    public final void onSuccess(String response) {
        try {
            String content = new JSONObject(response).optString("content", "").trim();
            activity.runOnUiThread(new ResponseRunnable(this, 16, content));
        } catch (Exception e) {
            Log.w("FileManagerHelp", "parse help content failed", e);
            activity.runOnUiThread(new ResponseRunnable(this, 16, ""));
        }
    }
}
