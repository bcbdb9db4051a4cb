package com.welsarex.miu.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.welsarex.miu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 套索：圈选笔迹和图片，拖动移动、拖角缩放、拖顶部手柄旋转，顶部选项条可复制或删除。
 * 变换进行中被选项目以副本（snapshot）绘制，抬手时 commitTransform 用副本替换原项目。
 */
public final class LassoController {

    /** 提供项目列表的画布 */
    public interface Host {
        List<Object> getItems();
    }

    public static final int EDIT_NONE = 0;
    public static final int EDIT_LASSO = 1;
    public static final int EDIT_MOVE = 2;
    public static final int EDIT_SCALE = 3;
    public static final int EDIT_ROTATE = 4;

    public final BrowserDrawingView drawingView;
    public final Path selectionPath = new Path();
    public final RectF selectionBounds = new RectF();
    public final ArrayList selectedIndices = new ArrayList();
    public final HashMap<Integer, Object> snapshots = new HashMap<>();
    public final HashMap<Integer, Matrix> baseMatrices = new HashMap<>();
    public final Matrix transform = new Matrix();
    public final ArrayList<PointF> handlePoints = new ArrayList<>();
    public final RectF topLeftHandleRect = new RectF();
    public final RectF topRightHandleRect = new RectF();
    public final RectF bottomLeftHandleRect = new RectF();
    public final RectF bottomRightHandleRect = new RectF();
    public final RectF extraHandleRect = new RectF();
    public Drawable topLeftHandleIcon;
    public Drawable topRightHandleIcon;
    public Drawable bottomLeftHandleIcon;
    public Drawable bottomRightHandleIcon;
    public Drawable extraHandleIcon;
    public boolean extraHandleVisible = true;
    public float handleRadius = 7.0F;
    public final RectF topOptionsRect = new RectF();
    public final RectF[] topOptionRects = {new RectF(), new RectF()};
    public final String[] topOptionLabels;
    public boolean topOptionsEnabled = true;
    public float topOptionsOffsetDp = 12.0F;
    public float topOptionsBaseOffsetDp = 12.0F;
    public int pressedOptionIndex = -1;
    public boolean lassoDrawing;
    public boolean rotating;
    public float rotationAngle;
    public float rotationIncrement = 0.1F;
    public float animatedOffset;
    public int uiColor = 0xFF1A6BF0;
    public int editMode = EDIT_NONE;
    public float downX;
    public float downY;
    public float startAngle;
    public float startDistance;

    public final Paint lassoPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint selectionBoundsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint handleOutlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint accentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint angleTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint angleBadgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint topOptionsFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint topOptionsBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint topOptionsTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint topOptionHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LassoController(BrowserDrawingView view) {
        this.drawingView = view;
        float d = view.getResources().getDisplayMetrics().density;
        this.lassoPathPaint.setStyle(Paint.Style.STROKE);
        this.lassoPathPaint.setStrokeWidth(2.0F * d);
        this.lassoPathPaint.setColor(this.uiColor);
        this.selectionBoundsPaint.setStyle(Paint.Style.STROKE);
        this.selectionBoundsPaint.setStrokeWidth(1.5F * d);
        this.selectionBoundsPaint.setColor(this.uiColor);
        this.handlePaint.setColor(this.uiColor);
        this.handleOutlinePaint.setStyle(Paint.Style.STROKE);
        this.handleOutlinePaint.setColor(Color.WHITE);
        this.accentPaint.setColor(this.uiColor);
        this.angleTextPaint.setColor(Color.WHITE);
        this.angleTextPaint.setTextAlign(Paint.Align.CENTER);
        this.angleBadgePaint.setColor(0xCC1F2937);
        this.topOptionsFillPaint.setColor(0xF2FFFFFF);
        this.topOptionsBorderPaint.setStyle(Paint.Style.STROKE);
        this.topOptionsBorderPaint.setColor(0x33000000);
        this.topOptionsTextPaint.setColor(0xFF1F2937);
        this.topOptionsTextPaint.setTextAlign(Paint.Align.CENTER);
        this.topOptionsTextPaint.setTextSize(14.0F * d);
        this.topOptionHighlightPaint.setColor(Color.argb(48, Color.red(this.uiColor), Color.green(this.uiColor), Color.blue(this.uiColor)));
        this.topOptionLabels = new String[]{view.getContext().getString(R.string.lasso_menu_copy), view.getContext().getString(R.string.lasso_menu_remove)};
    }

    public static void applyIconTint(Drawable icon) {
        if (icon != null) {
            icon.invalidateSelf();
        }
    }

    public final void drawHandleIcon(Canvas canvas, Drawable icon, RectF rect) {
        if (icon == null || rect.isEmpty()) {
            return;
        }
        icon.setBounds((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
        icon.draw(canvas);
    }

    public final boolean hasSelection() {
        return !this.selectedIndices.isEmpty();
    }

    public final Object findSnapshot(int index) {
        return this.snapshots.get(Integer.valueOf(index));
    }

    public final void clearSelection() {
        this.selectedIndices.clear();
        this.snapshots.clear();
        this.baseMatrices.clear();
        this.selectionBounds.setEmpty();
        this.handlePoints.clear();
        this.topOptionsRect.setEmpty();
        this.rotating = false;
    }

    /** 结束编辑：提交进行中的变换并取消选择 */
    public final void cancelEdit() {
        commitTransform();
        clearSelection();
        this.selectionPath.reset();
        this.lassoDrawing = false;
        this.editMode = EDIT_NONE;
        this.drawingView.invalidate();
    }

    public final void notifyListener() {
        this.drawingView.invalidate();
    }

    /** 项目在画布坐标中的外接矩形（含项目自身的矩阵） */
    public static RectF itemBounds(Object item) {
        RectF r = new RectF();
        if (item instanceof BrowserDrawingView.Stroke) {
            BrowserDrawingView.Stroke s = (BrowserDrawingView.Stroke) item;
            boolean first = true;
            for (StrokeEngine.Sample p : s.samples) {
                if (first) {
                    r.set(p.x, p.y, p.x, p.y);
                    first = false;
                } else {
                    r.union(p.x, p.y);
                }
            }
            if (first) {
                s.pathBuilder.path.computeBounds(r, true);
            }
            r.inset(-s.width / 2.0F, -s.width / 2.0F);
        } else if (item instanceof BrowserDrawingView.ShapeMark) {
            BrowserDrawingView.ShapeMark m = (BrowserDrawingView.ShapeMark) item;
            r.set(Math.min(m.startX, m.endX), Math.min(m.startY, m.endY), Math.max(m.startX, m.endX), Math.max(m.startY, m.endY));
            r.inset(-m.width / 2.0F, -m.width / 2.0F);
        } else if (item instanceof BrowserDrawingView.ImageMark) {
            BrowserDrawingView.ImageMark m = (BrowserDrawingView.ImageMark) item;
            r.set(m.left, m.top, m.left + m.right, m.top + m.bottom);
        }
        Matrix matrix = BrowserDrawingView.getItemMatrix(item);
        if (matrix != null && !matrix.isIdentity()) {
            matrix.mapRect(r);
        }
        return r;
    }

    /** 由选中项目（或其副本）重新计算外框、手柄和选项条 */
    public final void updateHandles() {
        this.selectionBounds.setEmpty();
        this.handlePoints.clear();
        List<Object> items = this.drawingView.getItems();
        for (Object o : this.selectedIndices) {
            int idx = (Integer) o;
            if (idx < 0 || idx >= items.size()) {
                continue;
            }
            Object snap = findSnapshot(idx);
            RectF r = itemBounds(snap != null ? snap : items.get(idx));
            if (this.selectionBounds.isEmpty()) {
                this.selectionBounds.set(r);
            } else {
                this.selectionBounds.union(r);
            }
        }
        if (this.selectionBounds.isEmpty()) {
            return;
        }
        RectF b = this.selectionBounds;
        float h = this.drawingView.toCanvasUnits(14.0F * this.drawingView.getResources().getDisplayMetrics().density);
        this.topLeftHandleRect.set(b.left - h, b.top - h, b.left + h, b.top + h);
        this.topRightHandleRect.set(b.right - h, b.top - h, b.right + h, b.top + h);
        this.bottomLeftHandleRect.set(b.left - h, b.bottom - h, b.left + h, b.bottom + h);
        this.bottomRightHandleRect.set(b.right - h, b.bottom - h, b.right + h, b.bottom + h);
        this.extraHandleRect.set(b.centerX() - h, b.top - 4 * h, b.centerX() + h, b.top - 2 * h);
        this.handlePoints.add(new PointF(b.left, b.top));
        this.handlePoints.add(new PointF(b.right, b.top));
        this.handlePoints.add(new PointF(b.left, b.bottom));
        this.handlePoints.add(new PointF(b.right, b.bottom));
        this.handlePoints.add(new PointF(b.centerX(), b.top - 3 * h));
        layoutTopOptions();
    }

    /** 选项条放在选区下方，两个选项各占一半 */
    public final void layoutTopOptions() {
        this.topOptionsRect.setEmpty();
        for (RectF r : this.topOptionRects) {
            r.setEmpty();
        }
        if (!this.topOptionsEnabled || this.selectionBounds.isEmpty()) {
            return;
        }
        float w = this.drawingView.toDensityPx(128.0F);
        float h = this.drawingView.toDensityPx(36.0F);
        float cx = this.selectionBounds.centerX();
        float top = this.selectionBounds.bottom + this.drawingView.toDensityPx(this.topOptionsBaseOffsetDp);
        this.topOptionsRect.set(cx - w / 2.0F, top, cx + w / 2.0F, top + h);
        this.topOptionRects[0].set(this.topOptionsRect.left, top, cx, top + h);
        this.topOptionRects[1].set(cx, top, this.topOptionsRect.right, top + h);
    }

    private void beginTransform(int mode, float x, float y) {
        this.editMode = mode;
        this.downX = x;
        this.downY = y;
        this.transform.reset();
        this.snapshots.clear();
        this.baseMatrices.clear();
        List<Object> items = this.drawingView.getItems();
        for (Object o : this.selectedIndices) {
            int idx = (Integer) o;
            if (idx >= 0 && idx < items.size()) {
                Object copy = this.drawingView.copyItem(items.get(idx));
                Matrix m = BrowserDrawingView.getItemMatrix(copy);
                if (copy != null && m != null) {
                    this.snapshots.put(Integer.valueOf(idx), copy);
                    this.baseMatrices.put(Integer.valueOf(idx), new Matrix(m));
                }
            }
        }
        float cx = this.selectionBounds.centerX();
        float cy = this.selectionBounds.centerY();
        this.startAngle = (float) Math.atan2(y - cy, x - cx);
        this.startDistance = Math.max(1.0F, (float) Math.hypot(x - cx, y - cy));
        this.rotating = mode == EDIT_ROTATE;
        this.rotationAngle = 0.0F;
    }

    private void applyTransform() {
        for (Integer idx : this.snapshots.keySet()) {
            Matrix m = BrowserDrawingView.getItemMatrix(this.snapshots.get(idx));
            m.set(this.baseMatrices.get(idx));
            m.postConcat(this.transform);
        }
    }

    /** 用变换后的副本替换原项目；变换前先记一步撤销 */
    public final void commitTransform() {
        if (this.snapshots.isEmpty()) {
            return;
        }
        List<Object> items = this.drawingView.getItems();
        if (!this.transform.isIdentity()) {
            this.drawingView.pushUndo();
            for (Integer idx : this.snapshots.keySet()) {
                if (idx < items.size()) {
                    items.set(idx, this.snapshots.get(idx));
                }
            }
        }
        this.snapshots.clear();
        this.baseMatrices.clear();
        this.transform.reset();
        this.rotating = false;
    }

    /** 选中中心落在套索区域内的项目 */
    private void selectInsidePath() {
        clearSelection();
        RectF pathBounds = new RectF();
        this.selectionPath.computeBounds(pathBounds, true);
        Region clip = new Region((int) Math.floor(pathBounds.left), (int) Math.floor(pathBounds.top), (int) Math.ceil(pathBounds.right) + 1, (int) Math.ceil(pathBounds.bottom) + 1);
        Region region = new Region();
        region.setPath(this.selectionPath, clip);
        List<Object> items = this.drawingView.getItems();
        for (int i = 0; i < items.size(); i++) {
            RectF r = itemBounds(items.get(i));
            if (!r.isEmpty() && region.contains((int) r.centerX(), (int) r.centerY())) {
                this.selectedIndices.add(Integer.valueOf(i));
            }
        }
        updateHandles();
    }

    private void runOption(int option) {
        List<Object> items = this.drawingView.getItems();
        this.drawingView.pushUndo();
        if (option == 0) {
            // 复制：副本向右下偏移 16dp，并选中副本
            float offset = this.drawingView.toDensityPx(16.0F);
            ArrayList copies = new ArrayList();
            for (Object o : this.selectedIndices) {
                int idx = (Integer) o;
                Object copy = idx < items.size() ? this.drawingView.copyItem(items.get(idx)) : null;
                if (copy != null) {
                    BrowserDrawingView.getItemMatrix(copy).postTranslate(offset, offset);
                    items.add(copy);
                    copies.add(Integer.valueOf(items.size() - 1));
                }
            }
            clearSelection();
            this.selectedIndices.addAll(copies);
            updateHandles();
        } else {
            ArrayList<Integer> sorted = new ArrayList<>();
            for (Object o : this.selectedIndices) {
                sorted.add((Integer) o);
            }
            java.util.Collections.sort(sorted, java.util.Collections.reverseOrder());
            for (int idx : sorted) {
                if (idx < items.size()) {
                    items.remove(idx);
                }
            }
            clearSelection();
        }
        this.drawingView.invalidate();
    }

    /** x、y 为画布坐标 */
    public final boolean handleTouchEvent(MotionEvent event, float x, float y) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.pressedOptionIndex = -1;
                if (hasSelection()) {
                    for (int i = 0; i < this.topOptionRects.length; i++) {
                        if (this.topOptionsEnabled && this.topOptionRects[i].contains(x, y)) {
                            this.pressedOptionIndex = i;
                            this.drawingView.invalidate();
                            return true;
                        }
                    }
                    if (this.extraHandleVisible && this.extraHandleRect.contains(x, y)) {
                        beginTransform(EDIT_ROTATE, x, y);
                        return true;
                    }
                    if (this.bottomRightHandleRect.contains(x, y) || this.topLeftHandleRect.contains(x, y)
                            || this.topRightHandleRect.contains(x, y) || this.bottomLeftHandleRect.contains(x, y)) {
                        beginTransform(EDIT_SCALE, x, y);
                        return true;
                    }
                    if (this.selectionBounds.contains(x, y)) {
                        beginTransform(EDIT_MOVE, x, y);
                        return true;
                    }
                    cancelEdit();
                }
                this.editMode = EDIT_LASSO;
                this.lassoDrawing = true;
                this.selectionPath.reset();
                this.selectionPath.moveTo(x, y);
                this.drawingView.invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (this.editMode == EDIT_LASSO) {
                    this.selectionPath.lineTo(x, y);
                } else if (this.editMode == EDIT_MOVE) {
                    this.transform.setTranslate(x - this.downX, y - this.downY);
                    applyTransform();
                    updateHandles();
                } else if (this.editMode == EDIT_SCALE) {
                    float cx = this.selectionBounds.centerX();
                    float cy = this.selectionBounds.centerY();
                    float scale = Math.max(0.1F, (float) Math.hypot(x - cx, y - cy) / this.startDistance);
                    this.transform.setScale(scale, scale, cx, cy);
                    applyTransform();
                } else if (this.editMode == EDIT_ROTATE) {
                    float cx = this.selectionBounds.centerX();
                    float cy = this.selectionBounds.centerY();
                    float angle = (float) Math.atan2(y - cy, x - cx) - this.startAngle;
                    // 按 rotationIncrement 取整，便于转到整角度
                    this.rotationAngle = Math.round(angle / this.rotationIncrement) * this.rotationIncrement;
                    this.transform.setRotate((float) Math.toDegrees(this.rotationAngle), cx, cy);
                    applyTransform();
                }
                this.drawingView.invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (this.pressedOptionIndex >= 0) {
                    int option = this.pressedOptionIndex;
                    this.pressedOptionIndex = -1;
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && this.topOptionRects[option].contains(x, y)) {
                        runOption(option);
                    }
                } else if (this.editMode == EDIT_LASSO) {
                    this.selectionPath.close();
                    this.lassoDrawing = false;
                    selectInsidePath();
                    this.selectionPath.reset();
                } else if (this.editMode != EDIT_NONE) {
                    commitTransform();
                    updateHandles();
                }
                this.editMode = EDIT_NONE;
                notifyListener();
                return true;
            default:
                return true;
        }
    }
}
