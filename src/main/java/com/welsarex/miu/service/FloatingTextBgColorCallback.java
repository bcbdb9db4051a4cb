package com.welsarex.miu.service;

import android.widget.TextView;

import com.welsarex.miu.R;
import com.welsarex.miu.view.color.VirgoColorBoard;

/** The text menu's background colour (MenuActionListener): the text being edited, else the selected one, takes it. */
class FloatingTextBgColorCallback implements VirgoColorBoard.ColorCallback {
    public final FloatingBallService service;

    public FloatingTextBgColorCallback(FloatingBallService service) {
        this.service = service;
    }

    @Override
    public final void onColorChanged(int color) {
        TextView text = this.service.editingTextView != null ? this.service.editingTextView : this.service.selectedTextView;
        if (text == null) {
            return;
        }
        text.setBackgroundColor(color);
        FloatingBallService.TextStyle style = (FloatingBallService.TextStyle) text.getTag(R.id.tag_text_style);
        if (style != null) {
            style.bgColor = color;
        }
    }

    /**
     * Typed color text is ignored here; only picked colors apply.
     */
    @Override
    public final void onColorText(String text) {
    }
}
