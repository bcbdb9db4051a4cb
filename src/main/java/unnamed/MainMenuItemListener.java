/*
 * Handles taps on tool menu items, and kind decides how the payload is read. Kinds 0 and 1 treat
 * it as a JSON action and pass it to the activity's tool handler. Every other kind treats it as a
 * style id and opens a confirmation dialog whose action is a deferred task built from that id.
 * Each path returns true, marking the click as handled.
 */
package unnamed;

import android.view.MenuItem;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.MainActivity;
import com.welsarex.miu.activity.MainActivityDeferredTask;
import com.welsarex.miu.util.DialogUtils;

import org.json.JSONObject;

/**
 * 工具菜单项点击监听
 */
public final class MainMenuItemListener implements MenuItem.OnMenuItemClickListener {
    public final int kind;
    public final MainActivity activity;
    public final Object payload;

    public MainMenuItemListener(MainActivity activity, Object payload, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.payload = payload;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        switch (kind) {
            case 0: return executeImageToolClick();
            case 1: return executeOcrToolClick();
            default: return executeShizukuToolClick();
        }
    }

    private boolean executeImageToolClick() {
        JSONObject action = (JSONObject) payload;
        activity.handleToolAction(action);
        return true;
    }

    private boolean executeOcrToolClick() {
        JSONObject action = (JSONObject) payload;
        activity.handleToolAction(action);
        return true;
    }

    private boolean executeShizukuToolClick() {
        // The payload must be a String here; any other type fails the cast.
        String styleId = (String) payload;
        DialogUtils.showGeneralDialog(activity,
                activity.getString(R.string.public_status_confirm_cancel),
                activity.getString(R.string.public_status_note),
                new MainActivityDeferredTask(activity, styleId, 0));
        return true;
    }
}
