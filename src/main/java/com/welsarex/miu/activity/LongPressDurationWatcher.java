package com.welsarex.miu.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Watches the long-press duration field and stores each parseable entry, clamped to 100..5000.
 */
class LongPressDurationWatcher implements TextWatcher {
    public final FeatureConfigActivity activity;
    public final SharedPreferences prefs;

    public LongPressDurationWatcher(FeatureConfigActivity featureConfigActivity, SharedPreferences sharedPreferences) {
        this.activity = featureConfigActivity;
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
        String text;
        try {
            text = editable.toString().trim();
            // Empty text, such as while the field is being cleared, leaves the stored value
            // untouched.
            if (TextUtils.isEmpty(text)) return;
            int duration = Integer.parseInt(text);
            // Out-of-range input is clamped, not rejected: 50 becomes 100 and 9000 becomes 5000.
            duration = 100 > duration ? 100 : duration;
            duration = 5000 < duration ? 5000 : duration;
            this.prefs.edit().putInt("smart_shape_long_press_duration", duration).apply();
            Intent intent = new Intent("com.welsarex.miu.ACTION_SMART_SHAPE_LONG_PRESS_DURATION_CHANGED");
            intent.putExtra("duration", duration);
            LocalBroadcastManager.getInstance(this.activity).sendBroadcast(intent);
            return;
        } catch (NumberFormatException numberFormatException) {}
        // Reached only when parsing fails, so nothing is stored.
        Log.e("SmartShapeLongPressDuration", "Invalid number format");
    }
}
