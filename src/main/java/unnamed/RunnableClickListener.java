/*
 * Forwards each click to the stored Runnable, on the thread that delivers the click. kind selects
 * a switch branch, but both branches run the same Runnable, and the clicked view is not used.
 */
package unnamed;

import android.view.View;

import com.welsarex.miu.activity.BrowserActivity;

public final class RunnableClickListener implements View.OnClickListener {
    public final int kind;
    public final Runnable runnable;

    public RunnableClickListener(Runnable viewAnimationRunnable, int i) {
        this.kind = i;
        this.runnable = viewAnimationRunnable;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        Runnable viewAnimationRunnable = this.runnable;
        switch (i) {
            case 0:
                String str = BrowserActivity.EXTRA_URL;
                viewAnimationRunnable.run();
                return;
            default:
                String str2 = BrowserActivity.EXTRA_URL;
                viewAnimationRunnable.run();
                return;
        }
    }
}
