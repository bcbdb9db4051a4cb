/*
 * Lets the view apply the insets itself and returns the result it produced. It also queues
 * BrowserActivityTask 15 on the view's message queue, so that task runs after this callback
 * returns.
 */
package unnamed;

import android.view.WindowInsets;

import com.welsarex.miu.activity.BrowserActivity;

public final class BrowserWindowInsetsListener implements android.view.View.OnApplyWindowInsetsListener {
    public final BrowserActivity activity;

    public BrowserWindowInsetsListener(BrowserActivity browserActivity) {
        this.activity = browserActivity;
    }

    @Override
    public final android.view.WindowInsets onApplyWindowInsets(android.view.View view, android.view.WindowInsets windowInsets) {
        String url = BrowserActivity.EXTRA_URL;
        WindowInsets windowInsets2 = view.onApplyWindowInsets(windowInsets);
        view.post(new BrowserActivityTask(this.activity, 15));
        return windowInsets2;
    }
}
