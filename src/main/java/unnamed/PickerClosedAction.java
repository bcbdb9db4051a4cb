package unnamed;

import com.welsarex.miu.activity.BrowserActivity;

/**
 * Posted after the colour picker closed: the toolbar swatches are redrawn and the edited slot
 * (when there was one) becomes the tool colour again.
 */
public final class PickerClosedAction implements Runnable {
    public final int slot;
    public final int kind;
    public final BrowserActivity activity;

    public PickerClosedAction(int slot, int kind, BrowserActivity activity) {
        this.slot = slot;
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.activity.drawingToolbar == null || this.activity.isFinishing()) {
            return;
        }
        this.activity.drawingToolbar.refreshColorSwatches();
        if (this.slot >= 0 && this.slot < this.activity.drawingToolbar.activeColors.length) {
            this.activity.applyToolColor(this.activity.drawingToolbar.getSelectedTool(), this.activity.drawingToolbar.activeColors[this.slot]);
        }
    }
}
