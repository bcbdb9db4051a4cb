/*
 * Turns a toggle of a compound button into an eraser mode change on BrowserEraserModeBar. The new
 * checked state is written to the bar's eraserMode field, the bar's buttons are refreshed, and
 * then the bar's listener, if one is set, is told the new state; both kind values run these same
 * steps.
 */
package unnamed;

import android.widget.CompoundButton;

import com.welsarex.miu.view.BrowserEraserModeBar;

public final class EraserModeCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final BrowserEraserModeBar bar;
    public final int kind;

    public EraserModeCheckListener(BrowserEraserModeBar browserEraserModeBar, int i) {
        this.kind = i;
        this.bar = browserEraserModeBar;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        int i = this.kind;
        BrowserEraserModeBar browserEraserModeBar = this.bar;
        switch (i) {
            case 0:
                // A null listener is skipped, so the bar still updates its own state and buttons
                // when nothing is observing it.
                browserEraserModeBar.eraserMode = z;
                browserEraserModeBar.updateButtons();
                BrowserEraserModeBar.Listener listener = browserEraserModeBar.listener;
                if (listener != null) {
                    listener.onEraserModeChanged(z);
                    return;
                }
                return;
            default:
                browserEraserModeBar.eraserMode = z;
                browserEraserModeBar.updateButtons();
                BrowserEraserModeBar.Listener listener2 = browserEraserModeBar.listener;
                if (listener2 != null) {
                    listener2.onEraserModeChanged(z);
                    return;
                }
                return;
        }
    }
}
