/*
 * Handles drag events for items dragged out of a saved-drawings float window. When the dragged
 * SavedDrawing is a file that is neither insertable nor an image, the window's middle placeholder
 * and open tip are highlighted during the drag. A drop inside the placeholder opens that drawing,
 * after a size-mismatch dialog if its canvas differs from the configured canvas size. Insertable
 * files and images are instead dropped onto the drawing view at the pointer, using canvas
 * coordinates from the inverse of its canvas matrix; when add_image_type_floating is on, an image
 * becomes a floating image instead. The service's dropHandled flag tells the drag-ended step
 * whether a drop already closed the window.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.view.DragEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.welsarex.miu.R;
import com.welsarex.miu.model.SavedDrawing;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.CanvasSizePrefs;
import com.welsarex.miu.util.FloatWindowUtils;

import java.io.File;

// 已保存画布的拖放监听：拖动时高亮中间占位区，松手时在占位区内打开画布（尺寸不一致先确认），或把文件/图片插入画板
public final class SavedDrawingDragListener implements View.OnDragListener {
    /**
     * The drop steps read this service's drawing view and window manager, and they set its drop
     * flag.
     */
    public final FloatingBallService service;
    /**
     * Root of the saved-drawings window: the placeholder and tip are looked up inside it, and the
     * drop and end steps hide it or restore it.
     */
    public final View view;

    public SavedDrawingDragListener(FloatingBallService floatingBallService, View view) {
        this.service = floatingBallService;
        this.view = view;
    }

    @Override // android.view.View.OnDragListener
    public final boolean onDrag(View view, DragEvent dragEvent) {
        Context context = FloatingBallService.context;
        // The actions are the DragEvent constants: 1 started, 2 location, 3 drop, 4 ended, 5
        // entered, 6 exited.
        switch (dragEvent.getAction()) {
            case 1: {
                Object obj = dragEvent.getLocalState();
                // Only SavedDrawing local state triggers the highlight; other drags still return
                // true, which keeps later events coming to this listener.
                if (obj instanceof SavedDrawing) {
                    File drawingFile = ((SavedDrawing) obj).getDrawingFile();
                    // The highlight is only for drawings that open as a canvas; insertable files
                    // and images go onto the drawing view, not into the placeholder.
                    if (drawingFile != null && !FloatingBallService.isInsertableFile(drawingFile) && !com.welsarex.miu.adapter.SavedDrawingAdapter.isImageFileName(drawingFile.getName())) {
                        View placeholder = this.view.findViewById(R.id.middle_placeholder);
                        TextView textView = (TextView) this.view.findViewById(R.id.tv_open_tip);
                        if (placeholder != null) {
                            placeholder.setBackgroundColor(1711276032);
                        }
                        if (textView != null) {
                            textView.setVisibility(0);
                            textView.setTextColor(-1);
                        }
                    }
                }
                return true;
            }
            case 2: {
                Object obj = dragEvent.getLocalState();
                if (obj instanceof SavedDrawing) {
                    File drawingFile2 = ((SavedDrawing) obj).getDrawingFile();
                    View placeholder;
                    if (drawingFile2 != null && !FloatingBallService.isInsertableFile(drawingFile2) && !com.welsarex.miu.adapter.SavedDrawingAdapter.isImageFileName(drawingFile2.getName()) && (placeholder = this.view.findViewById(R.id.middle_placeholder)) != null) {
                        int[] placeholderLocation = new int[2];
                        placeholder.getLocationOnScreen(placeholderLocation);
                        int[] viewLocation = new int[2];
                        // DragEvent coordinates are relative to the view getting the event, so
                        // that view's screen position is added before comparing with the
                        // placeholder's screen rectangle.
                        view.getLocationOnScreen(viewLocation);
                        float x = dragEvent.getX() + viewLocation[0];
                        float y = dragEvent.getY() + viewLocation[1];
                        // 拖动点在占位区内时加深高亮
                        boolean inside = x >= placeholderLocation[0] && x <= ((float) (placeholderLocation[0] + placeholder.getWidth())) && y >= placeholderLocation[1] && y <= ((float) (placeholderLocation[1] + placeholder.getHeight()));
                        // Inside and outside use two different background colours, so the
                        // highlight follows the pointer across the placeholder edge.
                        placeholder.setBackgroundColor(inside ? -1728053248 : 1711276032);
                        return true;
                    }
                }
                return true;
            }
            case 3: {
                // On drop, the highlight and tip are cleared first, whatever happens next.
                View placeholder = this.view.findViewById(R.id.middle_placeholder);
                TextView openTip = (TextView) this.view.findViewById(R.id.tv_open_tip);
                if (placeholder != null) {
                    placeholder.setBackgroundColor(0);
                }
                if (openTip != null) {
                    openTip.setVisibility(8);
                }
                Object localState = dragEvent.getLocalState();
                if (localState instanceof SavedDrawing) {
                    SavedDrawing savedDrawing = (SavedDrawing) localState;
                    File drawingFile3 = savedDrawing.getDrawingFile();
                    // A drawing with no file is ignored, but the drop is still reported as
                    // consumed.
                    if (drawingFile3 == null) {
                        return true;
                    }
                    boolean insertable = FloatingBallService.isInsertableFile(drawingFile3);
                    boolean image = com.welsarex.miu.adapter.SavedDrawingAdapter.isImageFileName(drawingFile3.getName());
                    if (!insertable && !image) {
                        // The window's opacity is restored before deciding whether to open.
                        this.view.setAlpha(1.0f);
                        View dropTarget = this.view.findViewById(R.id.middle_placeholder);
                        if (dropTarget != null) {
                            int[] targetLocation = new int[2];
                            dropTarget.getLocationOnScreen(targetLocation);
                            int[] viewLocation = new int[2];
                            view.getLocationOnScreen(viewLocation);
                            float x = dragEvent.getX() + viewLocation[0];
                            float y = dragEvent.getY() + viewLocation[1];
                            // Opening needs the pointer inside the placeholder and validateFile()
                            // to pass; a drop elsewhere or on an invalid file does nothing more.
                            if (x >= targetLocation[0] && x <= ((float) (targetLocation[0] + dropTarget.getWidth())) && y >= targetLocation[1] && y <= ((float) (targetLocation[1] + dropTarget.getHeight())) && savedDrawing.validateFile()) {
                                // Mode 11 of DispatchRunnable does the actual open, either right
                                // away or from the mismatch dialog.
                                DispatchRunnable dispatchRunnable = new DispatchRunnable(this.service, 11, savedDrawing, this.view);
                                int canvasWidth = savedDrawing.getCanvasWidth();
                                int canvasHeight = savedDrawing.getCanvasHeight();
                                SharedPreferences sharedPreferences = this.service.getSharedPreferences("AppSettings", 0);
                                DisplayMetrics displayMetrics = new DisplayMetrics();
                                this.service.windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                                // When no size is saved, the default canvas is 1.2 times the
                                // screen size, with the system bar height added to the height; a
                                // 1080x2340 screen with a 90 px bar gives 1296x2916.
                                float defaultWidth = displayMetrics.widthPixels * 1.2f;
                                int heightPixels = displayMetrics.heightPixels;
                                float defaultHeight = (this.service.getSystemBarHeight() + heightPixels) * 1.2f;
                                CanvasSizePrefs.syncOrientation(this.service);
                                float savedWidth = sharedPreferences.getFloat("canvas_size_width", defaultWidth);
                                float savedHeight = sharedPreferences.getFloat("canvas_size_height", defaultHeight);
                                // Saved sizes are capped at 6400 px per side and truncated to int
                                // before the comparison; a saved 7000 x 3000.7 becomes 6400x3000.
                                int targetWidth = (int) Math.min(savedWidth, 6400.0f);
                                int targetHeight = (int) Math.min(savedHeight, 6400.0f);
                                // 画布尺寸与当前设置一致（或未知）时直接打开，否则先提示确认
                                if (canvasWidth <= 0 || canvasHeight <= 0 || (canvasWidth == targetWidth && canvasHeight == targetHeight)) {
                                    dispatchRunnable.run();
                                    return true;
                                }
                                // The message arguments are the drawing's size followed by the
                                // target size; the open runnable is handed to the dialog rather
                                // than run here.
                                FloatWindowUtils.showGeneralDialog(this.service, "canvasSizeMismatch", this.service.getString(R.string.canvas_size_mismatch_title), this.service.getString(R.string.canvas_size_mismatch_message, new Object[]{Integer.valueOf(canvasWidth), Integer.valueOf(canvasHeight), Integer.valueOf(targetWidth), Integer.valueOf(targetHeight)}), this.service.getString(R.string.cancel), this.service.getString(R.string.confirm), dispatchRunnable);
                                return true;
                            }
                        }
                        return true;
                    }
                    // Insertable files and images need a drawing view; without one, the drop is
                    // consumed with no effect.
                    View canvasView = this.service.drawingView;
                    if (canvasView != null) {
                        int[] canvasLocation = new int[2];
                        canvasView.getLocationOnScreen(canvasLocation);
                        int[] viewLocation = new int[2];
                        view.getLocationOnScreen(viewLocation);
                        float x = dragEvent.getX() + viewLocation[0];
                        float y = dragEvent.getY() + viewLocation[1];
                        if (insertable) {
                            // 屏幕坐标换算为画布坐标
                            Matrix matrix = new Matrix();
                            // canvasMatrix maps canvas to view coordinates, so its inverse turns
                            // the drop point, made relative to the view's top-left, into canvas
                            // coordinates; with a plain 2x zoom, view point (200, 100) becomes
                            // canvas point (100, 50).
                            this.service.drawingView.canvasMatrix.invert(matrix);
                            float[] points = {x - canvasLocation[0], y - canvasLocation[1]};
                            matrix.mapPoints(points);
                            this.service.drawingView.insertDrawingFile(drawingFile3, points[0], points[1]);
                            // Marking the drop handled lets the drag-ended step skip restoring the
                            // window, which is hidden and removed here.
                            this.service.dropHandled = true;
                            this.view.setVisibility(8);
                            FloatWindowUtils.removeFloatView("保存的画布");
                            return true;
                        }
                        if (image) {
                            if (this.service.getSharedPreferences("AppSettings", 0).getBoolean("add_image_type_floating", false)) {
                                // Floating images are placed at screen coordinates, not canvas
                                // ones, and get the file as a content URI from the app's
                                // FileProvider authority.
                                this.service.addFloatingImage(FileProvider.getUriForFile(this.service, this.service.getPackageName() + ".provider", drawingFile3), (int) x, (int) y);
                            } else {
                                Matrix matrix = new Matrix();
                                this.service.drawingView.canvasMatrix.invert(matrix);
                                float[] points = {x - canvasLocation[0], y - canvasLocation[1]};
                                matrix.mapPoints(points);
                                this.service.drawingView.addImageAt(FileProvider.getUriForFile(this.service, this.service.getPackageName() + ".provider", drawingFile3), points[0], points[1]);
                            }
                            this.service.dropHandled = true;
                            this.view.setVisibility(8);
                            FloatWindowUtils.removeFloatView("保存的画布");
                            return true;
                        }
                    }
                }
                return true;
            }
            case 4:
                // If no drop was handled, the window stays and its highlight, tip and opacity are
                // reset; after a handled drop the window is already gone.
                if (!this.service.dropHandled) {
                    View placeholder = this.view.findViewById(R.id.middle_placeholder);
                    TextView openTip = (TextView) this.view.findViewById(R.id.tv_open_tip);
                    if (placeholder != null) {
                        placeholder.setBackgroundColor(0);
                    }
                    if (openTip != null) {
                        openTip.setVisibility(8);
                    }
                    // Opacity is restored here too because a drag that ends outside any drop
                    // target gets no drop event.
                    this.view.setAlpha(1.0f);
                    return true;
                }
                return true;
            case 5:
                // Entering needs no change; the location events drive the highlight.
                return true;
            case 6: {
                View placeholder = this.view.findViewById(R.id.middle_placeholder);
                TextView openTip = (TextView) this.view.findViewById(R.id.tv_open_tip);
                if (placeholder != null) {
                    // On exit, the highlight and tip are cleared whatever type of item is being
                    // dragged.
                    placeholder.setBackgroundColor(0);
                }
                if (openTip != null) {
                    openTip.setVisibility(8);
                }
                return true;
            }
            default:
                // Unknown actions are reported as not handled.
                return false;
        }
    }
}
