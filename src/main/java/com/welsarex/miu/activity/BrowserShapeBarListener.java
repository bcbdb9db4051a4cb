/*
 * Forwards shape bar events to the activity. A new shape mode goes to the drawing view, the
 * preferences and the toolbar icon. Slot selection and slot editing use the same activity helpers
 * as the width slots bar.
 */
package com.welsarex.miu.activity;

import com.welsarex.miu.view.BrowserShapeBar;

class BrowserShapeBarListener implements BrowserShapeBar.Listener {

    public final BrowserActivity activity;

    public BrowserShapeBarListener(BrowserActivity browserActivity) {
        this.activity = browserActivity;
    }

    @Override
    public void onShapeModeChanged(int i) {
        if (this.activity.drawingView != null) {
            this.activity.drawingView.setShapeMode(i);
        }
        // Saved with apply(), so the write completes in the background.
        this.activity.getSharedPreferences("browser_paint_prefs", 0).edit().putInt("paint_shape_mode", i).apply();
        if (this.activity.drawingToolbar != null) {
            this.activity.drawingToolbar.setSelectShapeIcon(i);
        }
    }

    @Override
    public void onShapeSlotSelected(int i) {
        if (this.activity.drawingToolbar != null) {
            this.activity.drawingToolbar.applySelectedWidthSlot(i);
        }
        BrowserActivity.applyWidthSlotSelected(this.activity, i);
    }

    @Override
    public void onShapeSlotEdit(int i) {
        BrowserActivity.openSlotEditor(this.activity, i);
    }
}
