package unnamed;

import android.view.HapticFeedbackConstants;
import android.view.View;

/**
 * Click listener shared by several call sites. actionId picks the branch, and every branch,
 * including ids not listed, runs callback once.
 */
public final class OptionalHapticRunnableClickListener implements View.OnClickListener {
    public final int actionId;
    public final Runnable callback;

    public OptionalHapticRunnableClickListener(int i, Runnable runnable) {
        this.actionId = i;
        this.callback = runnable;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.actionId) {
            case 0:
                this.callback.run();
                return;
            case 1:
                this.callback.run();
                return;
            case 2:
                // Ids 2, 8 and 9 alone add a virtual-key haptic tap, sent before the callback
                // runs.
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                this.callback.run();
                return;
            case 3:
                this.callback.run();
                return;
            case 4:
                this.callback.run();
                return;
            case 5:
                this.callback.run();
                return;
            case 6:
                this.callback.run();
                return;
            case 7:
                this.callback.run();
                return;
            case 8:
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                this.callback.run();
                return;
            case 9:
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                this.callback.run();
                return;
            case 10:
                this.callback.run();
                return;
            default:
                this.callback.run();
                return;
        }
    }
}
