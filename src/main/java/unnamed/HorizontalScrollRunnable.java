/*
 * A deferred task, built with a scroll view and a mode, that calls fullScroll once when run.
 * Because mode is only compared with 0, every nonzero value means the right end.
 */
package unnamed;

import android.view.View;

import com.welsarex.miu.view.DragControlHorizontalScrollView;

// 滚动到最左端（mode 为 0）或最右端
public final class HorizontalScrollRunnable implements Runnable {
    public final int mode;
    public final DragControlHorizontalScrollView scrollView;
    public HorizontalScrollRunnable(DragControlHorizontalScrollView sv, int mode) { this.mode = mode; this.scrollView = sv; }
    @Override public final void run() {
        if(mode == 0){
            scrollView.fullScroll(View.FOCUS_LEFT);
        } else {
            scrollView.fullScroll(View.FOCUS_RIGHT);
        }
    }
}
