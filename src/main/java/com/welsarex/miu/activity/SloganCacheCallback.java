/*
 * Stores the raw reply body under key slogans in the private slogan_cache preferences, replacing
 * any earlier copy; a failed fetch keeps the old cache.
 */
package com.welsarex.miu.activity;

import android.content.Context;

import com.welsarex.miu.util.HttpRequestUtil;

import java.io.IOException;

class SloganCacheCallback implements HttpRequestUtil.HttpCallback {
    public SloganCacheCallback(MainActivity activity) {
        this.activity = activity;
    }

    public final MainActivity activity;

    @Override
    public void onFailure(IOException e) {}

    @Override
    public void onSuccess(String responseBody) {
        // apply() writes to disk asynchronously, so this returns without blocking.
        activity.getSharedPreferences("slogan_cache", Context.MODE_PRIVATE).edit().putString("slogans", responseBody).apply();
    }
}
