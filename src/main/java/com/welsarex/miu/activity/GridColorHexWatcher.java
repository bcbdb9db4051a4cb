package com.welsarex.miu.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Hex field watcher for the canvas grid color. It tints the preview, stores the color and puts it
 * in an intent.
 */
class GridColorHexWatcher implements TextWatcher {
    public final FeatureConfigActivity activity;
    public final View view;
    public final SharedPreferences prefs;

    public GridColorHexWatcher(FeatureConfigActivity featureConfigActivity, View view, SharedPreferences sharedPreferences) {
        this.activity = featureConfigActivity;
        this.view = view;
        this.prefs = sharedPreferences;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        String text = editable == null ? "" : editable.toString().trim();
        if (TextUtils.isEmpty(text)) return;
        // A missing leading # is added, so "FF0000" and "#FF0000" both parse.
        String colorText = text.startsWith("#") ? text : "#" + text;
        try {
            // Invalid or partial text throws IllegalArgumentException, which is caught below, so
            // it is never stored.
            int color = Color.parseColor(colorText);
            View view = this.view;
            if (view != null) {
                Drawable drawable = view.getBackground();
                if (drawable != null) {
                    drawable = view.getBackground().mutate();
                    drawable.setTint(color);
                }
            }
            // Stored only after a successful parse. Empty text changes nothing.
            this.prefs.edit().putInt("canvas_grid_color", color).apply();
            Intent intent = new Intent("com.welsarex.miu.ACTION_CANVAS_GRID_COLOR_CHANGED");
            intent.putExtra("color", color);
            LocalBroadcastManager.getInstance(this.activity).sendBroadcast(intent);
            return;
        } catch (IllegalArgumentException illegalArgumentException) {
            return;
        }
    }
}
