/*
 * Routes clicks from several BrowserColorPicker controls to one picker, with the mode fixed at
 * construction choosing the action. Modes 0 and 1 call selectTab with true and false. Mode 2 tells
 * the picker's listener that the picker was dismissed. Mode 3 and any other mode set
 * isFillSelected to true or false, then refresh the target buttons and notify of the colour
 * change.
 */
package unnamed;

import android.view.View;

import com.welsarex.miu.view.BrowserColorPicker;

public final class ColorPickerClickListener implements View.OnClickListener {
    public final int mode;
    public final BrowserColorPicker picker;

    public ColorPickerClickListener(BrowserColorPicker browserColorPicker, int i) {
        this.mode = i;
        this.picker = browserColorPicker;
    }

    @Override
    public final void onClick(View view) {
        int i = this.mode;
        BrowserColorPicker browserColorPicker = this.picker;
        switch (i) {
            case 0:
                int i2 = BrowserColorPicker.INITIAL_COLOR;
                browserColorPicker.selectTab(true);
                return;
            case 1:
                int i3 = BrowserColorPicker.INITIAL_COLOR;
                browserColorPicker.selectTab(false);
                return;
            case 2:
                BrowserColorPicker.Listener listener = browserColorPicker.listener;
                // With no listener attached, a dismiss click does nothing.
                if (listener != null) {
                    listener.onColorPickerDismissed();
                    return;
                }
                return;
            case 3:
                int i4 = BrowserColorPicker.INITIAL_COLOR;
                // The flag is set first, so the button refresh and the colour notification both
                // run with the new target already chosen.
                browserColorPicker.isFillSelected = true;
                browserColorPicker.updateTargetButtons();
                browserColorPicker.notifyColorChanged();
                return;
            default:
                int i5 = BrowserColorPicker.INITIAL_COLOR;
                browserColorPicker.isFillSelected = false;
                browserColorPicker.updateTargetButtons();
                browserColorPicker.notifyColorChanged();
                return;
        }
    }
}
