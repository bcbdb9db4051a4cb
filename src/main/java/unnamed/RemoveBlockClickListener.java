package unnamed;

import android.view.HapticFeedbackConstants;
import android.view.View;

import java.util.ArrayList;

/**
 * The "×" on the selected piece of the block bar: removes that piece, keeps the selection on the
 * piece now at its place (or the last one), then runs the two refresh callbacks.
 */
public final class RemoveBlockClickListener implements View.OnClickListener {
    public final ArrayList pieces;
    public final int index;
    public final int[] indexHolder;
    public final Runnable[] onAddedCallbacks;
    public final Runnable[] onUpdatedCallbacks;

    public RemoveBlockClickListener(ArrayList pieces, int index, int[] indexHolder, Runnable[] onAddedCallbacks, Runnable[] onUpdatedCallbacks) {
        this.pieces = pieces;
        this.index = index;
        this.indexHolder = indexHolder;
        this.onAddedCallbacks = onAddedCallbacks;
        this.onUpdatedCallbacks = onUpdatedCallbacks;
    }

    @Override
    public void onClick(View v) {
        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        if (pieces.size() <= 1 || index < 0 || index >= pieces.size()) {
            return;
        }
        pieces.remove(index);
        indexHolder[0] = Math.min(index, pieces.size() - 1);
        onAddedCallbacks[0].run();
        onUpdatedCallbacks[0].run();
    }
}
