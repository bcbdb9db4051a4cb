/*
 * Click handler for browser option buttons: it runs an optional action, then has the activity
 * update option buttons for a stored view, passing true for every kind except 0.
 */
package unnamed;

import android.view.View;

import com.welsarex.miu.activity.BrowserActivity;

/**
 * 浏览器操作按钮统一点击监听器。
 * 先执行可选的 action，再调用 updateOptionButtons(view, kind != 0)。
 */
public final class BrowserActionClickListener implements View.OnClickListener {
    public final BrowserActivity activity;
    public final Runnable action;
    public final View view;
    public final int kind;

    public BrowserActionClickListener(BrowserActivity activity, Runnable action, View view, int kind) {
        this.activity = activity;
        this.action = action;
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        // The action runs before the update call, and a null action is simply skipped.
        if (action != null) action.run();
        activity.updateOptionButtons(view, kind != 0);
    }
}
