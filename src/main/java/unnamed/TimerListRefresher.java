/*
 * Resizes the timer's record list to its current entry count and scrolls it to the newest entry;
 * mode 0 always scrolls, while any other mode scrolls only when the floating window is shown and
 * there is at least one record.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.welsarex.miu.service.TimerManager;

import java.util.ArrayList;

public final class TimerListRefresher implements Runnable {
    public final int mode;
    public final TimerManager timerManager;
    public final RecyclerView recyclerView;

    public TimerListRefresher(TimerManager timerManager, RecyclerView recyclerView, int i) {
        this.mode = i;
        this.timerManager = timerManager;
        this.recyclerView = recyclerView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        TimerManager timerManager = this.timerManager;
        RecyclerView recyclerView = this.recyclerView;
        switch (this.mode) {
            case 0:
                // The size is read when the task runs, so records added after it was posted are
                // included.
                TimerManager.adjustListHeight(timerManager.recordList.size(), recyclerView);
                TimerManager.scrollToLatest(recyclerView);
                return;
            default:
                ArrayList arrayList = timerManager.recordList;
                TimerManager.adjustListHeight(arrayList.size(), recyclerView);
                // An empty list or hidden floating window still gets its height adjusted but is
                // not scrolled.
                if (timerManager.isFloatingShown && !arrayList.isEmpty()) {
                    TimerManager.scrollToLatest(recyclerView);
                    return;
                }
                return;
        }
    }
}
