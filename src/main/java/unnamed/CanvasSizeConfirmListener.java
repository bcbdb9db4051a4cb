/*
 * Handles the confirm button of a canvas-size dialog for a saved drawing. It parses the two inputs
 * and shows a toast for text that is not a number or a size that is not positive. Otherwise it
 * writes the new size into the drawing's file through a JSON patch. Only when that write succeeds
 * does it update the in-memory drawing, refresh its list row and, if the drawing is open, resize
 * the live canvas. The dialog, found by the tag passed in as name, is closed after each of these
 * outcomes.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import com.welsarex.miu.R;
import com.welsarex.miu.adapter.SavedDrawingAdapter;
import com.welsarex.miu.model.SavedDrawing;
import com.welsarex.miu.service.CanvasSizeJsonPatch;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.OverlayToastUtil;

import java.io.File;

public final class CanvasSizeConfirmListener implements View.OnClickListener {
    public final FloatingBallService service;
    public final EditText widthInput;
    public final EditText heightInput;
    public final File file;
    public final SavedDrawing drawing;
    public final SavedDrawingAdapter adapter;
    public final int position;
    public final String name;

    public CanvasSizeConfirmListener(FloatingBallService service, EditText widthInput, EditText heightInput, File file, SavedDrawing drawing, SavedDrawingAdapter adapter, int position, String name) {
        this.service = service;
        this.widthInput = widthInput;
        this.heightInput = heightInput;
        this.file = file;
        this.drawing = drawing;
        this.adapter = adapter;
        this.position = position;
        this.name = name;
    }

    @Override
    public final void onClick(View v) {
        handleCanvasSizeConfirm(service, file, drawing, adapter, position, name);
    }

    private void handleCanvasSizeConfirm(FloatingBallService service, File file, SavedDrawing drawing, SavedDrawingAdapter adapter, int position, String sizeConfigDialogTag) {
        // 读取输入宽高
        String widthStr = widthInput != null ? EditTextUtil.getTrimmedText(widthInput) : "";
        // A missing input field reads as an empty string, which parseInt rejects, so it ends in
        // the invalid-size toast instead of a null error.
        String heightStr = heightInput != null ? EditTextUtil.getTrimmedText(heightInput) : "";

        try {
            int newWidth = Integer.parseInt(widthStr);
            int newHeight = Integer.parseInt(heightStr);
            // Zero and negative values pass parsing, so they are caught here. This branch closes
            // the dialog itself because it returns early. Example: width "0" shows the invalid
            // toast.
            if (newWidth <= 0 || newHeight <= 0) {
                OverlayToastUtil.showShortOverlayToast(service.getApplicationContext(), service.getString(R.string.edit_canvas_size_invalid));
                FloatWindowUtils.removeFloatView(sizeConfigDialogTag);
                return;
            }

            CanvasSizeJsonPatch patch = new CanvasSizeJsonPatch(newWidth, newHeight);
            // If the patch reports failure, the model, the list row and the canvas keep their old
            // size and no toast is shown; only the dialog is closed.
            boolean success = FloatingBallService.patchDrawingFile(file, patch);
            if (success) {
                drawing.setCanvasWidth(newWidth);
                drawing.setCanvasHeight(newHeight);
                adapter.notifyItemChanged(position);

                // 如该涂鸦恰在画布中，同步缩放当前画布
                if (service.currentDrawingFile != null && service.currentDrawingFile.equals(file) && service.drawingView != null) {
                    service.drawingView.resizeCanvas(newWidth, newHeight);
                }
                OverlayToastUtil.showShortOverlayToast(service.getApplicationContext(), service.getString(R.string.edit_canvas_size_success, newWidth, newHeight));
            }
        } catch (NumberFormatException e) {
            OverlayToastUtil.showShortOverlayToast(service.getApplicationContext(), service.getString(R.string.edit_canvas_size_invalid));
        }

        FloatWindowUtils.removeFloatView(sizeConfigDialogTag);
    }
}
