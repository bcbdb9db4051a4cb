/*
 * Long-pressing a download entry gives a key-press haptic tick, deletes the record by id, then
 * refreshes both the downloads page and the download panel so that neither still lists the removed
 * item.
 */
package unnamed;

import android.view.HapticFeedbackConstants;
import android.view.View;

import com.welsarex.miu.service.BrowserManager;

public final class DownloadsPageDeleteLongClickListener implements View.OnLongClickListener {
    public final BrowserManager manager;
    public final long itemId;

    public DownloadsPageDeleteLongClickListener(BrowserManager manager, long itemId) {
        this.manager = manager;
        this.itemId = itemId;
    }

    @Override
    public final boolean onLongClick(View v) {
        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        
        manager.removeDownloadRecord(itemId);
        

        manager.refreshDownloadsPage();
        manager.refreshDownloadPanel();
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
