package com.welsarex.miu.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Watches the ball keep-time field and stores each parseable entry, clamped to 100..10000.
 */
class BallKeepTimeWatcher implements TextWatcher {
    public final FeatureConfigActivity activity;
    public final SharedPreferences prefs;

    public BallKeepTimeWatcher(FeatureConfigActivity featureConfigActivity, SharedPreferences sharedPreferences) {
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
            if (TextUtils.isEmpty(text)) return;
            int keepTime = Integer.parseInt(text);
            // Clamped rather than rejected: 20 becomes 100 and 25000 becomes 10000. The field text
            // itself is not rewritten.
            keepTime = 100 > keepTime ? 100 : keepTime;
            keepTime = 10000 < keepTime ? 10000 : keepTime;
            this.prefs.edit().putInt("ball_keep_time", keepTime).apply();
            Intent intent = new Intent("com.welsarex.miu.ACTION_OVERLOAD_TIMER");
            intent.putExtra("ball_keep_time", keepTime);
            LocalBroadcastManager.getInstance(this.activity).sendBroadcast(intent);
            return;
        } catch (NumberFormatException numberFormatException) {}
        // Reached only for text that is not a valid int, including values beyond the int range.
        Log.e("BallKeepTime", "Invalid number format");
    }
}
