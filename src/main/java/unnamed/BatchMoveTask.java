/*
 * Finishes a batch move once its counts are known. It keeps or clears the selection, closes the
 * "batchMove" floating view, refreshes the drawing list and reports the result in an overlay
 * toast. The constructor only stores the service, the moved drawings and the moved, duplicate and
 * failed counts. run reads those values together with the service's flags and views, so it must
 * run where changing those views is allowed.
 */
package unnamed;

import com.welsarex.miu.R;
import com.welsarex.miu.model.SavedDrawing;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.OverlayToastUtil;

import java.util.ArrayList;
import java.util.Iterator;

public final class BatchMoveTask implements Runnable {
    public final int duplicateCount;
    public final int failedCount;
    public final ArrayList<SavedDrawing> movedDrawings;
    public final int movedCount;
    public final FloatingBallService service;
    public final String targetName;

    public BatchMoveTask(FloatingBallService floatingBallService, ArrayList<SavedDrawing> arrayList, int i, String str, int i2, int i3) {
        this.service = floatingBallService;
        this.movedDrawings = arrayList;
        this.movedCount = i;
        this.targetName = str;
        this.duplicateCount = i2;
        this.failedCount = i3;
    }

    @Override // java.lang.Runnable
    public final void run() {
        FloatingBallService floatingBallService = this.service;
        // The selection is dropped only when keepSelectionAfterMove is false. isFolderSelection
        // picks which of the two selection fields is set to null, and the other field is left as
        // it is.
        if (!floatingBallService.keepSelectionAfterMove) {
            if (floatingBallService.isFolderSelection) {
                floatingBallService.selectedFolders = null;
            } else {
                floatingBallService.selectedDrawings = null;
            }
        }
        FloatWindowUtils.removeFloatView("batchMove");
        // A full reload takes the place of removing items one by one. Without a reload, items are
        // removed only when both the adapter and the list view exist; if either is missing, the
        // list is not changed at all.
        if (floatingBallService.reloadAfterMove) {
            floatingBallService.reloadFileManager();
        } else if (floatingBallService.drawingAdapter != null && floatingBallService.drawingListView != null) {
            Iterator<SavedDrawing> it = this.movedDrawings.iterator();
            while (it.hasNext()) {
                SavedDrawing next = it.next();
                // A drawing the adapter does not hold gets a negative index and is skipped, so
                // drawings that were never listed or were already removed cause no error.
                int p = floatingBallService.drawingAdapter.indexOfDrawing(next);
                if (p >= 0) {
                    floatingBallService.drawingAdapter.removeDrawingAt(p);
                }
            }
            FloatingBallService.updateEmptyState(floatingBallService.drawingAdapter, floatingBallService.drawingListView, floatingBallService.emptyStateView);
        }
        int i = this.movedCount;
        int i2 = this.duplicateCount;
        int i3 = this.failedCount;
        // Example: 3 moved, 1 duplicate and 0 failed gives the moved message with the
        // skipped-duplicates text appended. When nothing moved, duplicates with no failures give
        // the duplicate-exists message. Any failure, or all three counts at zero, gives the
        // move-failed message.
        if (i > 0) {
            String string = floatingBallService.getString(R.string.file_manager_moved_count, Integer.valueOf(i), this.targetName);
            if (i2 > 0) {
                string = MathStringUtil.newBuilder(string).append(floatingBallService.getString(R.string.file_manager_skipped_duplicates, Integer.valueOf(i2))).toString();
            }
            if (i3 > 0) {
                string = MathStringUtil.newBuilder(string).append(floatingBallService.getString(R.string.file_manager_skipped_failed, Integer.valueOf(i3))).toString();
            }
            OverlayToastUtil.showOverlayToast(FloatingBallService.context, string, 2000);
        } else if (i2 > 0 && i3 == 0) {
            OverlayToastUtil.showOverlayToast(FloatingBallService.context, floatingBallService.getString(R.string.file_manager_duplicate_exists), 2000);
        } else {
            OverlayToastUtil.showOverlayToast(FloatingBallService.context, floatingBallService.getString(R.string.file_manager_move_failed), 2000);
        }
    }
}
