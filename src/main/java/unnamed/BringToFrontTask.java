/*
 * Carries out one of three actions on a FloatingBallService, chosen by mode and shaped by a target
 * string. Modes 0–2, 4, 6 and 7 open the block editor with no initial data, and mode 5 opens it
 * with a fresh 4×4×4 array. Mode 3 finishes saving a drawing: it clears the saving flag, removes
 * the "drawingSaving" float view, runs the service's finish, restore and refresh steps in that
 * order, and shows a toast with a view-file action. Any other mode raises the named floating
 * content, then raises the canvas menu button, toolbar and ball again.
 */
package unnamed;

import android.view.View;

import com.welsarex.miu.R;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.OverlayToastUtil;
import com.welsarex.miu.view.ScreenDrawingView;

import java.lang.reflect.Array;
import java.util.ArrayList;

public final class BringToFrontTask implements Runnable {
    public final int mode;
    public final FloatingBallService service;
    /**
     * Its meaning depends on mode: it is passed to openBlockEditor, formatted into the
     * saved-drawing message, or matched against "text", "image", "canvas", "timer", "calculator"
     * and "notes".
     */
    public final String target;

    public BringToFrontTask(FloatingBallService floatingBallService, String str, int i) {
        this.mode = i;
        this.service = floatingBallService;
        this.target = str;
    }

    public final void run() {
        switch (this.mode) {
            case 0:
                this.service.openBlockEditor(null, this.target);
                return;
            case 1:
                this.service.openBlockEditor(null, this.target);
                return;
            case 2:
                this.service.openBlockEditor(null, this.target);
                return;
            case 3:
                FloatingBallService savingService = this.service;
                savingService.isSavingDrawing = false;
                FloatWindowUtils.removeFloatView("drawingSaving");
                savingService.finishDrawingSave();
                savingService.restoreAfterSave();
                savingService.refreshAfterSave();
                // The message formats the target into R.string.drawing_saved, and the action
                // button is a ServiceCallback on the same service with code 10; the toast lasts
                // 2000 ms.
                OverlayToastUtil.showActionToast(savingService.getApplicationContext(), savingService.getString(R.string.drawing_saved, this.target), savingService.getString(R.string.view_file), new ServiceCallback(savingService, 10), 2000);
                return;
            case 4:
                this.service.openBlockEditor(null, this.target);
                return;
            case 5:
                // Array.newInstance with dimensions {4, 4, 4} builds the same zero-filled array as
                // new int[4][4][4].
                this.service.openBlockEditor((int[][][]) Array.newInstance(Integer.TYPE, new int[]{4, 4, 4}), this.target);
                return;
            case 6:
                this.service.openBlockEditor(null, this.target);
                return;
            case 7:
                this.service.openBlockEditor(null, this.target);
                return;
            default:
                FloatingBallService floatingBallService = this.service;
                ScreenDrawingView screenDrawingView;
                // Only the first matching name acts. An unknown name, or "canvas" while
                // drawingView is null, raises nothing and shows no toast, but the controls below
                // are still raised.
                if ("text".equals(this.target)) {
                    ArrayList textViews = floatingBallService.textFloatViews;
                    int size = textViews.size();
                    // The size is read once before the loop, so the list must not shrink while its
                    // views are raised.
                    for (int i = 0; i < size; i++) {
                        floatingBallService.bringViewToFront((View) textViews.get(i));
                    }
                    OverlayToastUtil.showOverlayToast(floatingBallService.getApplicationContext(), floatingBallService.getString(R.string.toast_text_brought_to_front), 1500);
                } else if ("image".equals(this.target)) {
                    ArrayList imageViews = floatingBallService.imageFloatViews;
                    int size = imageViews.size();
                    for (int i = 0; i < size; i++) {
                        floatingBallService.bringViewToFront((View) imageViews.get(i));
                    }
                    OverlayToastUtil.showOverlayToast(floatingBallService.getApplicationContext(), floatingBallService.getString(R.string.toast_image_brought_to_front), 1500);
                } else if ("canvas".equals(this.target) && (screenDrawingView = floatingBallService.drawingView) != null) {
                    floatingBallService.bringViewToFront(screenDrawingView);
                    OverlayToastUtil.showOverlayToast(floatingBallService.getApplicationContext(), floatingBallService.getString(R.string.toast_canvas_brought_to_front), 1500);
                } else if ("timer".equals(this.target)) {
                    // Timer, calculator and notes windows are raised through the static helper by
                    // a fixed window key rather than through a held view.
                    FloatingBallService.bringFloatWindowToFront("timerFloatWindow");
                    OverlayToastUtil.showOverlayToast(floatingBallService.getApplicationContext(), floatingBallService.getString(R.string.toast_timer_brought_to_front), 1500);
                } else if ("calculator".equals(this.target)) {
                    FloatingBallService.bringFloatWindowToFront("calculatorFloatWindow");
                    OverlayToastUtil.showOverlayToast(floatingBallService.getApplicationContext(), floatingBallService.getString(R.string.toast_calculator_brought_to_front), 1500);
                } else if ("notes".equals(this.target)) {
                    FloatingBallService.bringFloatWindowToFront("notesFloatWindow");
                    OverlayToastUtil.showOverlayToast(floatingBallService.getApplicationContext(), floatingBallService.getString(R.string.toast_notes_brought_to_front), 1500);
                }
                // These steps follow the target on every default-mode run, putting the canvas menu
                // button, toolbar and ball back above whatever was just raised. The toolbar and
                // the ball are raised only while they are attached to a parent.
                if (floatingBallService.canvasMenuEnabled && floatingBallService.canvasMenuButton != null) {
                    FloatingBallService.bringFloatWindowToFront("canvas_menu_button_float");
                }
                if (floatingBallService.toolbarView != null && floatingBallService.toolbarView.getParent() != null) {
                    floatingBallService.bringViewToFront(floatingBallService.toolbarView);
                }
                if (floatingBallService.ballView != null && floatingBallService.ballView.getParent() != null) {
                    floatingBallService.bringViewToFront(floatingBallService.ballView);
                    return;
                }
                return;
        }
    }
}
