package com.welsarex.miu.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.ClearRecordStorageManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DrawingView extends View {

    // 当前绘制模式：0-橡皮
    public static int currentDrawingMode = 1;

    // 当前选中的线条样式
    public static int lineMode;

    // 当前选中的形状类型：4-矩形，5-圆形，6-椭圆，7-三角形
    public static int shapeMode = 4; // 默认矩形

    // 当前选中的几何模式
    public static int geoMode;

    // 双击时间间隔（毫秒）
    public static final int doubleTapTimeout;

    // 双击检测相关变量
    public float lastTapX;
    public float lastTapY;

    // 长按关闭功能相关变量
    public float downX2;
    public float downY2;

    public float lastX;
    public float lastY;
    public float dragStartX;
    public float dragStartY;

    public PressurePath currentPressurePath;

    public float lastPressure;
    public float touchX;
    public float touchY;

    // 形状的起点
    public float pointerRadius;
    public float pressStartY;

    public ClearRecordStorageManager storageManager;

    // 橡皮擦悬浮窗相关变量
    public View floatingView;
    public float brushSizeMin;
    public WindowManager.LayoutParams eraserLayoutParams;
    public float lastAngle;
    public float brushScaleMin;
    public WindowManager windowManager;

    // 压感笔迹列表
    public final ArrayList pressurePaths = new ArrayList<>();

    public int eraserOffsetTop = 0; // 橡皮擦偏移上
    public int eraserOffsetRight = 0; // 橡皮擦偏移右
    public int eraserAlpha = 0;
    public int drawMode = 0;
    public float defaultAlpha = 1.0F;
    public float eraserSize = 50.0F; // 默认橡皮尺寸

    // 当前选中的激光模式
    public int laserMode;

    public boolean geoClosed;

    // 套索功能相关变量
    public boolean isLassoSelecting;
    public boolean isLassoDragging;

    public boolean isDrawingCube;
    public boolean erasing;
    public float brushRadius;

    // ===================== 框选功能相关变量 =====================
    public final Path lassoPath;
    public final RectF selectionBounds;
    public final RectF circleBounds;
    public final RectF copyButtonRect;
    public final RectF colorButtonBounds;
    public final RectF clipRect;
    public final RectF blurBounds;
    public final RectF colorBounds;
    public final RectF clipBounds;
    public final Region clipRegion;
    /**
     * selectedIndices[i] is the position in paths of selectedPaths[i] and selectedPaints[i]. Those
     * are separate objects, compared with and written into paths on commit.
     */
    public final ArrayList selectedIndices;
    public final ArrayList selectedPaths;
    public final ArrayList selectedPaints;
    public final ArrayList selectedPressurePaths;

    // ===================== 路径缓存 =====================
    public final ArrayList paths;
    /**
     * paints[i] is the paint for paths[i]. The lasso write-back indexes both lists with the same
     * index.
     */
    public final ArrayList paints;

    public Path currentPath2;

    public long lastTapTime;
    public boolean doubleTapPending;

    public final ArrayList lassoPaths;

    // 为true时不主动重绘
    public boolean suppressInvalidate;

    public final ArrayList drawOperations;
    public final HashMap cubePaths;

    public int colorIndex;
    public boolean eraserEnabled;
    public float brushScale;

    // 用于记录按下后的点
    public final ArrayList currentPoints;

    // 延迟关闭工具栏的任务
    public final Runnable closeRunnable;

    // 是否正在创建快照
    public boolean dirty2;
    public float densityScale;
    public final Handler delayHandler;
    public long animStartTime;

    public float dragThreshold;
    public String viewId;

    // 按视图保存的清除记录
    public final HashMap clearRecordsByView;

    public PaintParams paintParams;

    // ===================== 缓存相关 =====================
    public Bitmap cacheBitmap;
    public Canvas cacheCanvas;

    public final Paint labelPaint;
    public final Drawable overlayDrawable;
    public final Drawable resizeIcon;
    public final Drawable colorIcon;
    public final Drawable colorIcon2;

    // 压感笔迹类
    public static class PressurePath {
        public final ArrayList points = new ArrayList<>();
        public int color;
        public float startX;
        public float alpha;

        /**
         * startX is used as the base stroke width when drawing. alpha is 0..1 and is scaled to
         * 0..255.
         */
        public PressurePath(float startX, float alpha, int color) {
            this.color = color;
            this.startX = startX;
            this.alpha = alpha;
        }
    }

    public enum DrawOperationType {
        NORMAL_PATH,
        PRESSURE_PATH,
        CUBE_COMPLETE,

        // 套索操作类型
        LASSO_DELETE,
        LASSO_MOVE,
        LASSO_COLOR_CHANGE,
        LASSO_ROTATE,
        LASSO_SCALE
    }

    public static class PressurePoint {
        public final float x;
        public final float y;
        public final float pressure;

        public PressurePoint(float x, float y, float pressure) {
            this.x = x;
            this.y = y;
            this.pressure = pressure;
            System.currentTimeMillis();
        }
    }

    /**
     * 绘图状态数据类，用于保存和恢复完整绘图状态
     */
    public static class DrawingState {
        /**
         * Only the outer collections are copied. The Path, Paint and bitmap objects are shared
         * with the live view.
         */
        public final Bitmap bitmap; // 保存完整的视图截图
        public final ArrayList paths;
        public final ArrayList normalPathsCopy;
        public final ArrayList normalPaintsCopy;
        public final ArrayList drawHistory;
        public final HashMap cubePaths;
        public final ArrayList laserPaths;

        public DrawingState(Bitmap bitmap, ArrayList paths, ArrayList normalPathsCopy, ArrayList normalPaintsCopy,
                ArrayList drawHistory, HashMap cubePaths, ArrayList laserPaths) {
            this.bitmap = bitmap;
            this.paths = new ArrayList<>(paths);
            this.normalPathsCopy = new ArrayList<>(normalPathsCopy);
            this.normalPaintsCopy = new ArrayList<>(normalPaintsCopy);
            this.drawHistory = new ArrayList<>(drawHistory);
            this.cubePaths = new HashMap<>(cubePaths);
            this.laserPaths = new ArrayList<>(laserPaths);
        }
    }

    /**
     * 清除记录信息类
     */
    public static class ClearRecordInfo {
        public Bitmap bitmap;
        public int cubePathCount;
        public int drawHistoryCount;
        public int index;
        public int laserPathCount;
        public int paintCount;
        public int pathCount;
        public int pressurePathCount;
        public long timestamp;
        public String viewId;
        public String viewName;
    }

    /**
     * 更新橡皮擦悬浮窗的位置
     */
    public final void updateEraserPosition(float x, float y) {
        // updateViewLayout needs a view attached to the WindowManager. A detached or missing
        // floating view is skipped.
        if (floatingView == null || floatingView.getParent() == null) {
            return;
        }

        // 只在橡皮模式下更新位置
        if (currentDrawingMode == 0) {
            // 更新宽高参数
            if (eraserLayoutParams.width != (int) eraserSize) {
                dragThreshold = eraserSize;
                eraserLayoutParams.width = (int) eraserSize;
                eraserLayoutParams.height = (int) eraserSize;
            }

            // 获取偏移配置
            SharedPreferences prefs = getContext().getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
            // The offsets are read again on every move, so changes to the setting apply at once.
            eraserOffsetTop = prefs.getInt("eraser_offset_top", 0);
            eraserOffsetRight = prefs.getInt("eraser_offset_right", 0);

            int statusBarOffset = isTablet() ? 0 : getStatusBarHeight();

            // 计算悬浮窗位置
            eraserLayoutParams.x = (int) (x - getWidth() / 2 + eraserOffsetRight);
            // On a phone statusBarOffset equals the status bar height, so the two halves cancel.
            // For example, y=800, height 2000, bar 80 and top 0 gives 800-1000-40+40 = -200. On a
            // tablet only the minus half remains: -240.
            eraserLayoutParams.y = (int) (y - (getHeight() ) / 2 - getStatusBarHeight() / 2 + statusBarOffset / 2 - eraserOffsetTop);
            Log.d("EraserBall", "悬浮球Window坐标: x=" + eraserLayoutParams.x + ", y=" + eraserLayoutParams.y);
            windowManager.updateViewLayout(floatingView, eraserLayoutParams);
        }
    }

    /**
     * 更新剪贴区域
     */
    public final void updateClipRegion() {
        // 计算路径边界
        RectF bounds = new RectF();
        lassoPath.computeBounds(bounds, true);

        // 设置剪贴区域
        clipRegion.setPath(lassoPath, new Region(
                (int) bounds.left,
                (int) bounds.top,
                (int) bounds.right,
                (int) bounds.bottom));
    }

    /**
     * Moving more than 20 px on either axis from the down point cancels a pending delayed close.
     * Exactly 20 px keeps it.
     */
    public final void cancelLongPressIfMoved(float x, float y) {
        if (doubleTapPending) {
            float dx = Math.abs(x - downX2);
            float dy = Math.abs(y - downY2);

            if (dx > 20 || dy > 20) {
                doubleTapPending = false;
                removeCallbacks(closeRunnable);
            }
        }
    }

    /**
     * 添加有效点到当前路径
     *
     * @param x 点的X坐标
     * @param y 点的Y坐标
     * @return 是否成功添加了点
     */
    public final boolean addPointIfMoved(float x, float y) {
        // 计算与最后一个点的距离，只有当距离大于阈值时才添加点
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);
        // Points closer than 1 px on both axes are dropped and lastX/lastY are not updated. A slow
        // drag therefore adds a point only after it has moved 1 px from the last accepted point.
        final float touchTolerance = 1f;

        if (dx >= touchTolerance || dy >= touchTolerance) {
            currentPath2.lineTo(x, y);
            currentPoints.add(new PointF(x, y));

            // 限流重绘，避免频繁重绘导致卡顿
            invalidateThrottled();

            lastX = x;
            lastY = y;
            return true;
        }
        return false;
    }

    public final void buildShapePath(float x, float y) {
        currentPath2.reset();
        currentPath2.moveTo(brushSizeMin, brushScaleMin);
        switch (shapeMode) {
            case 4: // 矩形
                // Sorting min and max gives a positive rectangle when dragging up or left.
                float minX = Math.min(pointerRadius, x);
                float minY = Math.min(pressStartY, y);
                float maxX = Math.max(pointerRadius, x);
                float maxY = Math.max(pressStartY, y);
                currentPath2.addRect(minX, minY, maxX, maxY, Path.Direction.CW);
                break;
            case 5: // 圆形
                // 半径 = 两点距离
                double dx = Math.pow(x - pointerRadius, 2);
                double dy = Math.pow(y - pressStartY, 2);
                float radius = (float) Math.sqrt((dy + dx));
                currentPath2.addCircle(pointerRadius, pressStartY, radius, Path.Direction.CW);
                break;
            case 6: // 椭圆
                RectF oval = new RectF(pointerRadius, pressStartY, x, y);
                currentPath2.addOval(oval, Path.Direction.CW);
                break;
            case 7: // 三角形
                // 顶点（上方）、左下角、右下角
                float midX = (pointerRadius + x) / 2f;
                float apexY = pressStartY - (y - pressStartY); // 在上方形成尖角
                currentPath2.moveTo(midX, apexY);
                currentPath2.lineTo(pointerRadius, y);
                currentPath2.lineTo(x, y);
                currentPath2.close();
                break;
            default:
                break;
        }
    }

    /**
     * The buttons are placed relative to blurBounds, so blurBounds must already be set. Color goes
     * to the left of blur and clip goes below it, each 28dp in size with a 6dp gap. At density
     * 2.75 that is 77 px and 16.5 px.
     */
    public final void layoutButtons() {
        boolean b = selectionBounds.isEmpty();
        RectF colorRect = colorBounds;
        RectF clipRect = clipBounds;

        if (b) {
            colorRect.setEmpty();
            clipRect.setEmpty();
            return;
        }

        float density = getResources().getDisplayMetrics().density;
        float btnSize = 28 * density;
        float gap = 6 * density;

        float leftX = blurBounds.left - btnSize - gap;
        float colorTop = blurBounds.top;
        colorRect.set(leftX, colorTop, leftX + btnSize, colorTop + btnSize);

        float clipTop = blurBounds.bottom + gap;
        clipRect.set(blurBounds.left, clipTop, blurBounds.left + btnSize, clipTop + btnSize);
    }

    public final void updateSelectionBounds() {
        if (selectedPaths.isEmpty() && selectedPressurePaths.isEmpty()) {
            selectionBounds.setEmpty();
            return;
        }

        RectF totalBounds = new RectF();
        boolean first = true;

        // 遍历选中的路径，计算整体边界框
        for (Path path : (ArrayList<Path>) selectedPaths) {
            RectF bounds = new RectF();
            path.computeBounds(bounds, true);

            if (first) {
                totalBounds.set(bounds);
                first = false;
            } else {
                totalBounds.union(bounds);
            }
        }

        // 外扩 10px，留出点击范围
        totalBounds.inset(-10, -10);
        selectionBounds.set(totalBounds);

        if (selectionBounds.isEmpty()) {
            circleBounds.setEmpty();
        } else {
            // 按钮半径 = 14dp
            float density = getResources().getDisplayMetrics().density;
            float circleSize = 28 * density;
            float padding = 6 * density;
            // 浮球位置：左上角外侧
            float circleLeft = selectionBounds.left - circleSize - padding;
            float circleTop = selectionBounds.top - circleSize - padding;
            circleBounds.set(circleLeft, circleTop, circleLeft + circleSize, circleTop + circleSize);
        }

        if (selectionBounds.isEmpty()) {
            copyButtonRect.setEmpty();
        } else {
            float density = getResources().getDisplayMetrics().density;
            float circleSize = 28 * density;
            float padding = 6 * density;
            // 复制按钮：右下角外侧
            float copyLeft = selectionBounds.right + circleSize + padding;
            float copyTop = selectionBounds.bottom + circleSize + padding;
            copyButtonRect.set(copyLeft - circleSize, copyTop - circleSize, copyLeft, copyTop);
        }

        if (selectionBounds.isEmpty()) {
            colorButtonBounds.setEmpty();
        } else {
            float density = getResources().getDisplayMetrics().density;
            float circleSize = 28 * density;
            float padding = 6 * density;
            // 修改按钮：左下角外侧
            float colorLeft = selectionBounds.left + padding;
            float colorTop = selectionBounds.bottom + circleSize + padding;
            colorButtonBounds.set(colorLeft, colorTop - circleSize, colorLeft + circleSize, colorTop);
        }
        if (selectionBounds.isEmpty()) {
            blurBounds.setEmpty();
        } else {
            float density = getResources().getDisplayMetrics().density;
            float circleSize = 28 * density;
            float padding = 6 * density;
            // 模糊按钮：左下角外侧
            float blurLeft = selectionBounds.left - circleSize - padding;
            float blurTop = selectionBounds.bottom + circleSize + padding;
            blurBounds.set(blurLeft, blurTop - circleSize, blurLeft + circleSize, blurTop);
        }

        if (selectionBounds.isEmpty()) {
            clipRect.setEmpty();
        } else {
            float density = getResources().getDisplayMetrics().density;
            float circleSize = 28 * density;
            float padding = 6 * density;
            // 剪贴板按钮：右上角外侧
            float clipX = selectionBounds.right + circleSize + padding;
            float clipY = selectionBounds.top - circleSize - padding;
            clipRect.set(clipX - circleSize, clipY, clipX, clipY + circleSize);
        }
        // layoutButtons runs last because it reads the blurBounds set just above.
        if (erasing) {
            layoutButtons();
        }
    }

    /**
     * 结束框选：提交移动结果并清空选区
     */
    public final void finishLassoSelection() {
        // The move is committed only when something is selected and both canvas lists are
        // non-empty. The selection is cleared either way.
        if ((!selectedPaths.isEmpty() || !selectedPressurePaths.isEmpty()) && !paths.isEmpty() && !paints.isEmpty()) {
            applyLassoMove();
        }
        clearSelectedItems();
        lassoPath.reset();
        clipRegion.setEmpty();
        isLassoSelecting = false;
        isLassoDragging = false;
        selectionBounds.setEmpty();
        circleBounds.setEmpty();
        copyButtonRect.setEmpty();
        colorButtonBounds.setEmpty();
        // The redraw is skipped while suppressInvalidate is set.
        if (!suppressInvalidate) {
            invalidate();
        }
    }

    // ===================== 绘图状态保存和恢复 =====================

    public final void applyLassoMove() {
        // 只要有一条路径真的移动了，就在修改前记录一次原始状态
        for (int i = 0; i < selectedIndices.size(); i++) {
            // selectedIndices, selectedPaths and selectedPaints are parallel: entry i of each
            // refers to paths[selectedIndices[i]]. This loop must run before the write-back below,
            // because the undo record copies the geometry from before the move.
            Path targetPath = (Path) paths.get((Integer) selectedIndices.get(i));
            Path sourcePath = (Path) selectedPaths.get(i);

            // 检查路径是否真的移动了
            RectF originalBounds = new RectF();
            RectF newBounds = new RectF();
            targetPath.computeBounds(originalBounds, true);
            sourcePath.computeBounds(newBounds, true);

            // A bounding box that did not change counts as no move. An edit that leaves the box
            // identical records no undo step.
            if (originalBounds.equals(newBounds)) {
                continue;
            }

            ArrayList originalPaths = new ArrayList();
            ArrayList pathPaintsCopy = new ArrayList();
            ArrayList pressurePathCopies = new ArrayList();
            ArrayList pathIndices = new ArrayList();
            ArrayList pathHistory = new ArrayList();
            for (Integer indexValue : (ArrayList<Integer>) selectedIndices) {
                int index = indexValue;
                // Out-of-range indices are left out of the record. A paint copy is added only when
                // paints reaches that index, so the record's paint list can be shorter than its
                // path list.
                if (index >= 0 && index < paths.size()) {
                    Path originalPath = (Path) paths.get(index);
                    originalPaths.add(new Path(originalPath));
                    pathIndices.add(indexValue);

                    if (index < paints.size()) {
                        Paint originalPaint = (Paint) paints.get(index);
                        pathPaintsCopy.add(new Paint(originalPaint));
                    }
                }
            }

            DrawOperation operation = new DrawOperation();
            operation.cubeIndex = -1;
            operation.path = null;
            operation.paint = null;
            operation.cubePath = null;
            operation.pressurePath = null;
            operation.pressurePoints = null;
            operation.originalPaths = null;
            operation.originalPaints = null;
            operation.originalPressurePaths = null;
            operation.originalIndices = null;
            operation.oldColors = null;
            operation.newColors = null;
            operation.rotationAngle = null;
            operation.rotationPivot = null;
            operation.scaleFactor = null;
            operation.scalePivot = null;
            operation.laserPath = null;
            operation.interpolator = null;
            operation.spreadsheetView = null;
            operation.viewId = null;
            operation.type = DrawOperationType.LASSO_MOVE;
            operation.paths = originalPaths;
            operation.paints = pathPaintsCopy;
            // The pressure-path and history lists in this record are always empty here. Only
            // normal paths and paints are restored from it.
            operation.pressurePaths = pressurePathCopies;
            operation.indices = pathIndices;
            operation.drawHistory = pathHistory;
            System.currentTimeMillis();
            drawOperations.add(operation);
            // At most one LASSO_MOVE record is added per commit. It snapshots every selected path
            // as soon as any one of them has moved.
            break;
        }

        // 将移动后的路径和画笔写回
        for (int i = 0; i < selectedIndices.size(); i++) {
            // This loop has no range check. Every selected index must be valid in both paths and
            // paints, or get() throws. The caller only checks that the lists are non-empty.
            int index = (Integer) selectedIndices.get(i);
            Path targetPath = (Path) paths.get(index);
            Path sourcePath = (Path) selectedPaths.get(i);
            Paint targetPaint = (Paint) paints.get(index);
            Paint sourcePaint = (Paint) selectedPaints.get(i);
            // Path.set copies the moved contour into the Path object already held in paths, so
            // anything else holding that object sees the move. Only stroke width and color are
            // taken from the selected paint; other paint settings stay as they were.
            targetPath.set(sourcePath);
            targetPaint.setStrokeWidth(sourcePaint.getStrokeWidth());
            targetPaint.setColor(sourcePaint.getColor());
        }
        redrawAllPaths();
    }

    public final void saveSnapshot() {
        // 检查是否正在创建快照，避免重复点击
        if (dirty2) {
            return;
        }

        // 检查当前绘图数据是否为空，如果为空则不创建记录
        if (paths.isEmpty() && pressurePaths.isEmpty() && drawOperations.isEmpty() && cubePaths.isEmpty() && lassoPaths.isEmpty()) {
            if (cacheBitmap == null || cacheBitmap.isRecycled()) {
                return;
            }
        }

        // The flag is set before the thread starts, so a second call returns at the check above
        // instead of saving twice.
        dirty2 = true;
        // 重置缩放比例
        densityScale = 1.0f;
        // 记录动画开始时间
        animStartTime = System.currentTimeMillis();

        // 在主线程开始动画重绘
        delayHandler.post(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });

        // 异步保存快照
        new Thread(() -> {
            try {
                ensureStorageManager();

                int snapshotIndex = storageManager.saveRecord(
                        viewId,
                        paths,
                        paints,
                        pressurePaths,
                        drawOperations,
                        cubePaths,
                        lassoPaths,
                        cacheBitmap
                );

                // A negative index from saveRecord means nothing was saved, and no in-memory
                // record is added.
                if (snapshotIndex >= 0) {
                    // 快照保存成功，添加清除记录信息
                    List recordsList = (List) clearRecordsByView.get(viewId);
                    if (recordsList == null) {
                        recordsList = new ArrayList();
                        clearRecordsByView.put(viewId, recordsList);
                    }
                    // Argument order matters: paints land in normalPathsCopy and pressurePaths in
                    // normalPaintsCopy. getClearRecordsInfo reads its counts in that same order.
                    // The lists are copied shallowly, and the bitmap is stored by reference.
                    recordsList.add(new DrawingState(cacheBitmap, paths, paints, pressurePaths, drawOperations, cubePaths, lassoPaths));
                }
            } catch (Exception e) {
                Log.e("ClearRecord", "保存快照失败", e);
            }
        }).start();
    }

    /**
     * 获取本地存储清除记录的数量
     */
    public int getLocalStorageRecordsCount() {
        // Any failure here gives a count of 0.
        try {
            int count = 0;
            ensureStorageManager();
            ClearRecordStorageManager storageManager = this.storageManager;
            try {
                count = storageManager.records.size();
            } catch (Exception e) {
                Log.e("ClearRecordStorage", "获取内存记录数量失败", e);
            }
            return count;
        } catch (Exception e) {
            Log.e("ClearRecord", "获取内存存储记录数量失败", e);
            return 0;
        }
    }

    /**
     * 获取本地存储空间使用情况（字节）
     */
    public long getLocalStorageSize() {
        try {
            ensureStorageManager();
            return storageManager.getStorageSize();
        } catch (Exception e) {
            Log.e("ClearRecord", "获取内存存储空间使用情况失败", e);
            return 0;
        }
    }

    public List<ClearRecordInfo> getClearRecordsInfo() {
        List<ClearRecordInfo> recordsInfoList = new ArrayList<>();

        // 遍历所有视图的所有快照
        for (Map.Entry entry : (Set<Map.Entry>) clearRecordsByView.entrySet()) {
            String viewId = (String) entry.getKey();
            List recordsList = (List) entry.getValue();

            // 为每个快照创建一个ClearRecordInfo对象
            for (int i = 0; i < recordsList.size(); i++) {
                DrawingState state = (DrawingState) recordsList.get(i);
                // Records whose bitmap is missing or recycled are left out. index keeps the
                // record's position in its view's list.
                if (state != null && state.bitmap != null && !state.bitmap.isRecycled()) {
                    ClearRecordInfo info = new ClearRecordInfo();
                    info.viewId = viewId;
                    info.index = i;
                    // The timestamp is built from the list position, not from when the record was
                    // saved. With 3 records, i=0 gets now-180000 and i=2 gets now-60000. The
                    // descending sort then puts the last-added record first.
                    info.timestamp = System.currentTimeMillis() - (recordsList.size() - i) * 60000; // 模拟不同的时间戳
                    info.viewName = "画布视图 " + viewId;
                    info.bitmap = state.bitmap;

                    // 从DrawingState中获取各个属性
                    info.pathCount = state.paths != null ? state.paths.size() : 0;
                    // normalPathsCopy holds the paints and normalPaintsCopy holds the pressure
                    // paths, matching how saveSnapshot builds the DrawingState.
                    info.paintCount = state.normalPathsCopy != null ? state.normalPathsCopy.size() : 0;
                    info.pressurePathCount = state.normalPaintsCopy != null ? state.normalPaintsCopy.size() : 0;
                    info.drawHistoryCount = state.drawHistory != null ? state.drawHistory.size() : 0;
                    info.cubePathCount = state.cubePaths != null ? state.cubePaths.size() : 0;
                    info.laserPathCount = state.laserPaths != null ? state.laserPaths.size() : 0;

                    recordsInfoList.add(info);
                }
            }
        }

        // 按时间戳排序，最新的记录排在前面
        recordsInfoList.sort((first, second) -> Long.compare(second.timestamp, first.timestamp));

        return recordsInfoList;
    }

    /**
     * 获取当前选择的形状类型
     */
    public int getCurrentShapeMode() {
        return shapeMode;
    }

    /**
     * 获取当前选择的激光模式
     */
    public int getCurrentLaserMode() {
        return laserMode;
    }

    /**
     * 获取当前选择的线条样式
     */
    public int getCurrentLineMode() {
        return lineMode;
    }

    public int getCurrentGeoMode() {
        return geoMode;
    }

    /**
     * 获取内存中的总清除次数
     */
    public int getTotalClearRecordsCount() {
        // Every in-memory record is counted, including ones getClearRecordsInfo skips because
        // their bitmap is null or recycled.
        int count = 0;

        // 内存记录数量
        for (List recordsList : (Collection<List>) clearRecordsByView.values()) {
            count += recordsList.size();
        }

        return count;
    }

    /**
     * 获取当前绘图视图的唯一标识符
     * @return 视图唯一标识符
     */
    public String getViewId() {
        return viewId;
    }

    /**
     * 输出视图位置和尺寸的调试信息
     */
    public final void logViewInfo() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        Log.d("ViewDebug", "View屏幕位置: (" + location[0] + ", " + location[1] + ")");
        Log.d("ViewDebug", "View大小: " + getWidth() + "x" + getHeight());
        Log.d("ViewDebug",
                "屏幕大小: " + Resources.getSystem().getDisplayMetrics().widthPixels + "x"
                + Resources.getSystem().getDisplayMetrics().heightPixels);
    }

    /**
     * 将压感路径绘制到缓存Canvas
     */
    public final void drawPressurePath(PressurePath path) {
        // At least two points are needed; shorter paths draw nothing.
        if (path.points.size() < 2)
            return;
        if (path.points.size() < 2)
            return;

        // 创建画笔用于绘制
        Paint paint = new Paint();
        paint.setColor(path.color);
        paint.setAlpha((int) (path.alpha * 255));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        // 计算基础宽度（使用startX作为基础宽度）
        float baseWidth = path.startX;

        if (path.points.size() < 1)
            return;

        if (path.points.size() == 1) {
            // 只有一个点，绘制圆点
            PressurePoint point = (PressurePoint) path.points.get(0);
            // 每个点都根据压力动态调整宽度
            float width = baseWidth * point.pressure;
            width = width / 2f;
            cacheCanvas.drawCircle(point.x, point.y, width, paint);
            return;
        }

        // 绘制连续的压感笔迹
        for (int i = 0; i < path.points.size(); i++) {
            PressurePoint currentPoint = (PressurePoint) path.points.get(i);

            // 每个点都根据压力动态调整宽度
            float currentWidth = baseWidth * currentPoint.pressure;
            currentWidth = currentWidth / 2f;

            // 绘制当前点的圆点（这是笔迹的核心）
            cacheCanvas.drawCircle(currentPoint.x, currentPoint.y, currentWidth, paint);

            if (i < path.points.size() - 1) {
                PressurePoint nextPoint = (PressurePoint) path.points.get(i + 1);

                float dx = nextPoint.x - currentPoint.x;
                float dy = nextPoint.y - currentPoint.y;
                float distance = (float) Math.sqrt(dy * dy + dx * dx);
                // 两点距离达到此阈值时才插值补点
                float minDistance = (currentPoint.pressure + nextPoint.pressure) * baseWidth / 4f * 0.3f;

                if (!(distance < minDistance)) {
                    int numInterpolations = (int) Math.ceil(distance / minDistance);

                    for (int j = 1; j < numInterpolations; j++) {
                        float ratio = (float) j / numInterpolations;
                        float interpX = dx * ratio + currentPoint.x;
                        float interpY = dy * ratio + currentPoint.y;
                        // 使用线性插值，并根据压力动态调整宽度
                        float interpWidth = ((nextPoint.pressure - currentPoint.pressure) * ratio + currentPoint.pressure) * baseWidth / 2f;

                        // 绘制插值点，使用圆点而不是线段，保持无弧度
                        cacheCanvas.drawCircle(interpX, interpY, interpWidth, paint);
                    }
                }
            }
        }
    }

    /**
     * 处理双击事件，检测是否为双击
     *
     * @return true表示检测到双击，需要关闭工具栏；false表示普通的触摸事件
     */
    public final boolean handleDoubleTapClose(MotionEvent event, float touchX, float touchY) {
        long currentTime = System.currentTimeMillis();

        // 检查是否启用了双击关闭工具栏功能
        boolean enableDoubleClickClose = FloatingBallService.context.getSharedPreferences("AppSettings",
                Context.MODE_PRIVATE).getBoolean("switch_db_click_to_close", false);

        // Taps are still recorded while the feature is off, or when the tap comes from a stylus or
        // eraser. A tap after switching it on can then pair with the one before.
        if (!enableDoubleClickClose) {
            // 功能未启用，更新触摸时间但不执行关闭操作
            lastTapTime = currentTime;
            lastTapX = touchX;
            lastTapY = touchY;
            return false;
        }

        // 检查事件类型，只处理触屏事件
        if (event != null) {
            // Only pointer 0's tool type is checked.
            int eventType = event.getToolType(0);
            // 只处理触屏事件，忽略笔事件
            if (eventType == MotionEvent.TOOL_TYPE_STYLUS || eventType == MotionEvent.TOOL_TYPE_ERASER) {
                lastTapTime = currentTime;
                lastTapX = touchX;
                lastTapY = touchY;
                return false;
            }
        }

        // 检查是否为双击（短时间内两次点击且位置接近）
        if (currentTime - lastTapTime < doubleTapTimeout
                && Math.abs(touchX - lastTapX) < 20
                && Math.abs(touchY - lastTapY) < 20) {

            // 检测到双击，准备关闭工具栏
            Log.d("PenToolbar", "检测到双击，关闭工具栏");

            // 取消可能的延迟任务
            removeCallbacks(closeRunnable);

            // 检查上下文是否为服务
            if (getContext() instanceof FloatingBallService) {
                FloatingBallService service = (FloatingBallService) getContext();
                // 检查工具栏是否显示
                if (service.isToolbarShowing) {
                    service.uiHandler.post(() -> {
                        service.synchronizeToolbarState(false);
                    });
                }
            }

            // 重置双击记录
            lastTapTime = 0;
            return true;
        }

        // 记录本次触摸信息，为下次双击检测做准备
        lastTapTime = currentTime;
        lastTapX = touchX;
        lastTapY = touchY;

        return false;
    }
}
