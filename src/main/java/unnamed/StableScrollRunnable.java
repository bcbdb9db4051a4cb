package unnamed;

import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Keeps a record list scrolled to its last row while rows are still being laid out: scrolls again
 * every 50 ms until the last row is fully visible or the tries run out.
 */
public final class StableScrollRunnable implements Runnable {
    public final int itemCount;
    public final int triesLeft;
    public final LinearLayoutManager layoutManager;

    public StableScrollRunnable(int itemCount, int triesLeft, LinearLayoutManager layoutManager) {
        this.itemCount = itemCount;
        this.triesLeft = triesLeft;
        this.layoutManager = layoutManager;
    }

    @Override
    public final void run() {
        int last = itemCount - 1;
        layoutManager.scrollToPositionWithOffset(last, 0);
        if (triesLeft > 1 && layoutManager.findLastCompletelyVisibleItemPosition() != last) {
            new Handler(Looper.getMainLooper()).postDelayed(new StableScrollRunnable(itemCount, triesLeft - 1, layoutManager), 50);
        }
    }
}
