/*
 * Debounces scrolling: each scroll event cancels the pending run of the task and reposts it 50 ms
 * later, so the task runs once scrolling has paused for 50 ms.
 */
package unnamed;

import android.os.Handler;
import android.view.ViewTreeObserver;

public final class ScrollDebounceListener implements ViewTreeObserver.OnScrollChangedListener {
    public final Handler handler;
    public final Runnable task;

    public ScrollDebounceListener(Handler handler, Runnable task) {
        this.handler = handler;
        this.task = task;
    }

    @Override // android.view.ViewTreeObserver.OnScrollChangedListener
    public final void onScrollChanged() {
        Handler handler = this.handler;
        Runnable task = this.task;
        handler.removeCallbacks(task);
        handler.postDelayed(task, 50);
    }
}
