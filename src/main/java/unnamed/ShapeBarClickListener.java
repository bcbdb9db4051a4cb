/*
 * Handles taps on a shape bar. Kind 0 sets a drawing mode; any other kind selects a saved shape
 * slot, with index giving the mode or the slot number. Each path updates the bar's state and views
 * first and then notifies the optional listener.
 */
package unnamed;

import android.view.View;

import com.welsarex.miu.view.BrowserDrawingView;
import com.welsarex.miu.view.BrowserShapeBar;

public final class ShapeBarClickListener implements View.OnClickListener {
    public final int kind;
    public final BrowserShapeBar shapeBar;
    public final int index;

    public ShapeBarClickListener(BrowserShapeBar browserShapeBar, int i, int i2) {
        this.kind = i2;
        this.shapeBar = browserShapeBar;
        this.index = i;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        int i2 = this.index;
        BrowserShapeBar browserShapeBar = this.shapeBar;
        switch (i) {
            case 0:
                float[] presetValues = BrowserShapeBar.PRESET_VALUES;
                // Unsupported modes fall back to 0
                browserShapeBar.shapeMode = !((i2 < 0 || i2 > 3) && !BrowserDrawingView.isLineMode(i2) && !BrowserDrawingView.isFigureMode(i2)) ? i2 : 0;
                browserShapeBar.updateShapeButtons(true);
                BrowserShapeBar.Listener listener = browserShapeBar.listener;
                if (listener != null) {
                    listener.onShapeModeChanged(browserShapeBar.shapeMode);
                    return;
                }
                return;
            default:
                // Tapping the slot that is already selected asks the listener to edit it and
                // leaves the selection unchanged. Tapping a different slot selects it, redraws the
                // items, and reports the selection.
                if (i2 == browserShapeBar.selectedIndex) {
                    BrowserShapeBar.Listener listener2 = browserShapeBar.listener;
                    if (listener2 != null) {
                        listener2.onShapeSlotEdit(i2);
                        return;
                    }
                    return;
                }
                browserShapeBar.selectedIndex = i2;
                browserShapeBar.refreshItems();
                browserShapeBar.updateSelection(true);
                BrowserShapeBar.Listener listener3 = browserShapeBar.listener;
                if (listener3 != null) {
                    listener3.onShapeSlotSelected(i2);
                    return;
                }
                return;
        }
    }
}
