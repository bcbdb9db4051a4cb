/*
 * Forwards width slots bar events. Selecting a slot updates the toolbar and then the activity, and
 * editing opens the activity's slot editor for that index.
 */
package com.welsarex.miu.activity;

import com.welsarex.miu.view.BrowserWidthSlotsBar;

class BrowserWidthSlotsBarListener implements BrowserWidthSlotsBar.Listener {

    public final BrowserActivity activity;

    public BrowserWidthSlotsBarListener(BrowserActivity browserActivity) {
        this.activity = browserActivity;
    }

    @Override
    public void onWidthSlotSelected(int i) {
        // Without a toolbar, only the activity side is updated.
        if (this.activity.drawingToolbar != null) {
            this.activity.drawingToolbar.applySelectedWidthSlot(i);
        }
        BrowserActivity.applyWidthSlotSelected(this.activity, i);
    }

    @Override
    public void onWidthSlotEdit(int i) {
        BrowserActivity.openSlotEditor(this.activity, i);
    }
}
