/*
 * Applies a color sampled from the screen to the drawing tools for a slot fixed at construction.
 * It follows the same path as the color picker's change handler.
 */
package com.welsarex.miu.activity;

import com.welsarex.miu.view.ScreenColorPickOverlay;

class SampledColorSlotCallback implements ScreenColorPickOverlay.Callback {

    public final BrowserActivity activity;
    public final int colorSlot;

    public SampledColorSlotCallback(BrowserActivity browserActivity, int i) {
        this.activity = browserActivity;
        this.colorSlot = i;
    }

    @Override
    public void onColorPicked(int i) {
        // Forces full opacity by setting the top eight bits. For example, 0x00336699 becomes
        // 0xFF336699.
        i |= -16777216;
        // Slots 0 to 2 update activeColors, a slot of 3 or more only changes the selected color,
        // and a negative slot leaves the toolbar and the palette untouched.
        if (this.activity.drawingToolbar != null && this.colorSlot >= 0) {
            if (this.colorSlot >= 0 && this.colorSlot < 3) {
                this.activity.drawingToolbar.activeColors[this.colorSlot] = i;
                this.activity.drawingToolbar.refreshColorSwatches();
            }
            this.activity.drawingToolbar.setSelectedColor(i);
        }
        if (this.activity.drawingView != null) {
            this.activity.drawingView.setStrokeColor(i);
        }
        int selectedTool = this.activity.drawingToolbar != null ? this.activity.drawingToolbar.getSelectedTool() : 0;
        this.activity.applyToolColor(selectedTool, i);
        if (this.colorSlot >= 0) {
            this.activity.applyPaletteColor(selectedTool, this.colorSlot, i);
        }
    }
}
