/*
 * Defers a call to the toolbar's applyDockPosition, with the captured index and flag, until run()
 * executes. Cases 0 and 1 and the default branch all make the same call, so mode does not change
 * the result.
 */
package unnamed;

import com.welsarex.miu.view.BrowserDrawingToolbar;

public final class ToolbarRunnable implements Runnable {
    public final int mode;
    public final BrowserDrawingToolbar toolbar;
    public final int index;
    public final boolean flag;

    public ToolbarRunnable(BrowserDrawingToolbar toolbar, int index, boolean flag, int mode) {
        this.mode = mode;
        this.toolbar = toolbar;
        this.index = index;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                toolbar.applyDockPosition(index, flag);
                break;
            case 1:
                toolbar.applyDockPosition(index, flag);
                break;
            default:
                toolbar.applyDockPosition(index, flag);
                break;
        }
    }
}
