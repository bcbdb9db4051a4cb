/*
 * Runs the supplied Runnable on every click, whatever actionId was passed in.
 */
package unnamed;

import android.view.View;

public final class FloatingBallClickListener implements View.OnClickListener {
    public final int actionId;
    public final Runnable callback;

    /**
     * The callback is invoked without a null check, so it must be non-null.
     */
    public FloatingBallClickListener(Runnable errorUiRunnable, int i) {
        this.actionId = i;
        this.callback = errorUiRunnable;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (this.actionId != 0) {
            this.callback.run();
        } else {
            this.callback.run();
        }
    }
}
