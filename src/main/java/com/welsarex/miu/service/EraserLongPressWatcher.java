/*
 * Text watcher for the eraser long-press field. It parses the typed milliseconds, replaces bad
 * values with 500, saves the result and pushes it to the drawing view if one exists.
 */
package com.welsarex.miu.service;

import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;

import unnamed.CommonUtils;

class EraserLongPressWatcher implements TextWatcher {
    public final SharedPreferences prefs;
    public final FloatingBallService service;

    public EraserLongPressWatcher(FloatingBallService service, SharedPreferences prefs) {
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
        // Clearing the field saves nothing, so the last stored duration stays in effect while the
        // user is still typing.
        if (!text.isEmpty()) {
            // Stays 500 when parsing fails, for example "abc" or "99999999999", which does not fit
            // in an int.
            int duration = 500;

            try {
                duration = Integer.parseInt(text);
            } catch (NumberFormatException e) {
            }

            // Zero or negative input such as "-3" also becomes 500, because a non-positive timeout
            // is never stored.
            if (duration <= 0) {
                duration = 500;
            }

            // Saved before the view check, so the value persists even when no drawing view exists
            // yet.
            CommonUtils.putIntPref(this.prefs, "long_press_eraser_duration", duration);
            if (this.service.drawingView != null) {
                this.service.drawingView.setEraserLongPressTimeoutMs(duration);
            }

        }
    }
}
