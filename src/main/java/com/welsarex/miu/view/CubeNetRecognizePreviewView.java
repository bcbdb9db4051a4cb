/*
 * Shows an image and lets the user mark regions on it. The regions are either free rectangles kept
 * in image pixel coordinates or a 5x5 grid kept in view coordinates, and gridMode decides which
 * one onDraw paints and onTouchEvent edits. Free rectangles live in faceBounds with a parallel
 * facePositions list: touch points that change a rectangle go through mapToImage, while drawing
 * and hit testing go back through mapToView, both built on the ImageView image matrix plus
 * padding. pushUndo snapshots both lists before a delete, move, resize or add. Touch state fields
 * carry one gesture from DOWN through MOVE to UP, and listeners receive the new face count or
 * selected-cell count after a change.
 */
package com.welsarex.miu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.welsarex.miu.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;


/**
 * 魔方展开图预览视图
 *
 * <p>支持功能：
 * <ul>
 *   <li>显示图片并绘制面区域框（绿色边框）</li>
 *   <li>空白区域拖拽——新建面边框</li>
 *   <li>点击已有边框——选中并显示删除按钮（右上角红色圆）</li>
 *   <li>已选中面——显示缩放手柄，拖拽调整边框大小</li>
 *   <li>已选中面——拖拽移动边框位置</li>
 *   <li>标准网格模式——将网格区域分割为 5x5 格子</li>
 * </ul>
 *
 * <p>坐标系统：
 * <ul>
 *   <li>图片坐标（Image Space）：原图像素坐标</li>
 *   <li>视图坐标（View Space）：屏幕上ImageView的显示坐标</li>
 * </ul>
 *
 * <p>交互状态机：
 * <pre>
 * ACTION_DOWN:
 *   - 命中删除按钮 → 删除选中面，退出
 *   - 命中缩放手柄 → 进入缩放状态
 *   - 命中已选中的面 → 进入移动状态
 *   - 其他位置 → 进入新建状态
 * ACTION_MOVE:
 *   - 缩放中 → 更新面rect的right/bottom
 *   - 拖拽中 → 更新面rect的left/top
 *   - 新建中 → 更新新建框
 * ACTION_UP:
 *   - 缩放完成 → 触发回调
 *   - 拖拽完成 → 触发回调
 *   - 新建完成 → 添加到列表，选中新面
 *   - 点击 → 切换选中状态
 * </pre>
 */
public class CubeNetRecognizePreviewView extends ImageView {

    /** 面边框列表 */
    public final ArrayList<RectF> faceBounds = new ArrayList<>();
    /** 面位置（Face position identifier） */
    public final ArrayList<String> facePositions = new ArrayList<>();

    /** 撤销栈：面边框历史 */
    public final Stack<ArrayList<RectF>> undoBoundsStack = new Stack<>();
    /** 撤销栈：面位置历史 */
    public final Stack<ArrayList<String>> undoPositionsStack = new Stack<>();
    /** 切到手动选择前识别结果的副本，切回网格填充时恢复 */
    public ArrayList<RectF> savedBounds;
    public ArrayList<String> savedPositions;

    // ---- 绘制画笔 ----
    /** 面边框画笔（绿色描边） */
    public final Paint facePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 选中面边框画笔（绿色描边加粗） */
    public final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 选中面填充画笔（半透明绿色） */
    public final Paint selectedFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 删除按钮画笔（红色圆） */
    public final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 删除按钮十字线画笔 */
    public final Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 缩放手柄画笔（蓝色圆） */
    public final Paint rotatePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 新建框画笔（绿色描边） */
    public final Paint pendingRectPaint;

    /** 当前选中面索引 */
    public int selectedIndex;
    /** 当前拖拽面索引 */
    public int dragFaceIndex;
    /** 本次触摸是否发生了移动 */
    public boolean hasMoved;
    /** 是否正在缩放面 */
    public boolean resizingFace;
    /** 缩放开始时的触摸坐标 */
    public float resizeDownX, resizeDownY;
    /** 缩放开始时的面边框 */
    public RectF resizeStartFaceRect;

    /** 面数量变化回调 */
    public OnFaceCountChangedListener boundsListener;
    /** 网格模式回调 */
    public OnGridModeListener gridModeListener;

    /** 是否为标准网格模式 */
    public boolean gridMode;
    /**
     * 标准网格模式画笔
     *
     * <p>网格模式绘制（Standard Grid Drawing）：
     * <ul>
     *   <li>{@code gridLinePaint} - 网格线</li>
     *   <li>{@code gridBackgroundPaint} - 网格背景（半透明绿色）</li>
     *   <li>{@code gridCellPaint} - 选中格子填充</li>
     *   <li>{@code gridTextPaint} - 网格单元格编号文字</li>
     * </ul>
     */
    public final Paint gridLinePaint;
    public final Paint gridBackgroundPaint;
    public final Paint gridCellPaint;
    public final Paint gridTextPaint;

    /** 网格边框矩形 */
    public final RectF gridBounds;

    /** 网格选区列数 */
    private static final int GRID_COLS = 5;

    /** 网格选区行数 */
    private static final int GRID_ROWS = 5;

    /**
     * 网格格子选中状态
     *
     * <p>{@code [GRID_ROWS][GRID_COLS]} 二维布尔数组。
     * {@code true} = 选中, {@code false} = 未选中。
     */
    public final boolean[][] gridSelected;
    
    /**
     * 网格选中数量计数器
     *
     * <p>统计 gridSelected 中为 true 的数量。
     * 选中/取消时增减，getGridSelectedCount() 直接返回。
     */
    public int gridSelectedCount;

    /** 新建框起始点 */
    public float newRectStartX, newRectStartY;
    /** 按下时的触摸点 */
    public float touchDownX, touchDownY;
    /** 拖拽面时触摸点相对面左上角的偏移（图片坐标） */
    public float dragOffsetX, dragOffsetY;
    /** 拖拽网格时触摸点相对网格左上角的偏移 */
    public float grabOffsetX, grabOffsetY;
    /** 新建框矩形（视图坐标） */
    public RectF pendingRect;
    /** 是否正在拖拽网格 */
    public boolean dragging;
    /** 是否正在通过手柄缩放网格 */
    public boolean resizing;
    /** 是否正在两指缩放网格 */
    public boolean pinching;
    /** 网格缩放开始时的触摸坐标 */
    public float resizeStartX, resizeStartY;
    /** 网格缩放开始时的网格边框 */
    public RectF resizeStartRect;
    /** 网格缩放开始时的两指距离 */
    public float pinchStartDistance;
    /** 两指缩放开始时的网格边框 */
    public RectF pinchStartRect;

    /** 缩放图标 Drawable */
    public final Drawable scaleIcon;

    /**
     * 构造函数（XML 布局使用）
     *
     * @param context 上下文
     * @param attrs   XML 属性
     */
    public CubeNetRecognizePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 半透明白色填充画笔（创建后未使用）
        Paint translucentWhitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pendingRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // -1 marks that no face is selected; dragFaceIndex below uses the same marker for no face
        // being dragged.
        selectedIndex = -1;
        dragFaceIndex = -1;
        gridMode = false;
        gridLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridCellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridBounds = new RectF();
        // Indexed [row][col]; all cells start unselected, which matches the count of zero set
        // next.
        gridSelected = new boolean[GRID_ROWS][GRID_COLS];
        gridSelectedCount = 0;
        dragging = false;
        resizing = false;
        pinching = false;
        // mapToView and mapToImage read the image matrix this scale type produces, a uniform scale
        // plus translation that places the image inside the content area.
        setScaleType(ScaleType.FIT_CENTER);

        // 面边框画笔
        facePaint.setColor(Color.GREEN);
        facePaint.setStyle(Paint.Style.STROKE);
        facePaint.setStrokeWidth(5f);

        // 选中面边框（绿色发光）
        selectedPaint.setColor(Color.GREEN);
        selectedPaint.setStyle(Paint.Style.STROKE);
        selectedPaint.setStrokeWidth(8f);
        // The shadow uses the same green with no offset, so it spreads evenly around the stroke as
        // a glow.
        selectedPaint.setShadowLayer(14f, 0, 0, Color.GREEN);

        // 选中面填充
        selectedFillPaint.setColor(0x2200FF00);
        selectedFillPaint.setStyle(Paint.Style.FILL);

        // 删除按钮
        deletePaint.setColor(0xFFEE3333);
        deletePaint.setStyle(Paint.Style.FILL);
        deletePaint.setAntiAlias(true);

        // 十字线
        crossPaint.setColor(Color.WHITE);
        crossPaint.setStyle(Paint.Style.STROKE);
        crossPaint.setStrokeWidth(3f);
        crossPaint.setAntiAlias(true);

        // 缩放手柄
        rotatePaint.setColor(0xFF4A90E2);
        rotatePaint.setStyle(Paint.Style.FILL);
        rotatePaint.setAntiAlias(true);

        translucentWhitePaint.setColor(0xAAFFFFFF);
        translucentWhitePaint.setStyle(Paint.Style.FILL);
        translucentWhitePaint.setAntiAlias(true);

        // 加载缩放图标
        scaleIcon = getContext().getDrawable(R.drawable.ic_cube_scale);

        // 新建框
        pendingRectPaint.setColor(Color.GREEN);
        pendingRectPaint.setStyle(Paint.Style.STROKE);
        pendingRectPaint.setStrokeWidth(5f);

        // 网格模式
        gridLinePaint.setColor(0xCC00FF00);
        gridLinePaint.setStyle(Paint.Style.STROKE);
        gridLinePaint.setStrokeWidth(2f);
        gridBackgroundPaint.setColor(0x2200FF00);
        gridBackgroundPaint.setStyle(Paint.Style.FILL);
        gridCellPaint.setColor(0x4400FF00);
        gridCellPaint.setStyle(Paint.Style.FILL);
        gridTextPaint.setColor(Color.GREEN);
        gridTextPaint.setTextAlign(Paint.Align.CENTER);
        gridTextPaint.setFakeBoldText(true);
    }

    /**
     * 绘制图像及面边框覆盖层
     *
     * <p>绘制层次（从下到上）：
     * <ol>
     *   <li>图像本体（由 ImageView 默认绘制）</li>
     *   <li>网格模式：背景 + 网格线 + 选中格子 + 格子编号 + 缩放手柄（右下角琥珀色圆），之后不再绘制其他内容</li>
     *   <li>面边框列表（{@link #faceBounds}）：
     *       选中面含填充 + 描边 + 右上角删除按钮 + 右下角缩放手柄及图标</li>
     *   <li>新建框（{@link #pendingRect}）：绿色描边框</li>
     * </ol>
     *
     * <p>图片坐标转视图坐标（Image-to-View）：
     * <pre>{@code
     * Matrix m = getImageMatrix();
     * m.mapRect(rect);  // 图片坐标 → 视图坐标
     * }</pre>
     *
     * @param canvas 画布
     */
    @Override
    public final void onDraw(Canvas canvas) {
        // The image is drawn first so every overlay below lands on top of it.
        super.onDraw(canvas);

        // gridBounds is already in view coordinates, so unlike faces it is drawn without going
        // through mapToView.
        if (gridMode) {
            // 网格模式
            canvas.drawRect(gridBounds, gridBackgroundPaint);
            // Cells divide the grid evenly; a 300 px wide grid gives cells 60 px wide.
            float cellWidth = gridBounds.width() / GRID_COLS;
            float cellHeight = gridBounds.height() / GRID_ROWS;

            // Using <= draws GRID_ROWS + 1 lines so both outer edges are included, six lines for
            // five rows.
            for (int i = 0; i <= GRID_ROWS; i++) {
                float y = gridBounds.top + i * cellHeight;
                canvas.drawLine(gridBounds.left, y, gridBounds.right, y, gridLinePaint);
            }

            for (int i = 0; i <= GRID_COLS; i++) {
                float x = gridBounds.left + i * cellWidth;
                canvas.drawLine(x, gridBounds.top, x, gridBounds.bottom, gridLinePaint);
            }

            // Text size follows cell width, so a 60 px cell gets 18 px digits and the labels grow
            // or shrink with pinch and handle resizing.
            gridTextPaint.setTextSize(cellWidth * 0.3f);
            for (int row = 0; row < GRID_ROWS; row++) {
                for (int col = 0; col < GRID_COLS; col++) {
                    float left = gridBounds.left + col * cellWidth;
                    float top = gridBounds.top + row * cellHeight;
                    RectF cellRect = new RectF(left, top, left + cellWidth, top + cellHeight);
                    if (gridSelected[row][col]) {
                        canvas.drawRect(cellRect, gridCellPaint);
                    }
                    // Cells are numbered 1 to 25 in row-major order; row 2, col 3 gives 2*5+3+1 =
                    // 14.
                    int number = row * GRID_COLS + col + 1;
                    float textX = left + cellWidth / 2f;
                    // drawText takes a baseline, so adding a third of the text size moves the
                    // digits down to sit roughly centred in the cell.
                    float textY = top + cellHeight / 2f + gridTextPaint.getTextSize() / 3f;
                    canvas.drawText(String.valueOf(number), textX, textY, gridTextPaint);
                }
            }

            // The handle is centred exactly on the bottom-right corner, the same point
            // onTouchEvent measures against with a larger 24 dp hit radius.
            Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            iconPaint.setColor(0xFFFFC107);
            iconPaint.setStyle(Paint.Style.FILL);
            float iconRadius = dpToPx(8f);
            canvas.drawCircle(gridBounds.right, gridBounds.bottom, iconRadius, iconPaint);
        } else {
            for (int i = 0; i < faceBounds.size(); i++) {
                RectF faceRect = faceBounds.get(i);
                // faceBounds holds image pixels, so each rectangle is converted to view
                // coordinates before it is drawn.
                RectF viewRect = mapToView(faceRect);

                if (i == selectedIndex) {
                    canvas.drawRect(viewRect, selectedFillPaint);
                    canvas.drawRect(viewRect, selectedPaint);

                    // Radius is 15 percent of the shorter side but never under 18 px; a 200 x 100
                    // px face gives max(18, 15) = 18. onTouchEvent repeats this formula for its
                    // hit test, so both must change together.
                    float deleteRadius = Math.max(18f, Math.min(viewRect.width(), viewRect.height()) * 0.15f);
                    // The centre sits half a radius inside the top-right corner, so the circle
                    // straddles the face edge.
                    float cx = viewRect.right - deleteRadius * 0.5f;
                    float cy = viewRect.top + deleteRadius * 0.5f;
                    canvas.drawCircle(cx, cy, deleteRadius, deletePaint);
                    float arm = deleteRadius * 0.35f;
                    canvas.drawLine(cx - arm, cy - arm, cx + arm, cy + arm, crossPaint);
                    canvas.drawLine(cx + arm, cy - arm, cx - arm, cy + arm, crossPaint);

                    // The resize handle uses the same radius formula and sits at the bottom-right
                    // corner; the ACTION_DOWN handle test uses these same numbers.
                    float rotateRadius = Math.max(18f, Math.min(viewRect.width(), viewRect.height()) * 0.15f);
                    float rcx = viewRect.right - rotateRadius * 0.5f;
                    float rcy = viewRect.bottom - rotateRadius * 0.5f;
                    canvas.drawCircle(rcx, rcy, rotateRadius, rotatePaint);
                    if (scaleIcon != null) {
                        // The icon spans 1.2 radii centred on the handle; the integer casts can
                        // shift it by a pixel.
                        int iconSize = (int) (rotateRadius * 1.2f);
                        scaleIcon.setBounds(
                                (int) rcx - iconSize / 2,
                                (int) rcy - iconSize / 2,
                                (int) rcx + iconSize / 2,
                                (int) rcy + iconSize / 2);
                        scaleIcon.draw(canvas);
                    }
                } else {
                    canvas.drawRect(viewRect, facePaint);
                }
            }

            // pendingRect is already in view coordinates and exists only while a new box is being
            // dragged out.
            if (pendingRect != null) {
                canvas.drawRect(pendingRect, pendingRectPaint);
            }
        }
    }

    /**
     * 计算两指之间的距离
     *
     * <p>用于两指缩放手势中判断缩放比例。
     * 距离 = √((x1-x2)² + (y1-y2)²)
     *
     * @param event 触摸事件（至少 2 指）
     * @return 两指间距离（像素），不足两指时返回 0
     */
    public static float spacing(MotionEvent event) {
        // With fewer than two pointers 0 is returned, which the pinch code treats as no usable
        // start distance and then skips scaling.
        if (event.getPointerCount() < 2) return 0f;
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        // Only pointers 0 and 1 are measured, so a third finger does not change the distance.
        return (float) Math.sqrt(dy * dy + dx * dx);
    }

    /**
     * dp 转 px
     *
     * <p>公式：px = dp × 屏幕密度（density）
     *
     * @param dp dp 值
     * @return 像素值
     */
    public final float dpToPx(float dp) {
        // At density 2.0, 8 dp becomes 16 px; the grid touch thresholds, minimum sizes and handle
        // radius all go through this so they follow the screen density.
        return dp * getResources().getDisplayMetrics().density;
    }

    /**
     * 查找坐标点命中的面边框索引
     *
     * <p>命中检测：点是否在 {@code mapToView(rect)} 绘制区域内。
     * 从后往前遍历（匹配绘制顺序，后绘制的在上面）。
     *
     * @param touchX 触摸点 X（视图坐标）
     * @param touchY 触摸点 Y（视图坐标）
     * @return 命中的面索引，-1 表示未命中
     */
    public final int faceIndexAt(float touchX, float touchY) {
        // When faces overlap the later one wins; if faces 0 and 2 both contain the point, 2 is
        // returned.
        for (int i = faceBounds.size() - 1; i >= 0; i--) {
            // Each face is mapped again on every call, so the test follows the current image
            // matrix.
            if (mapToView(faceBounds.get(i)).contains(touchX, touchY)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 图片坐标 → 视图坐标映射
     *
     * <p>利用 ImageView 的 imageMatrix 将图片坐标系的矩形
     * 转换为视图（屏幕）坐标系。
     *
     * <p>映射过程（Image-to-View Mapping）：
     * <pre>
     * 图片坐标（原图像素）→
     *   imageMatrix（FIT_CENTER 缩放 + 居中偏移）→
     *   + 内边距偏移 →
     *   视图坐标（屏幕显示）
     * </pre>
     *
     * @param imageRect 图片坐标系的矩形
     * @return 视图坐标系的矩形
     */
    public final RectF mapToView(RectF imageRect) {
        Matrix m = getImageMatrix();
        // Without a matrix the rectangle is returned as an unchanged copy.
        if (m == null) return new RectF(imageRect);
        // A new RectF is mapped so the caller's image-space rectangle, often an entry of
        // faceBounds, is not altered.
        RectF result = new RectF(imageRect);
        m.mapRect(result);
        // The image matrix maps into the content area, so padding is added to reach the view
        // coordinates that MotionEvent getX and getY use.
        result.offset(getPaddingLeft(), getPaddingTop());
        return result;
    }

    /**
     * 保存当前面边框和面位置到撤销栈
     */
    public final void pushUndo() {
        // Copies the lists, not the RectF objects inside; edits in this class replace entries with
        // new RectF instances through set, add and remove rather than changing them in place.
        ArrayList<RectF> boundsSnapshot = new ArrayList<>(faceBounds);
        // Both stacks are pushed together so their entries stay paired by depth.
        undoBoundsStack.push(boundsSnapshot);
        ArrayList<String> positionsSnapshot = new ArrayList<>(facePositions);
        undoPositionsStack.push(positionsSnapshot);
    }

    /**
     * 视图坐标 → 图片坐标映射
     *
     * <p>利用逆矩阵将视图（屏幕）坐标系的点
     * 转换为图片坐标系中的像素坐标。
     *
     * <pre>
     * 视图坐标（屏幕显示）→
     *   - 内边距偏移 →
     *   逆 imageMatrix（FIT_CENTER 反缩放）→
     *   图片坐标（原图像素）
     * </pre>
     *
     * @param viewX 视图坐标 X
     * @param viewY 视图坐标 Y
     * @return 浮点数组 {imageX, imageY}，像素坐标
     */
    public final float[] mapToImage(float viewX, float viewY) {
        Matrix m = getImageMatrix();
        if (m == null) return new float[]{viewX, viewY};
        Matrix inverse = new Matrix();
        // If the matrix cannot be inverted, for example when its scale is zero, the view point is
        // returned as it is.
        if (!m.invert(inverse)) return new float[]{viewX, viewY};
        // Padding is removed first, undoing the offset mapToView adds.
        float[] pts = new float[]{viewX - getPaddingLeft(), viewY - getPaddingTop()};
        // mapPoints writes the converted point back into pts, which is then returned as {imageX,
        // imageY}.
        inverse.mapPoints(pts);
        return pts;
    }

    /**
     * 触摸事件处理
     *
     * <p>根据当前 {@code gridMode} 分为两种处理逻辑：
     * <ul>
     *   <li>网格模式 → 拖拽/缩放网格，点击切换格子选中状态</li>
     *   <li>自由模式 → 新建、选中、移动、缩放、删除面边框</li>
     * </ul>
     *
     * @param event 触摸事件
     * @return true 已处理，false 未处理
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Without a drawable neither mode handles touches, and ImageView's default handling
        // applies.
        if (getDrawable() == null) return super.onTouchEvent(event);

        float x = event.getX();
        float y = event.getY();

        // Grid mode uses getActionMasked so the pointer-down and pointer-up steps of a pinch are
        // recognised, and it consumes every event it gets.
        if (gridMode) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // The down point feeds both the 10 dp drag threshold and the tap test on
                    // ACTION_UP.
                    touchDownX = x;
                    touchDownY = y;
                    dragging = false;
                    resizing = false;
                    pinching = false;
                    // The hit circle is 16 dp times 1.5, so 24 dp around the bottom-right corner,
                    // larger than the 8 dp circle drawn there.
                    float hitRadiusGrid = dpToPx(16f);
                    double gridHandleDistance = Math.hypot(x - gridBounds.right, y - gridBounds.bottom);
                    if (gridHandleDistance <= hitRadiusGrid * 1.5f) {
                        resizing = true;
                        resizeStartX = x;
                        resizeStartY = y;
                        // The starting rectangle is copied so MOVE sizes from a fixed origin
                        // instead of compounding changes event by event.
                        resizeStartRect = new RectF(gridBounds);
                        return true;
                    }
                    // Offsets are stored even if the touch starts outside the grid, so a drag from
                    // anywhere moves the grid without a jump.
                    grabOffsetX = x - gridBounds.left;
                    grabOffsetY = y - gridBounds.top;
                    return true;

                case MotionEvent.ACTION_POINTER_DOWN:
                    // x and y here come from the first pointer, so a pinch starts only when that
                    // finger is inside the grid; the base distance is taken at this moment.
                    if (event.getPointerCount() >= 2 && gridBounds.contains(x, y)) {
                        pinching = true;
                        dragging = false;
                        resizing = false;
                        pinchStartDistance = spacing(event);
                        pinchStartRect = new RectF(gridBounds);
                        return true;
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (pinching && event.getPointerCount() >= 2) {
                        float currentDistance = spacing(event);
                        if (pinchStartDistance > 0f) {
                            // Scale is always relative to the start distance and start rectangle:
                            // 200 px growing to 300 px gives 1.5, turning a 400 px grid into 600
                            // px.
                            float scale = currentDistance / pinchStartDistance;
                            // The result is a square of that width kept centred on the start
                            // centre and never below 80 dp, so height follows width.
                            float size = Math.max(dpToPx(80f), pinchStartRect.width() * scale);
                            float cx = pinchStartRect.centerX();
                            float cy = pinchStartRect.centerY();
                            gridBounds.set(cx - size / 2f, cy - size / 2f, cx + size / 2f, cy + size / 2f);
                            invalidate();
                            return true;
                        }
                    } else if (resizing) {
                        // The larger of the two finger offsets drives a square resize anchored at
                        // the top-left; moving 50 px right and 20 px down grows a 400 px grid to
                        // 450 px, with a floor of 100 dp.
                        float moveDistance = Math.max(x - resizeStartX, y - resizeStartY);
                        float newSize = Math.max(dpToPx(100f), resizeStartRect.width() + moveDistance);
                        gridBounds.set(
                                resizeStartRect.left,
                                resizeStartRect.top,
                                resizeStartRect.left + newSize,
                                resizeStartRect.top + newSize);
                        invalidate();
                        return true;
                    } else {
                        float dx = x - touchDownX;
                        float dy = y - touchDownY;
                        // Movement within 10 dp of the down point is ignored, so a tap that
                        // wobbles slightly still toggles a cell.
                        if (!dragging && Math.hypot(dx, dy) > dpToPx(10f)) {
                            dragging = true;
                        }
                        if (dragging) {
                            float newLeft = x - grabOffsetX;
                            float newTop = y - grabOffsetY;
                            // The grid keeps its size and follows the finger using the offset
                            // taken at DOWN.
                            gridBounds.set(newLeft, newTop, newLeft + gridBounds.width(), newTop + gridBounds.height());
                            invalidate();
                            return true;
                        }
                    }
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    if (pinching) {
                        pinching = false;
                        // The remaining finger keeps moving the grid from where it now is, and the
                        // gesture can no longer end as a tap.
                        int remaining = event.getActionIndex() == 0 ? 1 : 0;
                        grabOffsetX = event.getX(remaining) - gridBounds.left;
                        grabOffsetY = event.getY(remaining) - gridBounds.top;
                        dragging = true;
                        return true;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // A handle resize or pinch never counts as a tap, even if the finger barely
                    // moved.
                    if (resizing) {
                        resizing = false;
                        return true;
                    }
                    if (pinching) {
                        pinching = false;
                        return true;
                    }
                    // A tap must end less than 10 dp from the down point and must not have turned
                    // into a drag.
                    if (!dragging && Math.hypot(x - touchDownX, y - touchDownY) < dpToPx(10f)) {
                        int cellIndex;
                        // A zero or negative size is rejected before dividing, so no infinite or
                        // NaN cell index is produced.
                        if (gridMode && !(gridBounds.width() <= 0f) && !(gridBounds.height() <= 0f)) {
                            float cellWidth = gridBounds.width() / GRID_COLS;
                            float cellHeight = gridBounds.height() / GRID_ROWS;
                            // 向下取整，网格外的点得到越界索引
                            int hitCol = (int) Math.floor((x - gridBounds.left) / cellWidth);
                            int hitRow = (int) Math.floor((y - gridBounds.top) / cellHeight);
                            // With grid left 100 and 60 px cells, a tap at x 230 gives
                            // floor(130/60) = 2 for the column; a tap at x 90 gives -1 and is
                            // ignored.
                            if (hitRow >= 0 && hitRow < GRID_ROWS && hitCol >= 0 && hitCol < GRID_COLS) {
                                cellIndex = hitRow * GRID_COLS + hitCol;
                            } else {
                                cellIndex = -1;
                            }
                        } else {
                            cellIndex = -1;
                        }
                        if (cellIndex >= 0) {
                            // row and col are recovered from the flat index, the inverse of
                            // row*5+col.
                            int row = cellIndex / GRID_COLS;
                            int col = cellIndex % GRID_COLS;
                            boolean wasSelected = gridSelected[row][col];
                            gridSelected[row][col] = !wasSelected;
                            // The counter moves by one instead of recounting the array, so it
                            // stays right only while gridSelected changes through this toggle.
                            gridSelectedCount += wasSelected ? -1 : 1;
                            invalidate();
                            if (gridModeListener != null) {
                                // From here the listener always receives true as its second
                                // argument.
                                gridModeListener.updateGridCount(gridSelectedCount, true);
                            }
                        }
                    }
                    // All flags are reset at gesture end so the next DOWN starts from a clean
                    // state.
                    dragging = false;
                    resizing = false;
                    pinching = false;
                    return true;

                default:
                    break;
            }
            // Actions not handled above are still consumed, so grid gestures never reach
            // ImageView.
            return true;
        }

        // ---- 自由模式触摸处理 ----
        // 状态机：ACTION_DOWN → ACTION_MOVE（拖拽/缩放/新建）→ ACTION_UP（确认）
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = x;
                touchDownY = y;
                // These flags are reset for every gesture; the branches below decide which mode
                // this touch enters.
                hasMoved = false;
                resizingFace = false;
                // Order matters: delete button, then resize handle, then dragging the selected
                // face, then starting a new box; the first match returns.
                if (selectedIndex >= 0 && selectedIndex < faceBounds.size()) {
                    RectF selRect = mapToView(faceBounds.get(selectedIndex));
                    float deleteRadius = Math.max(18f, Math.min(selRect.width(), selRect.height()) * 0.15f);
                    float deleteCx = selRect.right - deleteRadius * 0.5f;
                    float deleteCy = selRect.top + deleteRadius * 0.5f;
                    // The hit area is 1.2 times the drawn radius; with the 18 px floor that is
                    // 21.6 px around the button centre.
                    if (Math.hypot(x - deleteCx, y - deleteCy) <= deleteRadius * 1.2f) {
                        // The snapshot is taken before removal so undo can bring the deleted face
                        // back.
                        pushUndo();
                        faceBounds.remove(selectedIndex);
                        // facePositions is shortened only when it has an entry at that index.
                        if (selectedIndex < facePositions.size()) facePositions.remove(selectedIndex);
                        selectedIndex = -1;
                        invalidate();
                        if (boundsListener != null) {
                            boundsListener.onOffsetChanged(faceBounds.size());
                        }
                        return true;
                    }
                }
                if (selectedIndex >= 0 && selectedIndex < faceBounds.size()) {
                    RectF selRect = mapToView(faceBounds.get(selectedIndex));
                    float rotateRadius = Math.max(18f, Math.min(selRect.width(), selRect.height()) * 0.15f);
                    float rcx = selRect.right - rotateRadius * 0.5f;
                    float rcy = selRect.bottom - rotateRadius * 0.5f;
                    // Delete is tested first, so on a face short enough for both circles to
                    // overlap, a touch in the overlap deletes.
                    if (Math.hypot(x - rcx, y - rcy) <= rotateRadius * 1.2f) {
                        pushUndo();
                        resizingFace = true;
                        resizeDownX = x;
                        resizeDownY = y;
                        // The image-space rectangle at DOWN is copied, and MOVE always rebuilds
                        // from it, so resizing does not drift.
                        resizeStartFaceRect = new RectF(faceBounds.get(selectedIndex));
                        pendingRect = null;
                        return true;
                    }
                }
                int onFace = faceIndexAt(x, y);
                // Only the already selected face can be dragged; touching another face starts a
                // new box instead, and that face becomes selected on UP if the finger did not
                // move.
                if (onFace >= 0 && onFace == selectedIndex) {
                    pushUndo();
                    float[] pImgCheck = mapToImage(x, y);
                    dragFaceIndex = onFace;
                    // The offset is in image pixels because MOVE places the face in image space.
                    dragOffsetX = pImgCheck[0] - faceBounds.get(onFace).left;
                    dragOffsetY = pImgCheck[1] - faceBounds.get(onFace).top;
                    pendingRect = null;
                    return true;
                }
                dragFaceIndex = -1;
                resizingFace = false;
                newRectStartX = x;
                newRectStartY = y;
                // Starts as a zero-size box at the down point; it grows only once MOVE reports
                // motion.
                pendingRect = new RectF(x, y, x, y);
                return true;

            case MotionEvent.ACTION_MOVE:
                if (resizingFace) {
                    float[] curImg = mapToImage(x, y);
                    // The delta is measured in image pixels so the face edge tracks the finger on
                    // screen whatever the display scale.
                    float[] startImg = mapToImage(resizeDownX, resizeDownY);
                    float dx = curImg[0] - startImg[0];
                    float dy = curImg[1] - startImg[1];
                    // Only right and bottom move, each kept at least 20 image px past left and
                    // top, so dragging up-left past the corner stops at a 20 px face.
                    float newRight = Math.max(resizeStartFaceRect.left + 20f, resizeStartFaceRect.right + dx);
                    float newBottom = Math.max(resizeStartFaceRect.top + 20f, resizeStartFaceRect.bottom + dy);
                    faceBounds.set(selectedIndex, new RectF(resizeStartFaceRect.left, resizeStartFaceRect.top, newRight, newBottom));
                    invalidate();
                    return true;
                }
                if (dragFaceIndex >= 0) {
                    hasMoved = true;
                    float[] curImg = mapToImage(x, y);
                    RectF current = faceBounds.get(dragFaceIndex);
                    float newLeft = curImg[0] - dragOffsetX;
                    float newTop = curImg[1] - dragOffsetY;
                    // Width and height are taken from the current rectangle, so only the position
                    // changes.
                    faceBounds.set(dragFaceIndex, new RectF(newLeft, newTop, newLeft + current.width(), newTop + current.height()));
                    invalidate();
                    return true;
                }
                if (pendingRect != null) {
                    // Any nonzero offset counts as movement, with no slop, so only a perfectly
                    // still touch remains a tap.
                    if ((x - touchDownX) != 0 || (y - touchDownY) != 0) {
                        hasMoved = true;
                    }
                    if (hasMoved) {
                        // min and max normalise the box, so dragging up or left from the start
                        // still gives left < right and top < bottom.
                        pendingRect.set(Math.min(newRectStartX, x), Math.min(newRectStartY, y),
                                Math.max(newRectStartX, x), Math.max(newRectStartY, y));
                        invalidate();
                    }
                }
                return true;

            case MotionEvent.ACTION_UP:
                if (resizingFace) {
                // UP after a resize keeps the selection and reports the face count, which is
                // unchanged, as the change notice.
                resizingFace = false;
                if (boundsListener != null) boundsListener.onOffsetChanged(faceBounds.size());
                    invalidate();
                    return true;
                }
                // A touch down and up on the selected face without movement also ends here, so it
                // keeps the face selected.
                if (dragFaceIndex >= 0) {
                    if (boundsListener != null) boundsListener.onOffsetChanged(faceBounds.size());
                    dragFaceIndex = -1;
                    invalidate();
                    return true;
                }
                if (hasMoved && pendingRect != null) {
                    // Boxes of 20 view px or less on either side are dropped without changing
                    // selection or the undo stacks.
                    if (pendingRect.width() > 20 && pendingRect.height() > 20) {
                        pushUndo();
                        // Only two corners are mapped; with the scale and translation matrix the
                        // result is still an axis-aligned rectangle in image pixels.
                        float[] tl = mapToImage(pendingRect.left, pendingRect.top);
                        float[] br = mapToImage(pendingRect.right, pendingRect.bottom);
                        faceBounds.add(new RectF(tl[0], tl[1], br[0], br[1]));
                        // An empty position string keeps facePositions the same length as
                        // faceBounds.
                        facePositions.add("");
                        // The new face becomes selected so its delete and resize controls appear
                        // at once.
                        selectedIndex = faceBounds.size() - 1;
                        invalidate();
                        if (boundsListener != null) boundsListener.onOffsetChanged(faceBounds.size());
                    }
                    pendingRect = null;
                    invalidate();
                    return true;
                }
                pendingRect = null;
                // Reached on a tap that did not start on the selected face: tapping a face selects
                // it and tapping empty space clears the selection.
                int hit = faceIndexAt(x, y);
                if (hit >= 0) {
                    selectedIndex = (hit == selectedIndex) ? -1 : hit;
                } else {
                    selectedIndex = -1;
                }
                invalidate();
                return true;

            case MotionEvent.ACTION_CANCEL:
                // Only gesture state is cleared; faceBounds keeps what the last MOVE wrote, and
                // any undo entry pushed at DOWN remains.
                pendingRect = null;
                dragFaceIndex = -1;
                resizingFace = false;
                hasMoved = false;
                invalidate();
                return true;

            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * 设置面边框列表
     *
     * <p>清空现有数据（含撤销栈）后重新填充。
     *
     * <p>注意：此方法不触发 {@link OnFaceCountChangedListener} 回调。
     *
     * @param bounds 新的面边框列表（{@code null} 清空所有）
     */
    public void setFaceBounds(List<RectF> bounds) {
        // Undo history is cleared with the faces, so undo cannot return to faces from before this
        // call.
        faceBounds.clear();
        facePositions.clear();
        undoBoundsStack.clear();
        undoPositionsStack.clear();
        if (bounds != null) {
            // The given RectF objects are added as they are, not copied, and each gets an empty
            // position string.
            faceBounds.addAll(bounds);
            for (int i = 0; i < bounds.size(); i++) {
                facePositions.add("");
            }
        }
        selectedIndex = -1;
        invalidate();
    }

    /**
     * 获取当前面边框列表
     *
     * @return 面边框列表的副本（不会影响内部数据）
     */
    public List<RectF> getFaceBounds() { return new ArrayList<>(faceBounds); }

    /**
     * 获取面边框数量
     *
     * @return 面数量
     */
    public int getFaceCount() { return faceBounds.size(); }

    /**
     * 获取面位置列表
     *
     * @return 面位置字符串列表的副本
     */
    public List<String> getFacePositions() { return new ArrayList<>(facePositions); }

    /**
     * 获取网格模式下选中的单元格边框列表
     *
     * <p>网格模式下 gridSelected[row][col] 存储选中状态，
     * 0-indexed: row 0-4, col 0-4。
     * 返回的边框为图片坐标系的矩形。
     *
     * @return 选中格子的边框列表（图片坐标系）
     */
    public List<RectF> getGridSelectedBounds() {
        List<RectF> result = new ArrayList<>();
        // Outside grid mode an empty list is returned even if cells are still marked.
        if (!gridMode) return result;
        float cellWidth = gridBounds.width() / GRID_COLS;
        float cellHeight = gridBounds.height() / GRID_ROWS;
        for (int r = 0; r < GRID_ROWS; r++) {
            for (int c = 0; c < GRID_COLS; c++) {
                if (gridSelected[r][c]) {
                    // Cells are built in view coordinates from gridBounds and then converted
                    // corner by corner: row 1, col 2 of a 300 px grid at (100,100) spans view x
                    // 220 to 280 and y 160 to 220 before mapping.
                    float left = gridBounds.left + c * cellWidth;
                    float top = gridBounds.top + r * cellHeight;
                    RectF cellRect = new RectF(left, top, left + cellWidth, top + cellHeight);
                    float[] tl = mapToImage(cellRect.left, cellRect.top);
                    float[] br = mapToImage(cellRect.right, cellRect.bottom);
                    // Results come out in row-major order, the same order as the cell numbers
                    // drawn on screen.
                    result.add(new RectF(tl[0], tl[1], br[0], br[1]));
                }
            }
        }
        return result;
    }

    /**
     * 获取网格模式下选中的格子数量
     *
     * <p>统计 gridSelected 中为 true 的数量。
     *
     * @return 选中格子数量
     */
    public int getGridSelectedCount() { return gridSelectedCount; }

    // ========== 回调监听器接口 ==========

    /**
     * 设置面数量变化监听器
     *
     * @param listener 监听器
     */
    public void setOnFaceCountChangedListener(OnFaceCountChangedListener listener) {
        // Replaces any previous listener; null stops notifications because every call site checks
        // for null.
        this.boundsListener = listener;
    }

    /**
     * 设置网格模式监听器
     *
     * @param listener 监听器
     */
    public void setOnGridModeListener(OnGridModeListener listener) {
        // Replaces any previous listener; every call site checks for null before calling it.
        this.gridModeListener = listener;
    }

    /**
     * 设置面边框选中监听器（不保存监听器）
     *
     * @param listener 监听器
     */
    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
    }

    /**
     * 面数量变化监听接口
     *
     * <p>当面边框列表发生增删或位置/大小变化时回调。
     */
    public interface OnFaceCountChangedListener {
        /**
         * count is faceBounds.size() after the change; it is also sent after moves and resizes,
         * where the count stays the same.
         */
        void onOffsetChanged(int count);
    }

    /**
     * 选中状态变化监听接口（当前未被调用）
     */
    public interface OnSelectionChangedListener {
    }

    /**
     * 网格模式监听接口
     *
     * <p>网格格子选中状态切换时回调。
     */
    public interface OnGridModeListener {
        /**
         * From the tap handler, count is gridSelectedCount after the toggle and gridMode is always
         * true.
         */
        void updateGridCount(int count, boolean gridMode);
    }
}
