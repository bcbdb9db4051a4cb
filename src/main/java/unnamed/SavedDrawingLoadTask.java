/*
 * Runs one of two jobs over a list of saved drawings, chosen by type. Type 0 pushes a loaded list
 * into the service's adapter and shows the list in place of the empty-state layout. Any other type
 * tries to move each selected drawing to the collect folder, counts successes and failures, and
 * posts the totals to the main thread through BatchMoveFinisher.
 */
package unnamed;

import android.content.Context;

import com.welsarex.miu.model.SavedDrawing;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.TaskPool;

import java.util.ArrayList;

public final class SavedDrawingLoadTask implements Runnable {
    public final int type;
    public final FloatingBallService service;
    public final ArrayList drawings;

    public SavedDrawingLoadTask(FloatingBallService service, ArrayList allDrawings, int i) {
        this.type = i;
        this.service = service;
        this.drawings = allDrawings;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                FloatingBallService floatingBallService = this.service;
                ArrayList allDrawings = this.drawings;
                // Nothing happens if the adapter or list view does not exist yet, so a list that
                // arrives before the panel is built is dropped, not queued.
                if (floatingBallService.savedDrawingAdapter != null && floatingBallService.drawingListView != null) {
                    floatingBallService.savedDrawingAdapter.setDrawings(allDrawings);
                    // The service keeps its own copy, so later changes to the passed list do not
                    // alter savedDrawings.
                    floatingBallService.savedDrawings = new ArrayList<>(allDrawings);
                    // 0 is View.VISIBLE and 8 is View.GONE. The list is shown and the empty layout
                    // hidden even when allDrawings is empty.
                    floatingBallService.drawingListView.setVisibility(0);
                    if (floatingBallService.savedDrawingEmptyLayout != null) {
                        floatingBallService.savedDrawingEmptyLayout.setVisibility(8);
                    }
                }
                break;
            default:
                FloatingBallService floatingBallService2 = this.service;
                ArrayList selectedDrawings = this.drawings;
                Context context = FloatingBallService.context;
                int movedCount = 0;
                int failedCount = 0;
                int size = selectedDrawings.size();
                for (int index = 0; index < size; index++) {
                    SavedDrawing drawing = (SavedDrawing) selectedDrawings.get(index);
                    // A null entry, a failed file check or a failed move each count as one
                    // failure, and short-circuiting means the move runs only after validateFile
                    // succeeds. For five drawings with one missing file, movedCount ends at 4 and
                    // failedCount at 1.
                    if (drawing != null && drawing.validateFile() && drawing.moveToCollectFolder()) {
                        movedCount++;
                    } else {
                        failedCount++;
                    }
                }
                // The totals and the same list are handed to the main thread; movedCount plus
                // failedCount always equals the list size.
                TaskPool.MAIN.post(new BatchMoveFinisher(floatingBallService2, selectedDrawings, movedCount, failedCount));
                break;
        }
    }
}
