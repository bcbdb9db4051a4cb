package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.welsarex.miu.activity.BrowserActivity;

/**
 * Places a freshly added paint bar next to its toolbar anchor (1 shape, 2 eraser, 3 laser, 4
 * highlighter, 5 width slots); without an anchor the bar goes next to the whole toolbar.
 */
public final class BarPositioner implements Runnable {
    public final BrowserActivity activity;
    public final View bar;
    public final View anchor;
    public final ViewGroup container;
    public final int kind;

    public BarPositioner(BrowserActivity activity, View bar, View anchor, ViewGroup container, int kind) {
        this.activity = activity;
        this.bar = bar;
        this.anchor = anchor;
        this.container = container;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // A bar that was dismissed meanwhile is no longer in the container.
        if (this.bar.getParent() != this.container) {
            return;
        }
        View target = this.anchor != null ? this.anchor : this.activity.drawingToolbar;
        if (target == null) {
            return;
        }
        if (this.anchor == null) {
            // Beside the whole toolbar, on the side away from its dock, inside the content root.
            new ToolbarPositionTask(this.activity, this.bar, target, 6.0f).run();
        } else {
            this.activity.alignViewBelow(this.bar, target, 6.0f);
        }
        this.activity.setPivotForDock(this.bar);
    }
}
