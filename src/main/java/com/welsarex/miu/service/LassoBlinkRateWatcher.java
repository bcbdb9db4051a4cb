/*
 * Text watcher for the lasso blink interval. It parses the field, clamps the value, saves it as
 * "lasso_blink_rate" and applies it to the drawing view.
 */
package com.welsarex.miu.service;

import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;

class LassoBlinkRateWatcher implements TextWatcher {
    public final SharedPreferences prefs;
    public final FloatingBallService service;

    public LassoBlinkRateWatcher(FloatingBallService service, SharedPreferences prefs) {
        this.service = service;
        this.prefs = prefs;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Any failure, such as "abc" or a number too large for an int, is swallowed, so the stored
        // rate stays as it was.
        try {
            String text = editable.toString().trim();
            // An empty field is skipped; for example "100" is stored as 200 and "9000" as 5000.
            if (!text.isEmpty()) {
                // clamped to 200..5000 ms
                int duration = Math.max(200, Math.min(5000, Integer.parseInt(text)));
                this.prefs.edit().putInt("lasso_blink_rate", duration).apply();
                if (this.service.drawingView != null) {
                    this.service.drawingView.setLassoBlinkDurationMs(duration);
                }
            }
        } catch (Exception e) {
        }

    }
}
