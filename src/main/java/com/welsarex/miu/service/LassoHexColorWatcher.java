/*
 * Text watcher on the lasso hex field. It accepts input with or without a leading '#', parses it
 * as a color and applies it to the drawing view and to a tint target, without writing anything
 * back to the field.
 */
package com.welsarex.miu.service;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class LassoHexColorWatcher implements TextWatcher {
    public final android.view.View tintTarget;
    public final FloatingBallService service;

    public LassoHexColorWatcher(FloatingBallService service, android.view.View tintTarget) {
        this.service = service;
        this.tintTarget = tintTarget;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // A null editable is treated as empty, so nothing is applied.
        String text = editable == null ? "" : editable.toString().trim();
        if (!TextUtils.isEmpty(text)) {
            try {
                // For example "FF0000" becomes "#FF0000" before parsing.
                if (!text.startsWith("#")) {
                    text = '#' + text;
                }

                // Color.parseColor accepts #RRGGBB or #AARRGGBB; partial input such as "#FF0"
                // throws and is caught below, so half-typed values change nothing.
                int color = Color.parseColor(text);
                if (this.service.drawingView != null) {
                    this.service.drawingView.setLassoUiColor(color);
                }

                // Tint failures are caught on their own, so the color already sent to the drawing
                // view is kept.
                if (this.tintTarget != null && this.tintTarget.getBackground() != null) {
                    try {
                        this.tintTarget.getBackground().mutate().setTint(color);
                    } catch (Throwable e) {
                    }
                }
            } catch (IllegalArgumentException e) {
            }
        }

    }
}
