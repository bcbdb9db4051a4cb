/*
 * Shows saved drawings as cards in a RecyclerView, keeping every known drawing in allDrawings and
 * the subset on screen in visibleDrawings, which applyCollectFilter rebuilds whenever the list or
 * the collect-only flag changes. Binding fills each card's text, picks a file-type icon, category
 * label and click listeners, then picks a thumbnail source: an in-memory preview, a background
 * decode for large images, or a preview or cached thumbnail file read on a worker thread.
 * Selection is stored as drawing keys in selectedPaths, so it survives rebinding and refiltering.
 * Each selection change goes through updateBatchState, which pushes the count and the selected
 * drawings to the file manager's views and service.
 */
package com.welsarex.miu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welsarex.miu.R;
import com.welsarex.miu.model.SavedDrawing;
import com.welsarex.miu.service.FloatingBallService;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ActionCallback;
import unnamed.FloatingBallCallbacks;
import unnamed.MultiCallback;
import unnamed.MultiTaskCallback;

public class SavedDrawingAdapter extends RecyclerView.Adapter<SavedDrawingAdapter.ViewHolder> {

    /**
     * Master list; visibleDrawings is always rebuilt from it, so filtering never loses entries.
     */
    public final ArrayList<SavedDrawing> allDrawings;
    /**
     * The very list passed to the constructor, so the caller's list is changed as the adapter
     * filters, adds and removes.
     */
    public final ArrayList<SavedDrawing> visibleDrawings;
    public MultiCallback itemActionHandler;
    public MultiTaskCallback thumbnailLoader;
    public MultiTaskCallback previewLoader;
    public MultiTaskCallback fileTypeLoader;
    public FloatingBallCallbacks sortOrderHandler;

    /**
     * When true, only drawings whose isInCollectFolder() is true are visible.
     */
    public boolean collectOnly = false;
    public boolean selectionMode = false;
    /**
     * Holds getDrawingKey values rather than objects, so a selection matches equal paths even
     * across new SavedDrawing instances.
     */
    public final HashSet<String> selectedPaths = new HashSet<>();
    /**
     * When true, onBindViewHolder forces every card to a 160 dp width instead of matching the
     * parent.
     */
    public boolean fixedWidthItems = false;
    /**
     * Bundle read by updateBatchState: service, one-element active flag, count view, insert panel
     * and adapter, in that order.
     */
    public ActionCallback batchState;

    public SavedDrawingAdapter(ArrayList<SavedDrawing> drawings) {
        this.visibleDrawings = drawings;
        // A separate copy, so clearing visibleDrawings in applyCollectFilter leaves the full set
        // intact.
        this.allDrawings = new ArrayList<>(drawings);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView thumbnailErrorText;
        public TextView viewNameText;
        public TextView timeText;
        public TextView pathStatsText;
        public TextView canvasSizeText;
        public LinearLayout editButton;
        public ImageView categoryIcon;
        public TextView categorizedText;
        public ImageView fileTypeIcon;
        public ExecutorService loadExecutor;
        /**
         * Incremented for each background image load, so a result that finishes after the holder
         * is rebound can be told apart by its token.
         */
        public int loadToken;
        public long loadTimestamp;

        public ViewHolder(View view) {
            super(view);
        }
    }

    /** A recycled holder may show another drawing by the time a background load for this one ends. */
    static boolean isShowing(ViewHolder holder, SavedDrawing drawing) {
        // -1 means the holder is not currently bound to any adapter position.
        int pos = holder.getBindingAdapterPosition();
        // Identity comparison: a different SavedDrawing object at the same position counts as not
        // showing.
        return pos != -1 && ((SavedDrawingAdapter) holder.getBindingAdapter()).visibleDrawings.get(pos) == drawing;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file_entry, parent, false);
        ViewHolder holder = new ViewHolder(view);

        // Fresh holders start with no load in flight, so the first load gets token 1.
        holder.loadToken = 0;
        holder.loadTimestamp = 0L;

        holder.thumbnail = view.findViewById(R.id.iv_thumbnail);
        holder.thumbnailErrorText = view.findViewById(R.id.tv_thumbnail_error);
        holder.viewNameText = view.findViewById(R.id.tv_view_name);
        holder.timeText = view.findViewById(R.id.tv_time);
        holder.pathStatsText = view.findViewById(R.id.tv_path_stats);
        holder.canvasSizeText = view.findViewById(R.id.tv_canvas_size);
        holder.editButton = view.findViewById(R.id.btn_edit_saved_drawing_name);

        holder.categoryIcon = view.findViewById(R.id.iv_category);
        holder.categorizedText = view.findViewById(R.id.tv_categorized);

        holder.fileTypeIcon = view.findViewById(R.id.iv_file_type);

        return holder;
    }

    // MD5 of path, modification time and thumbnail size; falls back to the raw key if hashing fails
    public static String buildThumbnailKey(File patternFile) {
        // Including the modification time makes the key change whenever the file is rewritten; a
        // file at /a.png modified at 42 gives the raw string "/a.png_42_160x160" before hashing.
        String raw = patternFile.getAbsolutePath() + "_" + patternFile.lastModified() + "_160x160";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(raw.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Two lowercase hex digits per byte, so the 16-byte MD5 becomes a 32-character
                // name.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return raw;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Uses the live binding position rather than the position argument; when it is -1 the
        // method returns before touching any view.
        final int pos = holder.getBindingAdapterPosition();
        final TextView timeText = holder.timeText;
        final ImageView categoryIcon = holder.categoryIcon;
        final ImageView finalThumbnail = holder.thumbnail;
        final ImageView fileTypeIcon = holder.fileTypeIcon;
        final TextView canvasSizeText = holder.canvasSizeText;
        final TextView categorizedText = holder.categorizedText;

        if (pos == -1)
            return;

        SavedDrawing currentDrawing = visibleDrawings.get(pos);
        File patternFile = currentDrawing.getDrawingFile();
        String drawingKey = getDrawingKey(currentDrawing);

        if (fixedWidthItems) {
            // dp to px: on a screen with density 2.0 this gives 320 px.
            int fixedWidthPx = (int) (160 * holder.itemView.getContext().getResources().getDisplayMetrics().density);
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if (params == null) {
                // A holder not yet attached has no layout params, so new ones are created with
                // wrap-content height.
                params = new RecyclerView.LayoutParams(fixedWidthPx,
                        RecyclerView.LayoutParams.WRAP_CONTENT);
            } else {
                params.width = fixedWidthPx;
            }
            holder.itemView.setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            // Only resets when needed, avoiding a layout request on every bind of an already
            // full-width card.
            if (params != null && params.width != RecyclerView.LayoutParams.MATCH_PARENT) {
                params.width = RecyclerView.LayoutParams.MATCH_PARENT;
                holder.itemView.setLayoutParams(params);
            }
        }

        // A missing or unreadable file is logged and flagged corrupted here; the check runs again
        // below to choose the error thumbnail.
        if (!currentDrawing.validateFile()) {
            currentDrawing.setCorrupted(true);
            String errorMsg = currentDrawing.getAccessError();
            Log.w("SavedDrawing", "文件不存在或无法访问：" + currentDrawing.getViewName() +
                    "，路径：" + currentDrawing.getFilePath() +
                    (errorMsg != null ? "，错误：" + errorMsg : ""));
        }

        String logMessage = "位置：" + pos +
                "，文件名：" + currentDrawing.getViewName() +
                "，最后修改时间：" + new Date(currentDrawing.getTimestamp()) +
                "，文件大小：" + currentDrawing.getFileSize() + "字节" +
                "，路径：" + currentDrawing.getFilePath();
        Log.d("SavedDrawing", logMessage);

        holder.viewNameText.setText(currentDrawing.getViewName());
        timeText.setText(currentDrawing.getFormattedTime());
        timeText.setShadowLayer(3, 0, 0, Color.BLACK);

        String pathStats = currentDrawing.getPathStats();
        holder.pathStatsText.setText(pathStats);

        int canvasWidth = currentDrawing.getCanvasWidth();
        int canvasHeight = currentDrawing.getCanvasHeight();
        if (canvasWidth > 0 && canvasHeight > 0) {
            String canvasSize = canvasWidth + " × " + canvasHeight;
            canvasSizeText.setText(canvasSize);
            canvasSizeText.setVisibility(View.VISIBLE);

            // The same listener class serves several views on the card, told apart by the integer
            // argument.
            canvasSizeText.setOnClickListener(new AdapterClickListener(this, holder, 0));
        } else {
            canvasSizeText.setVisibility(View.GONE);
        }

        fileTypeIcon.setVisibility(View.VISIBLE);
        // Sticker check comes first, so a sticker file gets the sticker icon even when its name
        // has an image extension.
        if (SavedDrawing.isStickerFile(patternFile)) {
            fileTypeIcon.setImageResource(R.drawable.ic_sticker_w);
        } else {
            // A null file is treated as an empty name, which falls through to the canvas icon.
            String patternFileName = patternFile != null ? patternFile.getName() : "";
            if (isImageFileName(patternFileName)) {
                fileTypeIcon.setImageResource(R.drawable.ic_tb_add_image_w);
            } else {
                fileTypeIcon.setImageResource(R.drawable.ic_canvas_w);
            }
        }

        File drawingFile = currentDrawing.getDrawingFile();
        boolean isSticker = drawingFile != null && SavedDrawing.isStickerFile(drawingFile);
        boolean isImage = drawingFile != null && isImageFileName(drawingFile.getName());
        final TextView thumbnailErrorText = holder.thumbnailErrorText;

        // Stickers are fitted whole; other drawings are cropped to fill the square.
        if (isSticker) {
            finalThumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            finalThumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        if (!currentDrawing.validateFile()) {
            finalThumbnail.setImageResource(R.drawable.ic_error_image);
            finalThumbnail.setPadding(200, 200, 200, 200);
            finalThumbnail.setVisibility(View.VISIBLE);
            thumbnailErrorText.setVisibility(View.VISIBLE);
            currentDrawing.setCorrupted(true);
        } else {
            // A live cached bitmap is shown directly and clears any earlier corrupted flag; a
            // recycled one is ignored because it cannot be drawn.
            Bitmap cachedPreview = currentDrawing.getCachedPreview();
            if (cachedPreview != null && !cachedPreview.isRecycled()) {
                finalThumbnail.setImageBitmap(cachedPreview);
                finalThumbnail.setVisibility(View.VISIBLE);
                finalThumbnail.setPadding(0, 0, 0, 0);
                thumbnailErrorText.setVisibility(View.GONE);
                currentDrawing.setCorrupted(false);
            } else if (isImage && drawingFile != null && drawingFile.length() > 512000) {
                finalThumbnail.setImageResource(R.drawable.ic_loading);
                finalThumbnail.setVisibility(View.VISIBLE);
                finalThumbnail.setPadding(200, 200, 200, 200);
                thumbnailErrorText.setVisibility(View.GONE);

                // Large images load in the background; the token lets stale loads be ignored
                if (holder.loadExecutor != null) {
                    // Interrupts any earlier load on this holder before starting a new one.
                    holder.loadExecutor.shutdownNow();
                }
                // The task captures currentToken; a later bind increments holder.loadToken, so the
                // old task's value no longer matches.
                holder.loadToken++;
                int currentToken = holder.loadToken;
                holder.loadExecutor = Executors.newSingleThreadExecutor();
                holder.loadExecutor.execute(new ThumbnailTaskRunnable(drawingFile, currentToken, holder, currentDrawing));
                // Shutting down after submitting lets the single thread end once its one task
                // finishes.
                holder.loadExecutor.shutdown();
            } else {
                File structuredPreview = null;
                // Structured drawings look for a preview.png beside the drawing file in the same
                // folder.
                if (drawingFile != null && SavedDrawing.isStructuredFile(drawingFile)) {
                    File previewImageFile = new File(drawingFile.getParent(), "preview.png");
                    structuredPreview = previewImageFile;
                }
                if ((structuredPreview == null || !structuredPreview.exists())) {
                    String filePath = currentDrawing.getFilePath();
                    // Fallback preview name: "/d/a.json" becomes "/d/a_preview.jpg"; a path
                    // without ".json" is left unchanged.
                    filePath = filePath.replace(".json", "_preview.jpg");
                    structuredPreview = new File(filePath);
                }
                // Last resort is a thumbnail in the app cache's pattern_thumbs folder, named by
                // buildThumbnailKey plus ".png".
                if (!structuredPreview.exists() && drawingFile != null) {
                    File cachedThumb = null;
                    Context ctx = holder.itemView.getContext();
                    try {
                        File cacheDirTmp = ctx.getCacheDir();
                        File thumbDir = new File(cacheDirTmp, "pattern_thumbs");
                        File fileVar = null;
                        if (thumbDir.exists()) {
                            String rawFileNameKey = buildThumbnailKey(drawingFile);
                            fileVar = new File(thumbDir, rawFileNameKey + ".png");
                            if (!fileVar.exists()) {
                                fileVar = null;
                            }
                        }
                        cachedThumb = fileVar;
                    } catch (Exception e) {
                        // Any failure reading the cache counts as no cached thumbnail, leaving the
                        // earlier candidate in place.
                        cachedThumb = null;
                    }

                    if (cachedThumb != null) {
                        structuredPreview = cachedThumb;
                    }
                }
                if (structuredPreview.exists()) {
                    // The loading icon stays until the background task replaces it.
                    finalThumbnail.setImageResource(R.drawable.ic_loading);
                    finalThumbnail.setVisibility(View.VISIBLE);
                    finalThumbnail.setPadding(200, 200, 200, 200);
                    thumbnailErrorText.setVisibility(View.GONE);
                    File finalStructuredPreview = structuredPreview;
                    ExecutorService previewExecutor = Executors.newSingleThreadExecutor();
                    // Each preview load gets its own short-lived single-thread executor, shut down
                    // right after the task is submitted.
                    previewExecutor.execute(new PreviewLoadRunnable(finalStructuredPreview, holder, currentDrawing, 1));
                    previewExecutor.shutdown();
                } else {
                    // No preview source exists, so the card shows the error state and the drawing
                    // is flagged corrupted.
                    finalThumbnail.setImageResource(R.drawable.ic_error_image);
                    finalThumbnail.setPadding(200, 200, 200, 200);
                    finalThumbnail.setVisibility(View.VISIBLE);
                    thumbnailErrorText.setVisibility(View.VISIBLE);
                    currentDrawing.setCorrupted(true);
                }
            }
        }

        View.OnClickListener clickListener = new AdapterClickListener(this, holder, 1);
        finalThumbnail.setOnClickListener(clickListener);

        holder.itemView.setOnClickListener(new AdapterClickListener(this, holder, 2));

        // Long clicks are wired separately for the thumbnail and the whole card.
        finalThumbnail.setOnLongClickListener(new DrawingLongClickListener(this, holder, 0));
        holder.itemView.setOnLongClickListener(new DrawingLongClickListener(this, holder, 1));

        holder.editButton.setOnClickListener(new AdapterClickListener(this, holder, 3));

        String categoryName = null;
        if (patternFile != null && patternFile.getParentFile() != null) {
            String parentName = patternFile.getParentFile().getName();
            // A file directly inside a "collect" or "Favorites" folder takes that folder name; for
            // example "/x/Favorites/a.json" gives "Favorites".
            if ("collect".equals(parentName) || "Favorites".equals(parentName)) {
                categoryName = parentName;
            } else if (SavedDrawing.isStructuredFile(patternFile) && patternFile.getParentFile().getParentFile() != null) {
                // Structured drawings take the name of the folder two levels up, the grandparent
                // of the file.
                categoryName = patternFile.getParentFile().getParentFile().getName();
            } else if (isImageFileName(patternFile.getName())
                    && "Images".equals(patternFile.getParentFile().getParentFile() != null
                            ? patternFile.getParentFile().getParentFile().getName()
                            : "")) {
                // Images under an "Images" root use their subfolder as category:
                // "/x/Images/Cats/a.png" gives "Cats", while a subfolder itself named "Images"
                // gives no category.
                String gridName = patternFile.getParentFile().getName();
                if (!"Images".equals(gridName)) {
                    categoryName = gridName;
                }
            }
        }
        // No category or "Uncategorized" shows the plain icon; otherwise the text label replaces
        // it.
        if (categoryName == null || "Uncategorized".equals(categoryName)) {
            categoryIcon.setVisibility(View.VISIBLE);
            categorizedText.setVisibility(View.GONE);
        } else {
            categoryIcon.setVisibility(View.GONE);
            categorizedText.setVisibility(View.VISIBLE);
            if ("collect".equals(categoryName) || "Favorites".equals(categoryName)) {
                // Both favorites folder names share one fixed label instead of showing the raw
                // folder name.
                categorizedText.setText("默认收藏");
            } else {
                categorizedText.setText(categoryName);
            }
        }
        View.OnClickListener categoryListener = new AdapterClickListener(this, holder, 4);
        categoryIcon.setOnClickListener(categoryListener);
        categorizedText.setOnClickListener(categoryListener);

        // The checkbox views are looked up on each bind and may be absent from the layout, hence
        // the null checks.
        View checkboxContainer = holder.itemView.findViewById(R.id.fl_checkbox_container);
        View checkImageView = holder.itemView.findViewById(R.id.iv_checkmark);
        if (checkboxContainer != null) {
            checkboxContainer.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        }
        if (checkImageView != null) {
            // The checkmark follows selectedPaths even while selection mode is off, but its
            // container is hidden then.
            checkImageView.setVisibility(selectedPaths.contains(drawingKey) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return visibleDrawings.size();
    }

    public void addDrawing(SavedDrawing drawing) {
        // Added to the master list even when the filter hides it, so turning collectOnly off later
        // reveals it.
        allDrawings.add(drawing);

        if (collectOnly && !drawing.isInCollectFolder()) {
            return;
        }

        // New drawings are appended at the end, so only one insert is notified.
        int position = visibleDrawings.size();
        visibleDrawings.add(drawing);
        notifyItemInserted(position);
    }

    public void removeDrawingAt(int position) {
        if (position >= 0 && position < visibleDrawings.size()) {
            SavedDrawing removed = visibleDrawings.remove(position);
            if (removed != null) {
                // Removes by equality from the master list so the next refilter does not bring it
                // back.
                allDrawings.remove(removed);
            }
            notifyItemRemoved(position);
            // Rebinds the shifted cards: with 10 items, removing index 3 leaves 9 and refreshes
            // positions 3 to 8.
            notifyItemRangeChanged(position, visibleDrawings.size() - position);
        }
    }

    public void setDrawings(List<SavedDrawing> drawings) {
        allDrawings.clear();
        allDrawings.addAll(drawings);
        applyCollectFilter();
    }

    public void setSelectionMode(boolean enabled) {
        // Repeated calls with the same value do nothing, avoiding a full rebind.
        if (selectionMode == enabled) {
            return;
        }
        selectionMode = enabled;
        if (!enabled) {
            // Leaving selection mode drops every selection and tells the batch views the count is
            // now zero.
            selectedPaths.clear();
            updateBatchState();
        }
        notifyDataSetChanged();
    }

    public void setCollectOnly(boolean collectOnly) {
        this.collectOnly = collectOnly;
        applyCollectFilter();
    }

    public void applyCollectFilter() {
        // Rebuilt from scratch each time, so the order always follows allDrawings.
        visibleDrawings.clear();
        if (collectOnly) {
            for (SavedDrawing drawing : allDrawings) {
                if (drawing.isInCollectFolder()) {
                    visibleDrawings.add(drawing);
                }
            }
        } else {
            visibleDrawings.addAll(allDrawings);
        }
        notifyDataSetChanged();
    }

    public static String getDrawingKey(SavedDrawing drawing) {
        if (drawing == null) {
            // A null drawing maps to the empty string, which indexOfDrawing never reaches because
            // it returns -1 first.
            return "";
        }
        String path = drawing.getFilePath();
        // Without a path the key falls back to name and timestamp, such as "Sketch_42", so two
        // unsaved drawings with the same name and time share a key.
        return path != null ? path : drawing.getViewName() + "_" + drawing.getTimestamp();
    }

    public static boolean isImageFileName(String name) {
        if (name == null) {
            return false;
        }
        String lower = name.toLowerCase();
        // Case-insensitive, so "A.PNG" counts as an image.
        return lower.endsWith(".png")
                || lower.endsWith(".jpg")
                || lower.endsWith(".jpeg")
                || lower.endsWith(".webp")
                || lower.endsWith(".bmp");
    }

    public int indexOfDrawing(SavedDrawing drawing) {
        if (drawing == null) {
            return -1;
        }
        String key = getDrawingKey(drawing);
        for (int i = 0; i < visibleDrawings.size(); i++) {
            // Matches by key, not identity, and only searches the visible list, so a filtered-out
            // drawing returns -1.
            if (key.equals(getDrawingKey(visibleDrawings.get(i)))) {
                return i;
            }
        }
        return -1;
    }

    public ArrayList<SavedDrawing> getSelectedDrawings() {
        ArrayList<SavedDrawing> selected = new ArrayList<>();
        // Only visible drawings are returned; selected keys of drawings hidden by the collect
        // filter are left out.
        for (SavedDrawing drawing : visibleDrawings) {
            if (selectedPaths.contains(getDrawingKey(drawing))) {
                selected.add(drawing);
            }
        }
        return selected;
    }

    public void toggleSelection(SavedDrawing drawing) {
        if (drawing == null) {
            return;
        }
        String key = getDrawingKey(drawing);
        // Each call flips the key's membership, then refreshes the batch views.
        if (selectedPaths.contains(key)) {
            selectedPaths.remove(key);
        } else {
            selectedPaths.add(key);
        }
        updateBatchState();
    }

    // Updates the file manager's batch action views for the current selection count
    public void updateBatchState() {
        ActionCallback callback = batchState;
        if (callback != null) {
            int count = selectedPaths.size();
            FloatingBallService service = (FloatingBallService) callback.first;
            boolean[] active = (boolean[]) callback.second;
            View countView = (TextView) callback.third;
            View insertPanel = (View) callback.fourth;
            SavedDrawingAdapter adapter = (SavedDrawingAdapter) callback.fifth;
            // active[0] is the flag that turns batch views on; when it is false every batch view
            // is hidden whatever the count.
            if (active[0]) {
                countView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                if (insertPanel != null) {
                    // The insert panel appears only in the service's batch insert mode and with at
                    // least one drawing selected.
                    if (service.batchInsertMode && count > 0) {
                        insertPanel.setVisibility(View.VISIBLE);
                        TextView insertCountText = insertPanel.findViewById(R.id.tv_insert_count);
                        if (insertCountText != null) {
                            insertCountText.setText(service.getString(R.string.file_manager_batch_add_count, count));
                        }
                    } else {
                        insertPanel.setVisibility(View.GONE);
                    }
                }
                if (service.batchSelectMode) {
                    // A fresh copy, so later changes to the selection do not change the service's
                    // pending list until the next update.
                    service.pendingBatchDrawings = new ArrayList<>(adapter.getSelectedDrawings());
                    ArrayList<SavedDrawing> pending = service.pendingBatchDrawings;
                    Log.d("FileManager", "选择变更: count=" + count + ", pendingBatchDrawings="
                            + (pending != null ? pending.size() : "null"));
                }
            } else {
                countView.setVisibility(View.GONE);
                if (insertPanel != null) {
                    insertPanel.setVisibility(View.GONE);
                }
            }
        }
    }
}
