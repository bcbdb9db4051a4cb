package unnamed;

import android.view.HapticFeedbackConstants;
import android.view.View;

/**
 * A cell of the block bar: makes its piece the selected one, then runs the two refresh callbacks.
 */
public final class SelectBlockClickListener implements View.OnClickListener {
    public final int index;
    public final int[] indexHolder;
    public final Runnable[] onAddedCallbacks;
    public final Runnable[] onUpdatedCallbacks;

    public SelectBlockClickListener(int index, int[] indexHolder, Runnable[] onAddedCallbacks, Runnable[] onUpdatedCallbacks) {
        this.index = index;
        this.indexHolder = indexHolder;
        this.onAddedCallbacks = onAddedCallbacks;
        this.onUpdatedCallbacks = onUpdatedCallbacks;
    }

    @Override
    public void onClick(View v) {
        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        indexHolder[0] = index;
        onAddedCallbacks[0].run();
        onUpdatedCallbacks[0].run();
    }
}
