package com.welsarex.miu.service;

import android.widget.TextView;

import com.welsarex.miu.R;
import com.welsarex.miu.view.color.VirgoColorBoard;

/** The text menu's custom text colour (MenuActionListener 3): the text being edited, else the selected one, takes it. */
class FloatingTextColorCallback implements VirgoColorBoard.ColorCallback {
    public final FloatingBallService service;

    public FloatingTextColorCallback(FloatingBallService service) {
        this.service = service;
    }

    @Override
    public final void onColorChanged(int color) {
        TextView text = this.service.editingTextView != null ? this.service.editingTextView : this.service.selectedTextView;
        if (text == null) {
            return;
        }
        text.setTextColor(color);
        FloatingBallService.TextStyle style = (FloatingBallService.TextStyle) text.getTag(R.id.tag_text_style);
        if (style != null) {
            style.textColor = color;
        }
    }

    /**
     * Typed color text is ignored here; only picked colors apply.
     */
    @Override
    public final void onColorText(String text) {
    }
}
