/*
 * Listens for focus changes in two modes chosen by actionId. Mode 0 expects an EditText target
 * and, on gaining focus, posts the callback to run 50 ms later. Any other mode expects a Handler.
 * On losing focus, it clears all of that handler's pending callbacks and messages, then runs the
 * callback at once.
 */
package unnamed;

import android.os.Handler;
import android.view.View;
import android.widget.EditText;

public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final int actionId;
    public final Object target;
    public final Runnable callback;

    public FocusChangeListener(Object obj, Runnable runnable, int i) {
        this.actionId = i;
        this.target = obj;
        this.callback = runnable;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean z) {
        if (this.actionId != 0) {
            if (!z) {
                ((Handler) this.target).removeCallbacksAndMessages(null);
                this.callback.run();
            }
        } else {
            if (z) {
                ((EditText) this.target).postDelayed(this.callback, 50L);
            }
        }
    }
}
