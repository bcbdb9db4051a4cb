/*
 * Supplies a saved-state Bundle for one of three owner types, chosen by mode when it is built.
 */
package unnamed;

import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.SavedStateHandle;
import androidx.savedstate.SavedStateRegistry;

public final class SavedStateBundleProvider implements SavedStateRegistry.SavedStateProvider {
    public final int mode;
    public final Object owner;

    public SavedStateBundleProvider(Object owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final Bundle saveState() {
        int mode = this.mode;
        Object owner = this.owner;
        // The owner must match the mode: mode 0 needs a ComponentActivity and mode 1 a
        // FragmentManager; any other mode needs a SavedStateHandle. A mismatch throws
        // ClassCastException.
        switch (mode) {
            case 0:
                return ComponentActivity.c((ComponentActivity) owner);
            case 1:
                return ((FragmentManager) owner).X();
            default:
                return SavedStateHandle.a((SavedStateHandle) owner);
        }
    }
}
