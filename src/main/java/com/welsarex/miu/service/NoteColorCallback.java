/*
 * Receives colours picked on a VirgoColorBoard and stores each choice in a shared one-element
 * array. It repaints the swatch and applies the colour to the note background or to its text,
 * depending on the manager's colorMode.
 */
package com.welsarex.miu.service;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.welsarex.miu.view.color.VirgoColorBoard;

class NoteColorCallback implements VirgoColorBoard.ColorCallback {
    public final NotesManager manager;
    public final View swatch;

    public NoteColorCallback(NotesManager manager, int selectedColor2[], View view) {
        this.manager = manager;
        selectedColor = selectedColor2;
        swatch = view;
    }

    /**
     * One-element array passed in by the creator, so the picked colour can be read outside this
     * callback.
     */
    public final int[] selectedColor;

	@Override
    public void onColorChanged(int color) {
        selectedColor[0] = color;
        View swatch = this.swatch;
        if (swatch.getBackground() instanceof GradientDrawable) {
            ((GradientDrawable) swatch.getBackground()).setColor(color);
        }
        // The swatch click is rebound on every change so that it carries the latest colour.
        swatch.setOnClickListener(new TextColorListener(color, 2, this));
        // colorMode 0 means background; any other value colours the text.
        if (manager.colorMode == 0) {
            manager.applyBackgroundColor(color);
        } else {
            manager.applyTextColor(color);
        }
    }

    @Override
    public void onColorText(String hex) {
    }
}
