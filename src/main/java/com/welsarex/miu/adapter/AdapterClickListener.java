/*
 * Routes clicks from rows of SavedDrawingAdapter and pages of ImagePagerAdapter through one
 * listener class, and the mode given at construction picks the action. Modes 0 to 4 read the
 * clicked SavedDrawing from the adapter's visibleDrawings at the holder's binding position, so the
 * row is resolved at click time rather than at bind time. Mode 0 opens a canvas-size dialog on a
 * double tap, modes 1 and 2 open or select a drawing, mode 3 opens a rename dialog, and mode 4
 * starts or ends folder-move mode on the owning FloatingBallService. Any other mode shows or hides
 * the image page's top and bottom bars with slide animations. Selection state lives in the adapter
 * (selectionMode, toggleSelection), so in modes 1, 2 and 4 a click in selection mode only toggles
 * the item and refreshes its row.
 */
package com.welsarex.miu.adapter;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.FullScreenImageActivity;
import com.welsarex.miu.model.SavedDrawing;
import com.welsarex.miu.service.FloatingBallService;

import java.io.File;

import unnamed.CanvasSizeConfirmListener;
import unnamed.DrawingRenameCallback;
import unnamed.DrawingToolListener;
import unnamed.KeyedFloatViewCloseListener;
import unnamed.FloatingBallCallbacks;
import unnamed.MultiTaskCallback;
import unnamed.ScreenSizeFillListener;

public final class AdapterClickListener implements View.OnClickListener {
    /**
     * adapter and holder are held with base types and cast per mode: SavedDrawingAdapter and its
     * ViewHolder for modes 0 to 4, and ImagePagerAdapter and ImageViewHolder otherwise, so a
     * mismatched pair throws ClassCastException on click.
     */
    public final RecyclerView.Adapter adapter;
    /**
     * mode picks the action in onClick: 0 is the canvas-size dialog on double tap, 1 and 2 open or
     * select, 3 renames, 4 is folder move, and any other value toggles the image bars.
     */
    public final int mode;
    public final RecyclerView.ViewHolder holder;

    public AdapterClickListener(RecyclerView.Adapter adapter, RecyclerView.ViewHolder holder, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                SavedDrawingAdapter adapter0 = (SavedDrawingAdapter) this.adapter;
                final SavedDrawingAdapter.ViewHolder holder2 = (SavedDrawingAdapter.ViewHolder) this.holder;
                // loadTimestamp on the holder keeps the time of the last unanswered tap. With a
                // first tap at 1000 ms, that time is stored and the method returns. A second tap
                // at 1200 ms is 200 ms later, so it falls through to the dialog, and loadTimestamp
                // is reset to 0 at the end so a third tap starts a new pair.
                long currentTime = System.currentTimeMillis();
                // 两次点击间隔不足 300ms 时视为双击
                if (currentTime - holder2.loadTimestamp >= 300) {
                    holder2.loadTimestamp = currentTime;
                    return;
                }
                final int pos5 = holder2.getBindingAdapterPosition();
                // -1 is RecyclerView's NO_POSITION, meaning the holder has no current position, so
                // there is no drawing to look up; the stored tap time is kept in this case.
                if (pos5 == -1) {
                    return;
                }
                SavedDrawing sd = adapter0.visibleDrawings.get(pos5);
                // The fileTypeLoader callback carries the FloatingBallService as owner and this
                // adapter as payload; when it is null the tap pair is still reset but nothing is
                // shown.
                MultiTaskCallback fileTypeLoader = adapter0.fileTypeLoader;
                if (fileTypeLoader != null) {
                    final FloatingBallService service = (FloatingBallService) fileTypeLoader.owner;
                    final SavedDrawingAdapter adapterRef = (SavedDrawingAdapter) fileTypeLoader.payload;
                    Context context2 = FloatingBallService.context;
                    // A drawing whose file fails validateFile is reported to the service instead
                    // of opening the dialog; a valid drawing whose getDrawingFile returns null
                    // shows nothing.
                    if (!sd.validateFile()) {
                        service.onDrawingFileInvalid();
                    } else {
                        final File proxyId = sd.getDrawingFile();
                        if (proxyId != null) {
                            int canvasWidth = sd.getCanvasWidth();
                            int canvasHeight = sd.getCanvasHeight();
                            // The float window is keyed by position, e.g. row 3 uses
                            // "edit_canvas_size_3"; the same key goes to the confirm listener and
                            // to the close listener on the dialog's root view, so all three refer
                            // to one window.
                            String dialogProxyId = "edit_canvas_size_" + pos5;
                            // showLayoutFloatWindow may return null, and then nothing is wired;
                            // each looked-up child is null-checked as well, so a layout lacking an
                            // id just skips that part.
                            View dialogView = com.welsarex.miu.util.FloatWindowUtils.showLayoutFloatWindow(service, R.layout.float_window_edit_canvas_size, dialogProxyId);
                            if (dialogView != null) {
                                EditText widthEt = dialogView.findViewById(R.id.et_canvas_width);
                                EditText heightEt = dialogView.findViewById(R.id.et_canvas_height);
                                if (widthEt != null) {
                                    widthEt.setText(String.valueOf(canvasWidth));
                                }
                                if (heightEt != null) {
                                    heightEt.setText(String.valueOf(canvasHeight));
                                }
                                // scales and btnIds are parallel arrays in which index i pairs a
                                // button with its factor, so btn_canvas_size_1_5x gets 1.5f; both
                                // must keep the same length and order.
                                float[] scales = {1.0f, 1.2f, 1.5f, 2.0f};
                                int[] btnIds = new int[]{R.id.btn_canvas_size_1x, R.id.btn_canvas_size_1_2x, R.id.btn_canvas_size_1_5x, R.id.btn_canvas_size_2x};
                                for (int i = 0; i < btnIds.length; i++) {
                                    View btn = dialogView.findViewById(btnIds[i]);
                                    if (btn != null) {
                                        btn.setOnClickListener(new ScreenSizeFillListener(service, scales[i], widthEt, heightEt));
                                    }
                                }
                                View confirmBtn = dialogView.findViewById(R.id.btn_canvas_size_confirm);
                                if (confirmBtn != null) {
                                    // The confirm listener receives both EditTexts, the drawing
                                    // file, the drawing, the adapter taken from the callback
                                    // payload, the row position and the window key.
                                    confirmBtn.setOnClickListener(new CanvasSizeConfirmListener(service, widthEt, heightEt, proxyId, sd, adapterRef, pos5, dialogProxyId));
                                }
                                dialogView.setOnClickListener(new KeyedFloatViewCloseListener(dialogProxyId, 2));
                            }
                        }
                    }
                }
                holder2.loadTimestamp = 0;
                return;
            case 1:
                // Modes 1 and 2 behave alike: in selection mode the click only toggles the drawing
                // and redraws its row; otherwise the drawing goes to
                // sortOrderHandler.openSavedDrawing, and nothing happens when that handler is
                // null. Only mode 1 logs the view name.
                SavedDrawingAdapter adapter2 = (SavedDrawingAdapter) this.adapter;
                int pos = ((SavedDrawingAdapter.ViewHolder) this.holder).getBindingAdapterPosition();
                if (pos != -1) {
                    SavedDrawing drawing = adapter2.visibleDrawings.get(pos);
                    if (adapter2.selectionMode) {
                        adapter2.toggleSelection(drawing);
                        adapter2.notifyItemChanged(pos);
                        return;
                    }
                    if (adapter2.sortOrderHandler != null) {
                        android.util.Log.d("SavedDrawing", "点击了缩略图：" + drawing.getViewName());
                        adapter2.sortOrderHandler.openSavedDrawing(drawing);
                    }
                    return;
                }
                return;
            case 2:
                SavedDrawingAdapter adapter3 = (SavedDrawingAdapter) this.adapter;
                int pos2 = ((SavedDrawingAdapter.ViewHolder) this.holder).getBindingAdapterPosition();
                if (pos2 != -1) {
                    SavedDrawing drawing2 = adapter3.visibleDrawings.get(pos2);
                    if (adapter3.selectionMode) {
                        adapter3.toggleSelection(drawing2);
                        adapter3.notifyItemChanged(pos2);
                        return;
                    } else {
                        FloatingBallCallbacks callbacks = adapter3.sortOrderHandler;
                        if (callbacks != null) {
                            callbacks.openSavedDrawing(drawing2);
                            return;
                        }
                        return;
                    }
                }
                return;
            case 3:
                SavedDrawingAdapter adapter4 = (SavedDrawingAdapter) this.adapter;
                final SavedDrawingAdapter.ViewHolder holder3 = (SavedDrawingAdapter.ViewHolder) this.holder;
                // The rename path needs thumbnailLoader, whose owner is the service and payload
                // the adapter, and it returns before resolving the position when that loader is
                // absent.
                if (adapter4.thumbnailLoader == null) {
                    return;
                }
                final int pos8 = holder3.getBindingAdapterPosition();
                if (pos8 == -1) {
                    return;
                }
                final SavedDrawing sd2 = adapter4.visibleDrawings.get(pos8);
                android.util.Log.d("SavedDrawing", "点击编辑文件名：" + sd2.getViewName());
                final MultiTaskCallback fileTypeLoader2 = adapter4.thumbnailLoader;
                final FloatingBallService service2 = (FloatingBallService) fileTypeLoader2.owner;
                final SavedDrawingAdapter adapterRef2 = (SavedDrawingAdapter) fileTypeLoader2.payload;
                Context context3 = FloatingBallService.context;
                // An invalid file ends the click after calling getAccessError and notifying the
                // service, so no dialog opens.
                if (!sd2.validateFile()) {
                    sd2.getAccessError();
                    service2.onDrawingFileInvalid();
                    return;
                }
                String oldViewName = sd2.getViewName();
                File drawingFile = sd2.getDrawingFile();
                // drawingPath is null when the drawing has no file; the callback receives both the
                // File and this path.
                String drawingPath = drawingFile != null ? drawingFile.getAbsolutePath() : null;
                String currentName = sd2.getViewName();
                Context applicationContext = service2.getApplicationContext();
                String titleTextName = "edit_drawing_name_" + pos8;
                String baseTextName = service2.getString(R.string.edit_drawing_name_title);
                String dialogs = service2.getString(R.string.edit_drawing_name_hint);
                Boolean booleanValue = Boolean.FALSE;

                // The callback gets the view name twice (oldViewName and currentName, both read
                // from the same getter at this moment), plus the adapter, row position and file.
                // The dialog key is position-based, e.g. "edit_drawing_name_3", and the current
                // name is passed to showInputDialog along with the cancel and confirm labels and
                // Boolean.FALSE.
                DrawingRenameCallback renameCallback = new DrawingRenameCallback(service2, oldViewName, adapterRef2, pos8, drawingFile, drawingPath, currentName);
                com.welsarex.miu.util.FloatWindowUtils.showInputDialog(applicationContext, titleTextName, baseTextName, dialogs, oldViewName, service2.getString(R.string.cancel), service2.getString(R.string.confirm), booleanValue, renameCallback);
                return;
            case 4:
                SavedDrawingAdapter adapter5 = (SavedDrawingAdapter) this.adapter;
                final int pos9 = ((SavedDrawingAdapter.ViewHolder) this.holder).getBindingAdapterPosition();
                if (pos9 == -1) {
                    return;
                }
                // Selection mode is checked before previewLoader, so toggling selection works even
                // when no loader is set.
                if (adapter5.selectionMode) {
                    adapter5.toggleSelection(adapter5.visibleDrawings.get(pos9));
                    adapter5.notifyItemChanged(pos9);
                    return;
                }
                final SavedDrawing sd3 = adapter5.visibleDrawings.get(pos9);
                final MultiTaskCallback fileTypeLoader3 = adapter5.previewLoader;
                if (fileTypeLoader3 == null) {
                    return;
                }
                final FloatingBallService service3 = (FloatingBallService) fileTypeLoader3.owner;
                // Here the loader's payload is a View rather than an adapter. The secondary tab
                // row is looked up inside it, and the click does nothing if that row is missing.
                final View savingsContent = (View) fileTypeLoader3.payload;
                Context context4 = FloatingBallService.context;
                LinearLayout savingsSubTabLayer = savingsContent.findViewById(R.id.ll_secondary_tabs);
                if (savingsSubTabLayer == null) {
                    return;
                }
                // The same click toggles the mode: when the service is already in folder-move mode
                // it leaves through exitFolderMoveMode and nothing below runs.
                if (service3.folderMoveMode) {
                    service3.exitFolderMoveMode(savingsContent);
                    return;
                }
                // Entering the mode stores the flag and the drawing to move on the service; every
                // DrawingToolListener created below is given that service and the content view.
                service3.folderMoveMode = true;
                service3.folderMoveDrawing = sd3;
                // The add-folder button turns into a close button showing "×" at 18sp, with a
                // DrawingToolListener in mode 10.
                TextView addFolderView = savingsSubTabLayer.findViewById(R.id.btn_add_folder);
                if (addFolderView != null) {
                    addFolderView.setText("×");
                    addFolderView.setTextSize(18.0f);
                    addFolderView.setOnClickListener(new DrawingToolListener(service3, savingsContent, 10));
                }
                // Every child of the tab row except the All tab and the add-folder button gets the
                // glow background and a jiggle animation. Only children that are keys in
                // folderTabMap get the mode 11 listener; the others keep whatever click listener
                // they had.
                for (int i = 0; i < savingsSubTabLayer.getChildCount(); i++) {
                    View childView = savingsSubTabLayer.getChildAt(i);
                    int childId = childView.getId();
                    if (childId != R.id.btn_tab_all && childId != R.id.btn_add_folder) {
                        childView.setBackgroundResource(R.drawable.bg_tab_glow);
                        Animation shakeAnim = AnimationUtils.loadAnimation(service3, R.anim.jiggle_animation);
                        childView.startAnimation(shakeAnim);
                        if (service3.folderTabMap.containsKey(childView)) {
                            childView.setOnClickListener(new DrawingToolListener(service3, savingsContent, 11));
                        }
                    }
                }
                // The favorites tab is wired last with mode 12, so if the loop above gave it a
                // mode 11 listener, this one replaces it.
                TextView favoritesTab = savingsSubTabLayer.findViewById(R.id.btn_tab_favorites);
                if (favoritesTab != null) {
                    favoritesTab.setOnClickListener(new DrawingToolListener(service3, savingsContent, 12));
                }
                return;
            default:
                // Any other mode expects an ImagePagerAdapter and its ImageViewHolder. The top
                // bar's visibility alone decides the direction, and the bottom bar is moved the
                // same way.
                ImagePagerAdapter adapter = (ImagePagerAdapter) this.adapter;
                ImagePagerAdapter.ImageViewHolder holder = (ImagePagerAdapter.ImageViewHolder) this.holder;
                FullScreenImageActivity activity = adapter.activity;
                final View topBar = holder.topBar;
                final View bottomBar = holder.bottomBar;
                // Hiding only starts the slide-out animations here, and both views are still
                // VISIBLE when this returns. The listener built with the holder is attached to the
                // top animation only.
                if (topBar.getVisibility() == View.VISIBLE) {
                    Animation topOutAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_out_top);
                    final Animation bottomOutAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_out_bottom);
                    topBar.startAnimation(topOutAnim);
                    bottomBar.startAnimation(bottomOutAnim);
                    topOutAnim.setAnimationListener(new ImageBarsHideListener(holder));
                    return;
                } else {
                    // Showing sets both bars VISIBLE first so the slide-in animations run on views
                    // that are drawn.
                    topBar.setVisibility(View.VISIBLE);
                    bottomBar.setVisibility(View.VISIBLE);
                    Animation topInAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_in_top);
                    Animation bottomInAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_in_bottom);
                    topBar.startAnimation(topInAnim);
                    bottomBar.startAnimation(bottomInAnim);
                    return;
                }
        }
    }
}
