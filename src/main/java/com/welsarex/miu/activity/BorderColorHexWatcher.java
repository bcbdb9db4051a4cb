package com.welsarex.miu.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import unnamed.SettingsActionRunnable;

/**
 * Hex field watcher paired with the color board. It applies typed colors to the preview and
 * reschedules hideTask.
 */
class BorderColorHexWatcher implements TextWatcher {
    public final FeatureConfigActivity activity;
    public final View view;

    public BorderColorHexWatcher(FeatureConfigActivity featureConfigActivity, View view) {
        this.activity = featureConfigActivity;
        this.view = view;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Set while the color board writes this field, so the board's own update is not handled
        // twice.
        if (this.activity.isSimpleMode) {
            return;
        }
        String text = editable == null ? "" : editable.toString().trim();
        if (TextUtils.isEmpty(text)) return;
        // Adds a missing #, so "80FFFFFF" parses as "#80FFFFFF".
        String colorText = text.startsWith("#") ? text : "#" + text;
        try {
            int color = Color.parseColor(colorText);
            View view = this.view;
            if (view != null) {
                Drawable drawable = view.getBackground();
                if (drawable != null) {
                    drawable = view.getBackground().mutate();
                    drawable.setTint(color);
                }
            }
            this.activity.lastDragX = color;
            Handler handler = this.activity.delayHandler;
            SettingsActionRunnable hideTask = this.activity.hideTask;
            handler.removeCallbacks(hideTask);
            // Each valid edit pushes hideTask back by 120 ms, so fast typing runs it once, after
            // the last change.
            handler.postDelayed(hideTask, 120L);
            return;
        } catch (IllegalArgumentException illegalArgumentException) {
            return;
        }
    }
}
