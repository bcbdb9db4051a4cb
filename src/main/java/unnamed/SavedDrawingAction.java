/*
 * Runs actions on a saved drawing from the floating ball service. Face 0 compares the drawing's
 * stored canvas size with the current canvas size setting. It then either opens the drawing or
 * shows a mismatch dialog that is handed a face-1 copy of this runnable. Face 1 opens the drawing
 * unconditionally and removes a float view. Any other face moves the drawing into the collect
 * folder and posts the boolean result to the main task pool as a face-5 DeferredAction.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.welsarex.miu.R;
import com.welsarex.miu.model.SavedDrawing;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.CanvasSizePrefs;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.TaskPool;

public final class SavedDrawingAction implements Runnable {
    public final int face;
    public final SavedDrawing val$sticker;
    public final FloatingBallService this$0;

    public SavedDrawingAction(FloatingBallService floatingBallService, SavedDrawing savedDrawing, int i) {
        this.face = i;
        this.this$0 = floatingBallService;
        this.val$sticker = savedDrawing;
    }

    @Override
    public final void run() {
        int face = this.face;
        SavedDrawing sticker = this.val$sticker;
        FloatingBallService this$0 = this.this$0;
        switch (face) {
            case 0: {
                Context context = FloatingBallService.context;
                int canvasWidth = sticker.getCanvasWidth();
                int canvasHeight = sticker.getCanvasHeight();
                FloatingBallService svc = this$0;
                SharedPreferences prefs = svc.getSharedPreferences("AppSettings", 0);
                DisplayMetrics dm = new DisplayMetrics();
                svc.windowManager.getDefaultDisplay().getMetrics(dm);
                // When nothing is saved, the default canvas is 1.2 times the screen, with the
                // system bar height added to the height first. For example, 1080x2340 with an 80
                // px bar gives 1296x2904.
                float defaultWidth = dm.widthPixels * 1.2f;
                float defaultHeight = (dm.heightPixels + svc.getSystemBarHeight()) * 1.2f;
                CanvasSizePrefs.syncOrientation(svc);
                float savedWidth = prefs.getFloat("canvas_size_width", defaultWidth);
                float savedHeight = prefs.getFloat("canvas_size_height", defaultHeight);
                // Saved values are capped at 6400 and then truncated to int. A saved 7000.0
                // therefore compares as 6400, and 1296.7 as 1296.
                float clampedW = Math.min(savedWidth, 6400.0f);
                float clampedH = Math.min(savedHeight, 6400.0f);
                int clampedWInt = (int) clampedW;
                int clampedHInt = (int) clampedH;
                // A drawing whose stored width or height is zero or negative skips the check and
                // opens directly. A difference in either dimension shows the dialog, whose message
                // gets both sizes.
                if (canvasWidth > 0 && canvasHeight > 0 && (canvasWidth != clampedWInt || canvasHeight != clampedHInt)) {
                    FloatWindowUtils.showGeneralDialog(svc, "canvasSizeMismatch", svc.getString(R.string.canvas_size_mismatch_title), svc.getString(R.string.canvas_size_mismatch_message, Integer.valueOf(canvasWidth), Integer.valueOf(canvasHeight), Integer.valueOf(clampedWInt), Integer.valueOf(clampedHInt)), svc.getString(R.string.cancel), svc.getString(R.string.confirm), new SavedDrawingAction(svc, sticker, 1));
                    return;
                }
                // The float view is removed only after openDrawingFile is called. On the dialog
                // path it stays until the face-1 action handed to the dialog runs.
                svc.openDrawingFile(sticker.getDrawingFile());
                FloatWindowUtils.removeFloatView("保存的画布");
                return;
            }
            case 1: {
                Context context = FloatingBallService.context;
                this$0.openDrawingFile(sticker.getDrawingFile());
                FloatWindowUtils.removeFloatView("保存的画布");
                return;
            }
            default: {
                Context context = FloatingBallService.context;
                // moveToCollectFolder runs on whatever thread runs this, and its result is handed
                // to TaskPool.MAIN rather than acted on here.
                boolean success = sticker.moveToCollectFolder();
                TaskPool.MAIN.post(new DeferredAction(this$0, success, sticker, 5));
                return;
            }
        }
    }
}
