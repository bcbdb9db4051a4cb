/*
 * A click listener bound to one BrowserEraserModeBar. Kinds 0, 1 and 2 select the eraser mode of
 * that same number on the bar. Any other kind forwards the click to the bar's listener through
 * onActionClicked, and nothing happens while no listener is attached.
 */
package unnamed;

import android.view.View;

import com.welsarex.miu.view.BrowserEraserModeBar;

public final class EraserModeClickListener implements View.OnClickListener {
    /**
     * Fixed at construction, it decides what a click does; the clicked view itself is ignored.
     */
    public final int kind;
    public final BrowserEraserModeBar bar;

    public EraserModeClickListener(BrowserEraserModeBar browserEraserModeBar, int i) {
        this.kind = i;
        this.bar = browserEraserModeBar;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch ((this.kind)) {
            case 0:
                BrowserEraserModeBar browserEraserModeBar = this.bar;
                int i = BrowserEraserModeBar.MODE_PIXEL;
                browserEraserModeBar.selectMode(0);
                return;
            case 1:
                BrowserEraserModeBar browserEraserModeBar2 = this.bar;
                int i2 = BrowserEraserModeBar.MODE_PIXEL;
                browserEraserModeBar2.selectMode(1);
                return;
            case 2:
                BrowserEraserModeBar browserEraserModeBar3 = this.bar;
                int i3 = BrowserEraserModeBar.MODE_PIXEL;
                browserEraserModeBar3.selectMode(2);
                return;
            default:
                BrowserEraserModeBar browserEraserModeBar4 = this.bar;
                if (browserEraserModeBar4.listener != null) {
                    browserEraserModeBar4.listener.onActionClicked();
                    return;
                }
                return;
        }
    }
}
