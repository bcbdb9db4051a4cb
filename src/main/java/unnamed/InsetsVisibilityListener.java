/*
 * Mirrors into a shared AtomicBoolean whether the IME inset is currently controllable through a
 * WindowInsetsController.
 */
package unnamed;

import android.view.WindowInsets;
import android.view.WindowInsetsController;

import java.util.concurrent.atomic.AtomicBoolean;

public final class InsetsVisibilityListener implements WindowInsetsController.OnControllableInsetsChangedListener {
    public final AtomicBoolean imeControllable;

    public InsetsVisibilityListener(AtomicBoolean atomicBoolean) {
        this.imeControllable = atomicBoolean;
    }

    @Override
    public final void onControllableInsetsChanged(WindowInsetsController windowInsetsController, int i) {
        // The callback gets a bitmask of controllable inset types; the flag is true only when the
        // ime bit is set.
        this.imeControllable.set((i & WindowInsets.Type.ime()) != 0);
    }
}
