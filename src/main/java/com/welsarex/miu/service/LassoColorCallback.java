/*
 * Color board callback for the lasso color. A picked color goes to the drawing view, tints a
 * swatch and is written back to the hex field, and typed hex text is parsed and routed through the
 * same path.
 */
package com.welsarex.miu.service;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import com.welsarex.miu.view.color.VirgoColorBoard;

class LassoColorCallback implements VirgoColorBoard.ColorCallback {
    public final View swatch;
    public final EditText hexInput;
    public final FloatingBallService service;

    public LassoColorCallback(View swatch, EditText hexInput, FloatingBallService service) {
        this.service = service;
        this.swatch = swatch;
        this.hexInput = hexInput;
    }

    @Override
    public void onColorChanged(int color) {
        if (this.service.drawingView != null) {
            this.service.drawingView.setLassoUiColor(color);
        }

        // mutate() gives the swatch its own drawable state, so tinting it does not recolor other
        // views that share the drawable.
        if (this.swatch != null && this.swatch.getBackground() != null) {
            try {
                this.swatch.getBackground().mutate().setTint(color);
            } catch (Throwable e) {
            }
        }

        if (this.hexInput != null) {
            // Eight hex digits with alpha first, for example opaque green 0xFF00FF00 becomes
            // "#FF00FF00".
            String hex = String.format("#%08X", color);
            this.hexInput.setText(hex);
            // Puts the cursor at the end so further typing appends after the new text.
            this.hexInput.setSelection(hex.length());
        }

    }

    @Override
    public void onColorText(String hex) {
        try {
            // Text that Color.parseColor rejects is ignored, leaving the lasso color and the
            // swatch unchanged.
            this.onColorChanged(Color.parseColor(hex));
        } catch (IllegalArgumentException e) {
        }

    }
}
