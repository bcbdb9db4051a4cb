/*
 * Long-pressing a download entry plays key haptic feedback, deletes the download record with the
 * stored id through the manager, then redraws the downloads into the stored view. Returning true
 * consumes the press, so no click fires after it.
 */
package unnamed;

import android.view.HapticFeedbackConstants;
import android.view.View;

import com.welsarex.miu.service.BrowserManager;

/**
 * 浏览器长按事件监听
 */
public final class BrowserLongClickListener implements View.OnLongClickListener {
    public final BrowserManager manager;
    public final long id;
    public final View view;

    public BrowserLongClickListener(BrowserManager manager, long id, View view) {
        this.manager = manager;
        this.id = id;
        this.view = view;
    }

    @Override
    public final boolean onLongClick(View v) {
        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        BrowserManager mgr = manager;
        mgr.removeDownloadRecord(id);
        mgr.renderDownloads(view);
        return true;
    }
}
