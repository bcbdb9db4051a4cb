/*
 * Reports the result of moving a saved drawing and updates the file list. The move overlay is
 * removed first in every case. On success a toast names the destination, the service is notified,
 * and the list is either fully reloaded or has the moved row removed. On failure a toast tells a
 * duplicate apart from any other failure.
 */
package unnamed;

import android.content.Context;

import com.welsarex.miu.R;
import com.welsarex.miu.adapter.SavedDrawingAdapter;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.OverlayToastUtil;

public final class MoveResultRunnable implements Runnable {
    public final FloatingBallService service;
    public final boolean success;
    public final String name;
    public final int position;
    public final boolean isDuplicate;

    public MoveResultRunnable(FloatingBallService service, boolean success, String name, int pos, boolean duplicate) {
        this.service = service;
        this.success = success;
        this.name = name;
        this.position = pos;
        this.isDuplicate = duplicate;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Context context = FloatingBallService.context;
        FloatWindowUtils.removeFloatView("singleMove");
        FloatingBallService service = this.service;
        if (this.success) {
            OverlayToastUtil.showOverlayToast(FloatingBallService.context, service.getString(R.string.file_manager_moved_to, this.name), 2000);
            service.onDrawingMoved();
            // With reloadAfterMove set, the full reload replaces both the single-row removal and
            // the empty-state update.
            if (service.reloadAfterMove) {
                service.reloadFileManager();
                return;
            }
            SavedDrawingAdapter adapter = service.savedDrawingAdapter;
            // Without an adapter or list view there is nothing on screen to update.
            if (adapter == null || service.savedDrawingsView == null) {
                return;
            }
            int pos = this.position;
            // The stored position may be out of range; then no row is removed, but the empty state
            // is still refreshed. Example: position 4 with 4 visible drawings removes nothing.
            if (pos >= 0 && pos < adapter.visibleDrawings.size()) {
                service.savedDrawingAdapter.removeDrawingAt(this.position);
            }
            FloatingBallService.updateSavedDrawingsEmptyState(service.savedDrawingAdapter, service.savedDrawingsView, service.savedDrawingsEmptyView);
            return;
        }
        String message = service.getString(this.isDuplicate ? R.string.file_manager_duplicate_exists : R.string.file_manager_move_failed);
        OverlayToastUtil.showOverlayToast(FloatingBallService.context, message, 2000);
    }
}
