/*
 * Runs one action on a BrowserDrawingToolbar, chosen by kind: 0 refreshes the mode colours, and
 * any other value re-applies the dock layout with false.
 */
package unnamed;

import com.welsarex.miu.view.BrowserDrawingToolbar;

// 工具栏操作Runnable
public final class ToolbarActionRunnable implements Runnable {
    /**
     * Only 0 has its own branch; every other value takes the dock-layout branch.
     */
    public final int kind;
    public final BrowserDrawingToolbar toolbar;

    public ToolbarActionRunnable(BrowserDrawingToolbar browserDrawingToolbar, int kind) {
        this.kind = kind;
        this.toolbar = browserDrawingToolbar;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                int[] palette = BrowserDrawingToolbar.colorPalette;
                this.toolbar.updateModeColors();
                return;
            default:
                int[] palette2 = BrowserDrawingToolbar.colorPalette;
                this.toolbar.applyDockLayout(false);
                return;
        }
    }
}
