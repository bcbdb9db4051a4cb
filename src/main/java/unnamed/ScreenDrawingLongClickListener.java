/*
 * Forwards long presses on a file item to the drawing view unless a shared one-element flag blocks
 * them.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import com.welsarex.miu.view.ScreenDrawingView;

import java.io.File;

public final class ScreenDrawingLongClickListener implements View.OnLongClickListener {
    public final ScreenDrawingView view;
    /**
     * A one-element array, so whoever holds the same array can flip the flag after this listener
     * is made.
     */
    public final boolean[] blocked;
    public final File file;
    public final LinearLayout container;

    public ScreenDrawingLongClickListener(ScreenDrawingView view, boolean[] blocked, File file, LinearLayout container) {
        this.view = view;
        this.blocked = blocked;
        this.file = file;
        this.container = container;
    }

    @Override
    public final boolean onLongClick(View v) {
        // Returning false leaves a blocked press unconsumed; true marks a forwarded one handled.
        if (blocked[0]) return false;
        view.onFileItemLongClick(v, file, container);
        return true;
    }
}
