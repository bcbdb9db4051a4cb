/*
 * Routes callbacks from the color board, the drag helper and the drawing view into one
 * FloatingBallService by reading and writing its fields directly. The mode set at construction
 * picks the branch in onDragEnd and onDismiss; the other methods ignore it. Dragging keeps an open
 * panel centered on the toolbar's ball and stores the panel's position. A drag end persists the
 * toolbar position and realigns the panel. Dismissing a color board persists the edited color and
 * broadcasts it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welsarex.miu.R;
import com.welsarex.miu.model.SavedDrawing;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.DragTouchUtil;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.view.ScreenDrawingView;
import com.welsarex.miu.view.color.VirgoColorBoard;

import java.io.File;

public final class FloatingBallCallbacks implements VirgoColorBoard.SimpleDismissListener, DragTouchUtil.DragEndCallback, DragTouchUtil.DragMoveCallback, ScreenDrawingView.OnSeqCounterChangedListener, ScreenDrawingView.OnCanvasSizeButtonClickListener
{
    /**
     * In onDragEnd, 2 delegates to handleDragEnd and any other value handles the toolbar. In
     * onDismiss, 0 is the border color, 1 is the grid color and anything else is the selected
     * color.
     */
    public final int mode;
    public final FloatingBallService service;

    public FloatingBallCallbacks(FloatingBallService floatingBallService, int i)
    {
        this.mode = i;
        this.service = floatingBallService;
    }

    @Override
    public void onDragMove(int i, int i2)
    {
        View view;
        Context context = FloatingBallService.context;
        FloatingBallService floatingBallService = this.service;
        // This runs before the early exits, so every move counts as toolbar activity even when no
        // panel is open.
        floatingBallService.onToolbarInteraction();
        if (!floatingBallService.isPanelShowing || (view = floatingBallService.panelView) == null || floatingBallService.panelParams == null) {
            return;
        }
        int width = view.getWidth();
        int height = floatingBallService.panelView.getHeight();
        int width2 = floatingBallService.toolbarView.getWidth();
        int height2 = floatingBallService.toolbarView.getHeight();
        // Sizes are zero before the first layout pass, and centering on them would misplace the
        // panel, so the move is skipped until both views are measured.
        if (width <= 0 || height <= 0 || width2 <= 0 || height2 <= 0) {
            return;
        }
        View findViewById = floatingBallService.toolbarView.findViewById(R.id.tool_ball);
        if (findViewById != null) {
            int[] offset = FloatingBallService.getChildOffset(floatingBallService.toolbarView, findViewById);
            if (offset != null) {
                int i3 = offset[0];
                int i4 = offset[1];
                // The panel is centered on the ball: the ball's offset inside the toolbar plus the
                // drag coordinates, minus half the panel size. Example: offset x 20, drag x 700
                // and panel width 400 give 520. On a 1080-wide screen the limit is 680, so 520
                // stays.
                int i5 = (i3 + i) - (width / 2);
                int i7 = (i4 + i2) - (height / 2);
                int screenWidth = floatingBallService.getScreenWidth();
                int screenHeight = floatingBallService.getScreenHeight();
                int i6 = screenWidth - width;
                int clampedX = Math.max(0, Math.min(i5, i6));
                int clampedY = MathStringUtil.clampOffset(screenHeight, height, i7, 0);
                WindowManager.LayoutParams layoutParams = floatingBallService.panelParams;
                // Keep the horizontal gravity (END when none is set) and anchor to the top.
                int horizontalGravity = layoutParams.gravity & 8388615;
                layoutParams.gravity = (horizontalGravity == 0 ? 8388613 : horizontalGravity) | 48;
                // With END gravity the window x counts from the end edge, so the left-based value
                // is mirrored: 680 - 520 = 160 in the example above.
                layoutParams.x = (layoutParams.gravity & 8388613) == 8388613 ? i6 - clampedX : clampedX;
                layoutParams.y = clampedY;
                // updateViewLayout throws IllegalArgumentException when the panel is not attached.
                // That is ignored, and the clamped position is still saved below.
                try {
                    floatingBallService.windowManager.updateViewLayout(floatingBallService.panelView, layoutParams);
                } catch (IllegalArgumentException unused) {
                }
                WindowManager.LayoutParams layoutParams2 = floatingBallService.panelParams;
                floatingBallService.savePanelPosition(layoutParams2.x, layoutParams2.y);
            }
        }
    }

    /**
     * pendingBoxId records the target before anything else so it survives showSettingsPanel. It is
     * cleared once the box is expanded directly.
     */
    public void openCanvasSizeBox() {
        FloatingBallService floatingBallService = this.service;
        floatingBallService.pendingBoxId = R.id.box_canvas_size;
        if (floatingBallService.settingsPanelShown && floatingBallService.settingsPanel != null) {
            floatingBallService.expandBox(R.id.box_canvas_size);
            floatingBallService.pendingBoxId = 0;
        } else {
            floatingBallService.showSettingsPanel();
            View view = floatingBallService.settingsPanel;
            if (view == null || floatingBallService.pendingBoxId == 0) {
                return;
            }
            // If showSettingsPanel left the id pending, the expansion is posted to the panel's
            // queue so it runs after this call returns. The runnable gets the id read now and 2 as
            // its mode.
            view.post(new FileMigrationRunnable(floatingBallService, floatingBallService.pendingBoxId, 2));
        }
    }

    @Override
    public void onDragEnd(int i, int i2)
    {
        View findViewById;
        int i3 = this.mode;
        FloatingBallService floatingBallService = this.service;
        switch (i3)
        {
            case 2:
                FloatingBallService.handleDragEnd(floatingBallService, i, i2);
                return;
            default:
                Context context = FloatingBallService.context;
                floatingBallService.onToolbarInteraction();
                // The position is saved first. The layout update is posted to the toolbar's queue,
                // so it runs on a later main-loop turn, and it is skipped when the toolbar or its
                // params are missing.
                floatingBallService.saveToolbarPosition(i, i2);
                if (floatingBallService.toolbarView != null && floatingBallService.toolbarLayoutParams != null) {
                    floatingBallService.toolbarView.post(new PositionUpdateRunnable(i, i2, 0, floatingBallService));
                }
                View view = floatingBallService.toolbarView;
                if (view != null && (findViewById = view.findViewById(R.id.tool_expand_multi_row)) != null && (findViewById instanceof ImageView)) {
                    ImageView imageView = (ImageView) findViewById;
                    floatingBallService.updateExpandIcon(imageView);
                }
                // movePanelTo gets the panel's current coordinates, and only when the panel is
                // shown, set to follow the toolbar and has both a view and params.
                if (floatingBallService.isPanelShowing && floatingBallService.panelFollowsToolbar && floatingBallService.panelView != null) {
                    WindowManager.LayoutParams layoutParams = floatingBallService.panelParams;
                    if (layoutParams != null) {
                        floatingBallService.movePanelTo(layoutParams.x, layoutParams.y);
                    }
                }
                return;
        }
    }

    @Override
    public void onDismiss() {
        int i = this.mode;
        FloatingBallService floatingBallService = this.service;
        switch (i) {
            case 0:
                // Any border-color update still queued on the main handler is cancelled, and the
                // pending value is reset to Integer.MIN_VALUE before the final color is saved.
                floatingBallService.mainHandler.removeCallbacks(floatingBallService.borderColorRunnable);
                floatingBallService.pendingBorderColor = Integer.MIN_VALUE;
                // The saved value and the broadcast use the same field, so receivers see what was
                // persisted. LocalBroadcastManager delivers only within the app's process.
                floatingBallService.getSharedPreferences("FloatingBallPrefs", 0).edit().putInt("canvas_border_color", floatingBallService.canvasBorderColor).apply();
                Intent intent = new Intent("com.welsarex.miu.ACTION_CANVAS_BORDER_COLOR_CHANGED");
                intent.putExtra("color", floatingBallService.canvasBorderColor);
                LocalBroadcastManager.getInstance(floatingBallService).sendBroadcast(intent);
                break;
            case 1:
                Context context = FloatingBallService.context;
                // Unlike the border case, no queued runnable is cancelled here; the grid color is
                // saved and broadcast as it stands.
                floatingBallService.getSharedPreferences("FloatingBallPrefs", 0).edit().putInt("canvas_grid_color", floatingBallService.canvasGridColor).apply();
                Intent intent2 = new Intent("com.welsarex.miu.ACTION_CANVAS_GRID_COLOR_CHANGED");
                intent2.putExtra("color", floatingBallService.canvasGridColor);
                LocalBroadcastManager.getInstance(floatingBallService).sendBroadcast(intent2);
                break;
            default:
                // The selected color is applied, the board reference is dropped, and the swatch
                // grid is rebuilt only when the settings panel and its grid both exist.
                floatingBallService.applyColor(floatingBallService.selectedColor);
                floatingBallService.colorBoard = null;
                View view = floatingBallService.settingsPanel;
                if (view != null) {
                    GridLayout gridLayout = (GridLayout) view.findViewById(R.id.grid_colors);
                    if (gridLayout != null) {
                        floatingBallService.refreshColorGrid(gridLayout);
                        break;
                    }
                }
                break;
        }
    }

    public void openSavedDrawing(SavedDrawing savedDrawing)
    {
        Context context = FloatingBallService.context;
        // An invalid file goes to handleInvalidDrawing and nothing is opened.
        if (!savedDrawing.validateFile()) {
            FloatingBallService floatingBallService = this.service;
            floatingBallService.handleInvalidDrawing();
            return;
        }
        File drawingFile = savedDrawing.getDrawingFile();
        boolean z = true;
        boolean z2 = drawingFile != null && com.welsarex.miu.model.SavedDrawing.isStickerFile(drawingFile);
        // The image test wins over the sticker test, so a file matching both opens as an image. A
        // null file matches neither and falls through to the confirmation dialog.
        boolean z3 = drawingFile != null && com.welsarex.miu.adapter.SavedDrawingAdapter.isImageFileName(drawingFile.getName());
        FloatingBallService floatingBallService2 = this.service;
        if (z3) {
            FloatWindowUtils.removeFloatView("保存的画布");
            floatingBallService2.openImageFile(drawingFile);
            return;
        }
        if (!z2) {
            z = false;
        }
        if (z) {
            // A sticker needs a drawing view. Without one nothing happens and the list window
            // stays open.
            if (floatingBallService2.drawingView != null) {
                floatingBallService2.drawingView.setPendingStickerFile(drawingFile);
                FloatWindowUtils.removeFloatView("保存的画布");
                return;
            }
            return;
        }
        // Any other drawing gets a confirmation dialog, with SavedDrawingAction in mode 0 as the
        // dialog's callback.
        SavedDrawingAction confirmCallback = new SavedDrawingAction(floatingBallService2, savedDrawing, 0);
        FloatWindowUtils.showGeneralDialog(floatingBallService2, "confirmOpenDrawing", floatingBallService2.getString(R.string.open_drawing_confirm_title), floatingBallService2.getString(R.string.open_drawing_confirm_message), floatingBallService2.getString(R.string.cancel), floatingBallService2.getString(R.string.confirm), confirmCallback);
    }
}
