package com.welsarex.miu.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;

import com.welsarex.miu.view.color.VirgoColorBoard;

/**
 * Mirrors a picked color into the preview view's tint and into the hex field.
 */
class GridColorBoardCallback implements VirgoColorBoard.ColorCallback {
    public final View view;
    public final EditText hexField;

    public GridColorBoardCallback(View view, EditText editText) {
        this.view = view;
        this.hexField = editText;
    }

    @Override
    public final void onColorChanged(int color) {
        View view = this.view;
        if (view != null) {
            Drawable drawable = view.getBackground();
            if (drawable != null) {
                try {
                    // mutate() keeps the tint from reaching other views that share this drawable's
                    // state.
                    drawable = view.getBackground().mutate();
                    drawable.setTint(color);
                } catch (Throwable throwable) {
                }
            }
        }
        EditText hexField = this.hexField;
        if (hexField != null) {
            // Always eight hex digits including alpha, so 0xFF00FF00 becomes "#FF00FF00".
            String hex = String.format("#%08X", color);
            hexField.setText(hex);
            hexField.setSelection(hex.length());
        }
    }

    @Override
    public final void onColorText(String colorText) {
        try {
            // Text that cannot be parsed is ignored.
            this.onColorChanged(Color.parseColor(colorText));
            return;
        } catch (IllegalArgumentException illegalArgumentException) {
            return;
        }
    }
}
