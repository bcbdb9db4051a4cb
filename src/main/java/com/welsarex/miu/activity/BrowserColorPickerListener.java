/*
 * Passes BrowserColorPicker events into the activity's drawing state. A color change is written to
 * the toolbar, the drawing view and the activity's per-tool color stores. Dismissal removes the
 * picker and posts a PickerClosedAction. Both methods read colorPickerIndex, the slot the picker
 * edits, and dismissal resets it to -1.
 */
package com.welsarex.miu.activity;

import android.view.View;
import android.view.ViewGroup;

import com.welsarex.miu.view.BrowserColorPicker;

import unnamed.PickerClosedAction;

class BrowserColorPickerListener implements BrowserColorPicker.Listener {

    public final BrowserActivity activity;

    public BrowserColorPickerListener(BrowserActivity browserActivity) {
        this.activity = browserActivity;
    }

    @Override
    public void onPickerColorChanged(int i) {
        if (this.activity.drawingToolbar != null && this.activity.colorPickerIndex >= 0) {
            // Indexes 0 to 2 are palette slots kept in activeColors. An index of 3 or more only
            // changes the selected color, and a negative index skips the toolbar entirely.
            if (this.activity.colorPickerIndex >= 0 && this.activity.colorPickerIndex < 3) {
                this.activity.drawingToolbar.activeColors[this.activity.colorPickerIndex] = i;
                this.activity.drawingToolbar.refreshColorSwatches();
            }
            this.activity.drawingToolbar.setSelectedColor(i);
        }
        if (this.activity.drawingView != null) {
            this.activity.drawingView.setStrokeColor(i);
        }
        // Without a toolbar, the color is applied to tool 0.
        int selectedTool = 0;
        if (this.activity.drawingToolbar != null) {
            selectedTool = this.activity.drawingToolbar.getSelectedTool();
        }
        this.activity.applyToolColor(selectedTool, i);
        // The index is passed on as it stands, including -1.
        this.activity.applyPaletteColor(selectedTool, this.activity.colorPickerIndex, i);
    }

    @Override
    public void onColorPickerDismissed() {
        final BrowserActivity browserActivity = this.activity;
        // Read before the reset below, so that PickerClosedAction receives the slot that was open
        // rather than -1.
        final int i = browserActivity.colorPickerIndex;
        if (browserActivity.colorPicker == null) {
            browserActivity.removePopupView();
        } else {
            browserActivity.removePopupView();
            final View view = browserActivity.colorPicker;
            browserActivity.colorPicker = null;
            browserActivity.colorPickerIndex = -1;
            // Cancels any running animation before the view is detached from its parent.
            view.animate().cancel();
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        // Posted to the decor view, so the action runs on a later main-thread pass after this
        // dismissal returns.
        browserActivity.getWindow().getDecorView().post(new PickerClosedAction(i, 0, browserActivity));
    }
}
