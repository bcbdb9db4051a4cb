/*
 * Switches the highlighter mode bar on click. Constructor value 0 sets bar mode 0 and any other
 * value sets bar mode 1, so one class serves both buttons.
 */
package unnamed;

import com.welsarex.miu.view.BrowserHighlighterModeBar;

public final class HighlighterModeClickListener implements android.view.View.OnClickListener {
    public final int mode;
    public final BrowserHighlighterModeBar bar;

    public HighlighterModeClickListener(BrowserHighlighterModeBar browserHighlighterModeBar, int i) {
        this.mode = i;
        this.bar = browserHighlighterModeBar;
    }

    @Override
    public final void onClick(android.view.View view) {
        // Non-zero values other than 1 behave exactly like 1.
        if (this.mode != 0) {
            BrowserHighlighterModeBar browserHighlighterModeBar =
                this.bar;
            int i = BrowserHighlighterModeBar.MODE_FREE;
            browserHighlighterModeBar.setMode(1);
        } else {
            BrowserHighlighterModeBar browserHighlighterModeBar2 = this.bar;
            int i2 = BrowserHighlighterModeBar.MODE_FREE;
            browserHighlighterModeBar2.setMode(0);
        }
    }
}
