package com.welsarex.miu.view;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;
import com.welsarex.miu.model.ClearRecord;
import com.welsarex.miu.util.ClearRecordStorageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class DrawingView extends View {
    public static float minPressure = 0.5F;
    public static int lsColor = -65536;
    public static float lsWidth = 30.0F;
    public float currentPressure;
    public PressurePath currentPressurePath;
    public ClearRecordStorageManager storageManager;
    public final ArrayList pressurePaths = new ArrayList<>();
    public int strokeCount = 0;
    public int pointCount = 0;
    public int touchMode;
    public boolean isRotating;
    public boolean interrupted;
    public boolean erasing;
    public final Path currentPath;
    public final RectF selectionBounds;
    public final RectF circleBounds;
    public final RectF copyButtonRect;
    public final RectF colorButtonBounds;
    public final RectF clipRect;
    public final RectF blurBounds;
    public final RectF colorBounds;
    public final RectF clipBounds;
    public final ArrayList selectedIndices;
    public final ArrayList selectedPaths;
    public final ArrayList selectedPaints;
    public final ArrayList arrowList;
    public final ArrayList selectedPressurePaths;
    public final ArrayList paths;
    public final ArrayList paints;
    public final ArrayList lassoPaths;
    public final ArrayList<DrawingState> undoStack;
    public final int maxUndo;
    public final ArrayList drawOperations;
    public final HashMap cubePaths;
    public boolean isDrawing;
    public boolean laserActive;
    public final HashMap<String, List<DrawingState>> clearRecordsByView;
    public PaintParams paintParams;
    public Bitmap cacheBitmap;
    public Canvas cacheCanvas;
    public final Paint pathPaint;
    public final Paint bitmapPaint;
    public final Paint selectionPaint;
    public final Paint eraserPaint;
    public final Paint borderPaint;
    public final Paint highlightPaint;

    // ===================== 内部类定义 =====================

    /**
     * 绘图状态类 - 用于保存完整的绘图状态（包括所有Map和列表）
     */
    public static class DrawingState {
        public final Bitmap bitmap;
        public final ArrayList paths;
        public final ArrayList normalPathsCopy;
        public final ArrayList normalPaintsCopy;
        public final ArrayList drawHistory;
        public final HashMap cubePaths;
        public final ArrayList laserPaths;

        /**
         * Lists and map are shallow copies, so later adds or removes on the live collections leave
         * this state unchanged, but the elements are shared; the bitmap is stored as passed,
         * without a copy.
         */
        public DrawingState(Bitmap bitmap,
                          ArrayList paths,
                          ArrayList normalPathsCopy,
                          ArrayList normalPaintsCopy,
                          ArrayList drawHistory,
                          HashMap cubePaths,
                          ArrayList laserPaths) {
            this.bitmap = bitmap;
            this.paths = new ArrayList<>(paths);
            this.normalPathsCopy = new ArrayList<>(normalPathsCopy);
            this.normalPaintsCopy = new ArrayList<>(normalPaintsCopy);
            this.drawHistory = new ArrayList<>(drawHistory);
            this.cubePaths = new HashMap<>(cubePaths);
            this.laserPaths = new ArrayList<>(laserPaths);
        }
    }


    // ===================== 激光笔工厂方法 =====================
    /**
     * 创建激光笔画笔
     */
    public static Paint createLaserPaint() {
        // lsColor and lsWidth are read at call time, so later changes affect only paints created
        // afterwards.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(lsColor);
        // With lsWidth 30, the stroke is 15 wide and the blur radius is 24.
        paint.setStrokeWidth(lsWidth * 0.5f);
        paint.setMaskFilter(new BlurMaskFilter(lsWidth * 0.8f, BlurMaskFilter.Blur.NORMAL));
        // Must follow setColor, which also sets alpha. The paint starts fully transparent.
        paint.setAlpha(0);
        return paint;
    }

    /**
     * 设置最小压力值
     */
    public static void setMinPressure(float minPressure) {
        // Clamps to [0.1, 1.0]: 0.05 becomes 0.1 and 2 becomes 1.0. NaN passes both Math calls and
        // is stored as NaN.
        DrawingView.minPressure = Math.max(0.1f, Math.min(1.0f, minPressure));
    }

    // ===================== 图形选择 =====================
    /**
     * 清空所有选择
     */
    public final void clearAll() {
        // Resets only selection state and flags. Paths, the cache bitmap, the undo stack and clear
        // records are untouched.
        selectedIndices.clear();
        selectedPaths.clear();
        selectedPaints.clear();
        arrowList.clear();
        selectedPressurePaths.clear();
        selectionBounds.setEmpty();
        circleBounds.setEmpty();
        copyButtonRect.setEmpty();
        colorButtonBounds.setEmpty();
        clipRect.setEmpty();
        blurBounds.setEmpty();
        colorBounds.setEmpty();
        clipBounds.setEmpty();
        isRotating = false;
        interrupted = false;
        erasing = false;
        invalidate();
    }

    /**
     * 恢复到指定清除时的状态
     */
    public final boolean restoreClearRecord(int index, String viewId) {
        Log.d("ClearRecord", "开始恢复清除记录 - viewId: " + viewId + ", index: " + index);

        // Null and empty ids are rejected before any lookup or storage access.
        if (viewId == null || viewId.isEmpty()) {
            Log.w("ClearRecord", "恢复失败：viewId为空");
            return false;
        }

        List<DrawingState> records = clearRecordsByView.get(viewId);
        if (records == null || records.isEmpty()) {
            Log.d("ClearRecord", "内存中没有记录，尝试从内存存储加载 - viewId: " + viewId);
            Log.d("ClearRecord", "开始从内存存储加载清除记录 - viewId: " + viewId + ", index: " + index);

            // 从内存存储加载该viewId的全部记录
            boolean loaded = false;
            // A labelled try block; each break leaves loaded false and falls through to the
            // failure return.
            loadFromStorage:
            try {
                ensureStorageManager();
                if (storageManager == null) {
                    Log.w("ClearRecord", "从内存存储加载失败：存储管理器未初始化");
                    break loadFromStorage;
                }
                ArrayList<ClearRecord> allRecords = storageManager.getAllRecords();
                Log.d("ClearRecord", "从内存存储加载到 " + allRecords.size() + " 条记录");

                ArrayList<ClearRecord> matching = new ArrayList<>();
                for (ClearRecord record : allRecords) {
                    if (record != null && viewId.equals(record.getViewId())) {
                        matching.add(record);
                    }
                }
                if (matching.isEmpty()) {
                    Log.w("ClearRecord", "在内存存储中未找到该viewId的任何记录: " + viewId + ", 总记录数: " + allRecords.size());
                    break loadFromStorage;
                }
                // Sorting by index only affects the order states are appended below.
                matching.sort((left, right) -> Integer.compare(left.getIndex(), right.getIndex()));
                Log.d("ClearRecord", "找到该viewId的 " + matching.size() + " 条记录: " + viewId);

                boolean indexFound = false;
                for (ClearRecord record : matching) {
                    if (record.getIndex() == index) {
                        indexFound = true;
                        break;
                    }
                }
                if (!indexFound) {
                    Log.w("ClearRecord", "请求的索引不存在: " + viewId + ", index: " + index + ", 可用索引: "
                            + Arrays.toString(matching.stream().mapToInt(ClearRecord::getIndex).toArray()));
                    break loadFromStorage;
                }

                if (!clearRecordsByView.containsKey(viewId)) {
                    clearRecordsByView.put(viewId, new ArrayList<>());
                    Log.d("ClearRecord", "为viewId创建新的历史记录列表: " + viewId);
                }
                // States are appended in ascending getIndex order. A record with a null or
                // recycled bitmap adds no entry, so list positions can differ from stored indices.
                for (ClearRecord record : matching) {
                    if (record.getFullBitmap() == null) {
                        Log.w("ClearRecord", "跳过位图为空的记录: " + viewId + ", index: " + record.getIndex());
                        continue;
                    }
                    if (record.getFullBitmap().isRecycled()) {
                        Log.w("ClearRecord", "跳过位图已被回收的记录: " + viewId + ", index: " + record.getIndex());
                        continue;
                    }
                    // Loaded states carry only the bitmap. Restoring one empties paths, paints,
                    // pressure paths, operations, cube paths and lasso paths.
                    DrawingState loadedState = new DrawingState(record.getFullBitmap(), new ArrayList<>(),
                            new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new HashMap<>(),
                            new ArrayList<>());
                    clearRecordsByView.get(viewId).add(loadedState);
                    Log.d("ClearRecord", "已加载记录到内存: " + viewId + ", index: " + record.getIndex()
                            + ", 位图尺寸: " + record.getFullBitmap().getWidth() + "x"
                            + record.getFullBitmap().getHeight());
                }
                Log.d("ClearRecord", "从内存存储加载完成: " + viewId + ", 共加载 "
                        + clearRecordsByView.get(viewId).size() + " 条记录");
                // Set even if every record was skipped; the emptiness check below then returns
                // false.
                loaded = true;
            } catch (Exception e) {
                Log.e("ClearRecord", "从内存存储加载指定记录失败 - viewId: " + viewId + ", index: " + index, e);
            }

            if (!loaded) {
                Log.w("ClearRecord", "从内存存储加载记录失败 - viewId: " + viewId + ", index: " + index);
                return false;
            }
            // Re-read because records was null or empty before the load.
            records = clearRecordsByView.get(viewId);
            if (records == null || records.isEmpty()) {
                Log.w("ClearRecord", "从内存存储加载后仍然没有记录 - viewId: " + viewId);
                return false;
            }
        }

        // Checked only after any loading, so an out-of-range index on an empty list still tries
        // the store first.
        if (index < 0) {
            Log.w("ClearRecord", "恢复失败：索引为负数 - index: " + index);
            return false;
        }
        if (index >= records.size()) {
            Log.w("ClearRecord", "恢复失败：索引超出范围 - index: " + index + ", 总记录数: " + records.size());
            return false;
        }

        // A null entry fails here rather than clearing the view.
        DrawingState state = records.get(index);
        if (state == null) {
            Log.w("ClearRecord", "恢复失败：DrawingState为空 - viewId: " + viewId + ", index: " + index);
            return false;
        }

        Bitmap drawingState = state.bitmap;
        if (drawingState == null) {
            Log.w("ClearRecord", "恢复失败：位图为空 - viewId: " + viewId + ", index: " + index);
            return false;
        }

        if (drawingState.isRecycled()) {
            Log.w("ClearRecord", "恢复失败：位图已被回收 - viewId: " + viewId + ", index: " + index);
            return false;
        }

        try {
            // 1. 恢复位图
            if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
                // The cache bitmap is replaced by a fresh copy and the record's bitmap is left
                // unrecycled, so the same record can be restored again.
                cacheBitmap.recycle();
            }
            cacheBitmap = Bitmap.createBitmap(drawingState.getWidth(), drawingState.getHeight(), drawingState.getConfig());
            cacheCanvas = new Canvas(cacheBitmap);
            cacheCanvas.drawBitmap(drawingState, 0, 0, null);

            // 2. 恢复主要路径列表
            paths.clear();
            // Lists are emptied and refilled in place because they are final fields.
            paths.addAll(state.paths);

            paints.clear();
            paints.addAll(state.normalPathsCopy);

            pressurePaths.clear();
            pressurePaths.addAll(state.normalPaintsCopy);

            drawOperations.clear();
            drawOperations.addAll(state.drawHistory);

            cubePaths.clear();
            cubePaths.putAll(state.cubePaths);

            lassoPaths.clear();
            lassoPaths.addAll(state.laserPaths);

            invalidate();

            Log.d("ClearRecord", "恢复清除记录成功 - viewId: " + viewId + ", index: " + index +
                    ", 位图尺寸: " + drawingState.getWidth() + "x" + drawingState.getHeight() +
                    ", 路径数量: " + state.paths.size());
            return true;

        } catch (Exception e) {
            Log.e("ClearRecord", "恢复清除记录时发生异常 - viewId: " + viewId + ", index: " + index, e);
            return false;
        }
    }

    /**
     * 撤销到上一个保存的状态
     */
    public final boolean undo() {
        // Returns false without redrawing when there is nothing to undo.
        if (undoStack.isEmpty()) {
            return false;
        }
        DrawingState state = undoStack.remove(undoStack.size() - 1);
        if (state != null) {
            Bitmap drawingState = state.bitmap;
            // A popped state with a null or recycled bitmap is discarded and false is returned, so
            // one undo step is lost.
            if (drawingState != null && !drawingState.isRecycled()) {
                // 恢复位图
                if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
                    cacheBitmap.recycle();
                }
                cacheBitmap = Bitmap.createBitmap(drawingState.getWidth(), drawingState.getHeight(),
                    drawingState.getConfig());
                cacheCanvas = new Canvas(cacheBitmap);
                cacheCanvas.drawBitmap(drawingState, 0, 0, null);

                // 恢复所有路径列表
                paths.clear();
                paths.addAll(state.paths);

                paints.clear();
                paints.addAll(state.normalPathsCopy);
                pressurePaths.clear();
                pressurePaths.addAll(state.normalPaintsCopy);
                drawOperations.clear();
                drawOperations.addAll(state.drawHistory);

                // 恢复Map
                cubePaths.clear();
                cubePaths.putAll(state.cubePaths);

                // 恢复列表
                lassoPaths.clear();
                lassoPaths.addAll(state.laserPaths);

                // 回收位图
                drawingState.recycle();

                // 触发重绘
                invalidate();
                return true;
            }
        }
        return false;
    }

    /**
     * 保存清除记录到列表
     */
    public final void saveClearRecord(String viewId) {
        if (cacheBitmap == null || cacheBitmap.isRecycled()) {
            Log.w("ClearRecord", "保存失败：mBitmap为空或已被回收！");
            return;
        }

        // No record is kept while all five collections are empty, even if the cache bitmap has
        // pixels.
        if (paths.isEmpty() && pressurePaths.isEmpty() && drawOperations.isEmpty() &&
            cubePaths.isEmpty() && lassoPaths.isEmpty()) {
            Log.d("ClearRecord", "路径为空，跳过保存清除记录，viewId=" + viewId);
            return;
        }

        Log.d("ClearRecord", "开始保存画布状态，viewId=" + viewId);

        // A pixel copy, so later drawing on the cache bitmap does not change the record.
        Bitmap bitmapCopy = Bitmap.createBitmap(cacheBitmap.getWidth(), cacheBitmap.getHeight(),
                                                cacheBitmap.getConfig());
        Canvas tempCanvas = new Canvas(bitmapCopy);
        tempCanvas.drawBitmap(cacheBitmap, 0, 0, null);
        Log.d("ClearRecord", "生成位图副本: " + bitmapCopy.getWidth() + "x" + bitmapCopy.getHeight());

        // Save and restore keep a fixed pairing: normalPathsCopy receives paints and
        // normalPaintsCopy receives pressurePaths, whatever the field names say. Any new writer or
        // reader must use the same pairing.
        DrawingState state = new DrawingState(bitmapCopy, paths, paints,
                            pressurePaths, drawOperations,
                            cubePaths, lassoPaths);

        // Records are grouped per viewId; a null viewId gets its own group.
        List<DrawingState> viewRecords = clearRecordsByView.computeIfAbsent(viewId, k -> new ArrayList<>());
        viewRecords.add(state);
        Log.d("ClearRecord", "已保存到历史列表 viewId=" + viewId +
              " 当前记录数=" + viewRecords.size() + " 总视图数=" + clearRecordsByView.size());

        // 限制每个viewId的最大记录数
        if (viewRecords.size() > 20) {
            // Each viewId keeps at most 20 records; the oldest is removed and its bitmap recycled.
            DrawingState oldState = viewRecords.remove(0);
            if (oldState.bitmap != null && !oldState.bitmap.isRecycled()) {
                oldState.bitmap.recycle();
                Log.d("ClearRecord", "历史超出上限，已回收最旧位图");
            }
        }

        // 额外保存到内存存储
        try {
            ensureStorageManager();

            ClearRecord storageRecord = new ClearRecord();
            storageRecord.setViewId(viewId);
            // Read after the trim below, so the index is the position in the capped list, not a
            // running count. For example, the 21st save trims the list to 20 and stores index 19,
            // the same index the 20th save stored.
            storageRecord.setIndex(clearRecordsByView.get(viewId).size() - 1);
            storageRecord.setTimestamp(System.currentTimeMillis());
            storageRecord.setViewName("画布视图 " + viewId);
            // The stored record holds the same Bitmap object as the in-memory state. When that
            // state is evicted past 20, its bitmap is recycled, and the storage load path then
            // skips that record.
            storageRecord.setFullBitmap(bitmapCopy);
            storageRecord.setPathCount(state.paths != null ? state.paths.size() : 0);
            storageRecord.setPaintCount(state.normalPathsCopy != null ? state.normalPathsCopy.size() : 0);
            storageRecord.setPressurePathCount(state.normalPaintsCopy != null ? state.normalPaintsCopy.size() : 0);
            storageRecord.setDrawHistoryCount(state.drawHistory != null ? state.drawHistory.size() : 0);
            storageRecord.setCubePathCount(state.cubePaths != null ? state.cubePaths.size() : 0);
            storageRecord.setLaserPathCount(state.laserPaths != null ? state.laserPaths.size() : 0);

            // Failures or exceptions from the store are only logged. The in-memory record above is
            // kept either way.
            boolean saved = storageManager.saveRecord(storageRecord);
            if (saved) {
                Log.d("ClearRecord", "清除记录已保存到内存存储");
            } else {
                Log.w("ClearRecord", "保存清除记录到内存存储失败");
            }
        } catch (Exception e) {
            Log.e("ClearRecord", "保存到内存存储时发生错误", e);
        }

        Log.d("ClearRecord", String.format("保存详情: paths=%d, paints=%d, pressurePaths=%d, drawHistory=%d, cubePaths=%d, laserPaths=%d",
                paths.size(), paints.size(), pressurePaths.size(), drawOperations.size(), cubePaths.size(), lassoPaths.size()));
        Log.d("ClearRecord", "画布状态保存完成 ✅");
    }

    /**
     * 将当前状态压入撤销栈
     */
    public final void pushUndoState() {
        // Only null is checked here. The snapshot is a pixel copy, so later drawing on the cache
        // bitmap does not change it.
        if (cacheBitmap == null) return;
        Bitmap snapshot = Bitmap.createBitmap(cacheBitmap.getWidth(), cacheBitmap.getHeight(), cacheBitmap.getConfig());
        Canvas tempCanvas = new Canvas(snapshot);
        tempCanvas.drawBitmap(cacheBitmap, 0, 0, null);

        DrawingState state = new DrawingState(snapshot, paths, paints,
                            pressurePaths, drawOperations,
                            cubePaths, lassoPaths);
        undoStack.add(state);
        // Oldest entries are dropped from the front to hold at most maxUndo states, and their
        // snapshots are recycled.
        if (undoStack.size() > maxUndo) {
            DrawingState oldState = undoStack.remove(0);
            if (oldState.bitmap != null && !oldState.bitmap.isRecycled()) {
                oldState.bitmap.recycle();
            }
        }
    }

    /**
     * 将当前状态压入撤销栈（位图已回收时跳过）
     */
    public final void pushUndoStateRecycling() {
        // Unlike pushUndoState, a recycled cache bitmap is also skipped here, as is a null entry
        // when trimming.
        if (cacheBitmap == null || cacheBitmap.isRecycled()) return;
        Bitmap snapshot = Bitmap.createBitmap(cacheBitmap.getWidth(), cacheBitmap.getHeight(), cacheBitmap.getConfig());
        Canvas tempCanvas = new Canvas(snapshot);
        tempCanvas.drawBitmap(cacheBitmap, 0, 0, null);

        DrawingState state = new DrawingState(snapshot, paths, paints,
                            pressurePaths, drawOperations,
                            cubePaths, lassoPaths);
        undoStack.add(state);
        if (undoStack.size() > maxUndo) {
            DrawingState oldState = undoStack.remove(0);
            if (oldState != null && oldState.bitmap != null && !oldState.bitmap.isRecycled()) {
                oldState.bitmap.recycle();
            }
        }
    }
}
