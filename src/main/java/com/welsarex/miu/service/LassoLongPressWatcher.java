/*
 * Text watcher for the lasso long-press field. It parses the typed milliseconds, falls back to 500
 * for empty-parse or non-positive values, saves the value and sets it on the drawing view if one
 * exists.
 */
package com.welsarex.miu.service;

import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;

import unnamed.CommonUtils;

class LassoLongPressWatcher implements TextWatcher {
    public final SharedPreferences prefs;
    public final FloatingBallService service;

    public LassoLongPressWatcher(FloatingBallService service, SharedPreferences prefs) {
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
        String text = editable.toString().trim();
        // Clearing the field stores nothing, so the previous duration remains.
        if (!text.isEmpty()) {
            // Kept at 500 when the text is not an int, for example "1.5" or "abc".
            int duration = 500;

            try {
                duration = Integer.parseInt(text);
            } catch (NumberFormatException e) {
            }

            // Zero or negative values such as "0" are also replaced by 500.
            if (duration <= 0) {
                duration = 500;
            }

            // Saved before the view check, so the value persists even when no drawing view exists
            // yet.
            CommonUtils.putIntPref(this.prefs, "long_press_lasso_duration", duration);
            if (this.service.drawingView != null) {
                this.service.drawingView.setLassoLongPressTimeoutMs(duration);
            }

        }
    }
}
