package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * End of a hide animation: the view leaves its parent.
 */
public final class AnimationEndAction implements Runnable {
    public final View view;

    public AnimationEndAction(View view) {
        this.view = view;
    }

    @Override
    public final void run() {
        if (this.view.getParent() instanceof ViewGroup) {
            ((ViewGroup) this.view.getParent()).removeView(this.view);
        }
    }
}
