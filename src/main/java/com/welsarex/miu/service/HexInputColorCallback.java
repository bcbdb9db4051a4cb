/*
 * Connects a color board to a hex text field and a preview view. Colors picked on the board and
 * text that parses as a color both go through the service's updateColorPreview with the same field
 * and view.
 */
package com.welsarex.miu.service;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import com.welsarex.miu.view.color.VirgoColorBoard;

class HexInputColorCallback implements VirgoColorBoard.ColorCallback {
    public final EditText hexInput;

    public final View preview;

    public final FloatingBallService service;

    public HexInputColorCallback(View preview, EditText hexInput, FloatingBallService service) {
        this.service = service;
        this.hexInput = hexInput;
        this.preview = preview;
    }

    @Override
    public final void onColorChanged(int i) {
        this.service.updateColorPreview(i, this.hexInput, this.preview);
    }

    @Override
    public final void onColorText(String value) {
        try {
            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB"; partial or invalid
            // text throws IllegalArgumentException, which is swallowed, so an incomplete entry
            // leaves the preview unchanged.
            final int parseColor = Color.parseColor(value);
            onColorChanged(parseColor);
        } catch (IllegalArgumentException e) {
        }
    }
}
