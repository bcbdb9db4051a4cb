/*
 * Adapts the platform back callback to one of three target kinds chosen by mode: 0 calls d() on a
 * MaterialBackHandler, 1 invokes a Kotlin Function0, and any other value runs a Runnable.
 */
package unnamed;

import android.window.OnBackInvokedCallback;

import com.google.android.material.motion.MaterialBackHandler;

import kotlin.jvm.functions.Function0;

public final class BackCallbackAdapter implements OnBackInvokedCallback {
    public final int mode;
    public final Object target;

    /**
     * target must be of the type that mode selects, or onBackInvoked throws ClassCastException
     * when back is invoked.
     */
    public BackCallbackAdapter(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onBackInvoked() {
        switch (this.mode) {
            case 0:
                ((MaterialBackHandler) this.target).d();
                return;
            case 1:
                ((Function0) this.target).invoke();
                return;
            default:
                ((Runnable) this.target).run();
                return;
        }
    }
}
