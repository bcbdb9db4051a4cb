/*
 * Receives the group-buy detail response and hands the resulting UI update to the activity's
 * main-looper handler. A failed request is logged, then ResponseRunnable is posted with code 17
 * and the loading indicator. A successful body is parsed as JSON, and its trimmed content string
 * is posted with ResponseHandlerRunnable.
 */
package com.welsarex.miu.activity;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.welsarex.miu.util.HttpRequestUtil;

import java.io.IOException;

import org.json.JSONObject;

class GroupBuyDetailCallback implements HttpRequestUtil.HttpCallback {
    public final GroupBuyActivity activity;
    public final View loadingIndicator;
    public final TextView detailText;

    public GroupBuyDetailCallback(GroupBuyActivity groupbuyactivity, View loadingIndicator, TextView detailText) {
        super();
        this.activity = groupbuyactivity;
        this.loadingIndicator = loadingIndicator;
        this.detailText = detailText;
    }

    @Override
    public final void onFailure(IOException e) {
        Log.w("GroupBuy", "fetch group buy detail failed: " + e.getMessage());
        this.activity.mainHandler.post(new ResponseRunnable(this, 17, loadingIndicator));
    }

    @Override
    public final void onSuccess(String body) {
        // Stays empty when the body is not valid JSON or lacks a content field, so the posted
        // handler always gets a non-null string.
        String content = "";
        try {
            JSONObject json = new JSONObject(body);
            content = json.optString("content", "").trim();
        } catch (Exception e) {
            Log.w("GroupBuy", "parse group buy detail failed", e);
        }
        final String finalContent = content;
        this.activity.mainHandler.post(new ResponseHandlerRunnable(this, loadingIndicator, detailText, finalContent));
    }
}
