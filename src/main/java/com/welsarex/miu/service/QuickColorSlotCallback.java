/*
 * Stores a color chosen for one quick-color slot. It updates the shared colors array, saves the
 * color under "quick_color_<index>" in FloatingBallPrefs and for the current drawing mode, applies
 * it when this slot is the selected one, then refreshes both panels and the color views.
 */
package com.welsarex.miu.service;

import com.welsarex.miu.view.ScreenDrawingView;
import com.welsarex.miu.view.color.VirgoColorBoard;

class QuickColorSlotCallback implements VirgoColorBoard.ColorCallback {
    public final int[] colors;

    public final int index;

    /**
     * One-element array shared with the creator, so the selected slot can change after this
     * callback is built; element 0 holds the current selection.
     */
    public final int[] selectedIndex;

    public final FloatingBallService service;

    public QuickColorSlotCallback(FloatingBallService service, int[] colors, int index, int[] selectedIndex) {
        this.service = service;
        this.colors = colors;
        this.index = index;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public final void onColorChanged(int i) {
        // Changes the caller's array in place; for index 2 this writes colors[2].
        this.colors[this.index] = i;
        // For example the key is "quick_color_2"; mode 0 is MODE_PRIVATE.
        this.service.getSharedPreferences("FloatingBallPrefs", 0).edit().putInt("quick_color_" + this.index, i).apply();
        this.service.saveModeColor(ScreenDrawingView.getDrawingMode(), this.index, i);
        if (this.index == this.selectedIndex[0]) {
            this.service.applySelectedColor(i);
        }
        this.service.refreshPanel(this.service.dragBar);
        this.service.refreshPanel(this.service.brushMode);
        this.service.refreshColorViews();
    }

    @Override
    public final void onColorText(String value) {
    }
}
