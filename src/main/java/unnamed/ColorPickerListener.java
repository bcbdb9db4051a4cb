/*
 * Holds the inline colour picker so that one object can act as both its colour grid listener and
 * its alpha track listener.
 */
package unnamed;

import com.welsarex.miu.view.BrowserAlphaTrack;
import com.welsarex.miu.view.BrowserColorGridView;
import com.welsarex.miu.view.BrowserColorPicker;

/**
 * 内联颜色选择器事件联合监听
 */
public final class ColorPickerListener implements BrowserColorGridView.Listener, BrowserAlphaTrack.OnAlphaChangeListener {

    public final BrowserColorPicker picker;

    public ColorPickerListener(BrowserColorPicker picker) {
        this.picker = picker;
    }
}
