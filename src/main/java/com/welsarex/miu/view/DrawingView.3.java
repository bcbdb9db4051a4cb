package com.welsarex.miu.view;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import com.welsarex.miu.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Canvas view that keeps two kinds of strokes: Path/Paint pairs in the parallel lists paths and
 * paints, and point-by-point strokes in pressurePaths. The static brush settings below are shared
 * by every instance.
 */
public class DrawingView extends View {
    private static final int MODE_ERASING = 0;
    private static final int MODE_BP = 1;
    private static final int MODE_FP = 2;
    private static final int MODE_LASER_BRUSH = 3;
    private static final int MODE_LINE = 4;
    private static final int MODE_SHAPE = 5;

    /**
     * Values match the MODE_ constants; the default 1 is MODE_BP. The colors are ARGB ints:
     * -16777216 is 0xFF000000 (opaque black) and -65536 is 0xFFFF0000 (opaque red).
     */
    public static int currentDrawingMode = 1;
    public static float bpAlpha = 1.0F;
    public static int bpColor = -16777216;
    public static float bpWidth = 5.0F;
    public static float fpAlpha = 1.0F;
    public static int fpColor = -16777216;
    public static float fpWidth = 15.0F;
    public static float lineAlpha = 1.0F;
    public static int lineColor = -16777216;
    public static float lineWidth = 5.0F;
    public static float lsAlpha = 1.0F;
    public static int lsColor = -65536;
    public static float lsWidth = 30.0F;
    public static float shapeAlpha = 1.0F;
    public static int shapeColor = -16777216;
    public static float shapeWidth = 5.0F;

    public float lastX;
    public float lastY;
    public float lineStartX;
    public float lineStartY;
    public PressurePath currentPath;
    public float rotationAngle;
    public float dragStartX;
    public View floatingView;
    public float brushSizeMin;
    public WindowManager.LayoutParams eraserLayoutParams;
    public float cursorX;
    public float brushScaleMin;
    public WindowManager windowManager;
    public final ArrayList pressurePaths = new ArrayList<>();
    public int eraserOffsetTop = 0;
    public int eraserOffsetRight = 0;
    public int colorIndex = 0;
    public int laserMode = 0;
    public float defaultAlpha = 1.0F;
    public float eraserSize = 50.0F;
    public final float eraserAlpha;
    public int activeCubeIndex;
    public boolean isLassoDragging;
    public boolean dirty;
    public boolean isRotating;
    public boolean erasing;
    public boolean interrupted;
    public boolean flipped;
    public float touchX;
    public float touchY;
    public final Path clipPath;
    public final RectF clipRect;
    public final RectF selectionRect;
    public final RectF handleRect;
    public final RectF scaleRect;
    public final RectF rotateRect;
    public final RectF deleteRect;
    public final RectF copyRect;
    public final RectF colorRect;
    public final ArrayList selectedPaths;
    public final ArrayList selectedPressurePaths;
    public final ArrayList paths;
    public final ArrayList paints;
    public Path currentPath2;
    public int defaultColor;
    public float defaultWidth;
    public float anchorX;
    public float anchorY;
    public final ArrayList laserPaths;
    public float laserAlpha;
    public boolean animating;
    public final Handler handler;
    public boolean bitmapReady;
    public final ArrayList drawOperations;
    public final HashMap cubePaths;
    public int secondPointerId;
    public int pointerCount;
    public boolean movePreview;
    public float zoomScale;
    public float dragThreshold;
    public PaintParams paintParams;
    public final Paint backgroundPaint;
    public final Paint labelPaint;
    public final Paint clearPaint;
    public final Drawable deleteIcon;
    public final Drawable rotateIcon;
    public final Path geoPath;
    public final Path previewPath;

    /**
     * Brush settings captured when a stroke starts, so later edits to the statics do not affect a
     * stroke already in progress.
     */
    public static class PaintParams {
        public Paint.Cap cap;
        public int color;
        public Paint.Join join;
        public Paint.Style style;
        public float width;
        public float alpha;
        public Xfermode xfermode;

        public PaintParams(float w, float a, int c) {
            color = c;
            width = w;
            alpha = a;
            style = Paint.Style.STROKE;
            cap = Paint.Cap.ROUND;
            join = Paint.Join.ROUND;
            xfermode = null;
        }

        public final Paint createPaint() {
            // Flag 1 is Paint.ANTI_ALIAS_FLAG.
            Paint p = new Paint(1);
            p.setColor(color);
            p.setStrokeWidth(width);
            // This must come after setColor, because setColor also replaces the alpha with the
            // color's own. The float is truncated, so 0.5 gives 127, not 128.
            p.setAlpha((int) (alpha * 255.0f));
            p.setStyle(style);
            p.setStrokeCap(cap);
            p.setStrokeJoin(join);
            // When null, the Paint keeps its default source-over blending.
            if (xfermode != null) {
                p.setXfermode(xfermode);
            }
            return p;
        }
    }

    /**
     * One stroke of PressurePoint entries with its own width, alpha and color.
     */
    public static class PressurePath {
        public final ArrayList points = new ArrayList<>();
        public int color;
        public float width;
        public float alpha;

        public PressurePath(float width, float alpha, int color) {
            this.color = color;
            this.width = width;
            this.alpha = alpha;
        }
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
     * Scales all content about (focusX, focusY). zoomScale is clamped to [0.5, 3]: 2.5 * 1.5 =
     * 3.75 is stored as 3.0. The matrix, however, always uses the scale that was passed in.
     */
    public final void zoom(float scale, float focusX, float focusY) {
        // 缩放比例限制在 0.5 到 3 之间
        zoomScale = Math.max(0.5f, Math.min(zoomScale * scale, 3.0f));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale, focusX, focusY);
        for (Path path : (ArrayList<Path>) paths) {
            path.transform(matrix);
        }
        if (currentPath2 != null && !currentPath2.isEmpty()) {
            currentPath2.transform(matrix);
        }
        if (!clipPath.isEmpty()) {
            clipPath.transform(matrix);
            updateClipRegion();
        }
        // Only non-empty rects are mapped, so rects that are still unset stay empty instead of
        // moving relative to the focus point.
        for (RectF rect : new RectF[]{clipRect, selectionRect, handleRect, scaleRect,
                rotateRect, deleteRect, copyRect, colorRect}) {
            if (!rect.isEmpty()) {
                // Mapping two corners is enough because a pure scale keeps rects axis-aligned.
                // With scale 2 about (0,0), (10,10,20,20) becomes (20,20,40,40).
                float[] corners = {rect.left, rect.top, rect.right, rect.bottom};
                matrix.mapPoints(corners);
                rect.set(corners[0], corners[1], corners[2], corners[3]);
            }
        }
        // -1 表示锚点未设置
        if (anchorX != -1.0f && anchorY != -1.0f) {
            // anchorX/anchorY use -1 to mean unset, so an unset anchor is left unmapped.
            float[] anchor = {anchorX, anchorY};
            matrix.mapPoints(anchor);
            anchorX = anchor[0];
            anchorY = anchor[1];
        }
        for (Path path : (ArrayList<Path>) laserPaths) {
            path.transform(matrix);
        }
        // Stroke widths scale with the geometry so lines keep their thickness relative to the
        // zoomed content.
        for (Paint paint : (ArrayList<Paint>) paints) {
            paint.setStrokeWidth(paint.getStrokeWidth() * scale);
        }
        // Scales the width of the stroke in progress as well, so it matches strokes already drawn.
        if (paintParams != null) {
            paintParams.width *= scale;
        }
        redrawAllPaths();
        invalidate();
    }

    /**
     * 在指定位置显示橡皮膜识别气泡
     */
    public final void showEraserBall(float screenX, float screenY) {
        // An overlay window needs the draw-over-other-apps permission. Without it the method
        // returns before any window call that would fail.
        Log.d("EraserBall", "尝试显示橡皮圈，坐标: x=" + screenX + ", y=" + screenY);

        // 检查悬浮窗权限
        if (!android.provider.Settings.canDrawOverlays(getContext())) {
            Log.w("EraserBall", "没有悬浮窗权限，无法显示橡皮圈");
            return;
        }

        // 初始化floatingView
        if (floatingView == null) {
            // The WindowManager and the bubble view are created on the first call and reused
            // afterwards.
            if (windowManager == null) {
                windowManager = (WindowManager) getContext().getSystemService(getContext().WINDOW_SERVICE);
            }

            floatingView = new View(getContext());
            floatingView.setBackgroundResource(R.drawable.ic_eraser_ball);
            floatingView.setPadding(0, 0, 0, 0);

            // 创建悬浮窗参数
            eraserLayoutParams = new WindowManager.LayoutParams(
                    (int) dragThreshold,
                    (int) dragThreshold,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    PixelFormat.TRANSLUCENT);

            eraserLayoutParams.x = 0;
            eraserLayoutParams.y = 0;
            Log.d("EraserBall", "初始化橡皮擦悬浮球");
        }
        logViewGeometry();

        try {
            // 设置橡皮膜大小
            dragThreshold = eraserSize;
            // The size set at construction is replaced here, so a change to eraserSize takes
            // effect on every call.
            eraserLayoutParams.height = eraserLayoutParams.width = (int) dragThreshold;
            // Offsets are reread on each call, so a saved change applies at the next show.
            SharedPreferences sprf = getContext().getSharedPreferences("AppSettings", 0);
            eraserOffsetTop = sprf.getInt("eraser_offset_top", 0);
            eraserOffsetRight = sprf.getInt("eraser_offset_right", 0);
            // On phones this cancels the status-bar term in y; on tablets half the status bar is
            // still subtracted. With a 60 px bar: phone -30 + 30 = 0, tablet -30.
            int appBarHeight = !isTablet() ? getStatusBarHeight() : 0;
            // With no gravity set, window x/y are offsets from the screen centre. Subtracting half
            // the view width converts view coordinates, assuming the view spans the screen: width
            // 1080, screenX 540, offset 0 gives x = 0, which is centred.
            eraserLayoutParams.x = (int) (screenX - getWidth() / 2 + eraserOffsetRight );
            eraserLayoutParams.y = (int) (screenY - getHeight() / 2 - getStatusBarHeight() / 2
                    + appBarHeight / 2 - eraserOffsetTop);

            Log.d("EraserBall", "橡皮擦大小: " + dragThreshold + "px");
            Log.d("EraserBall", "悬浮球Window坐标: x=" + eraserLayoutParams.x + ", y=" + eraserLayoutParams.y);

            // 检查view是否已经被添加
            if (floatingView.getParent() == null) {
                // addView must run only once per view, since adding an attached view again throws.
                // After that, only the layout is updated.
                windowManager.addView(floatingView, eraserLayoutParams);
                Log.d("EraserBall", "悬浮球已添加到 WindowManager");
            } else {
                windowManager.updateViewLayout(floatingView, eraserLayoutParams);
                Log.d("EraserBall", "悬浮球布局已更新");
            }
        } catch (Exception e) {
            // Failures are logged and not rethrown, so a touch handler calling this keeps running.
            Log.e("EraserBall", "显示橡皮擦悬浮球失败", e);
        }
    }

    /**
     * Starts a new Path at (x, y) and picks brush settings from currentDrawingMode. Any unknown
     * mode uses the default* fields.
     */
    public final void startStroke(float x, float y) {
        currentPath2 = new Path();
        currentPath2.moveTo(x, y);

        switch (currentDrawingMode) {
            case MODE_ERASING:
                // The CLEAR mode wipes pixels under the stroke, so the color passed here has no
                // visible effect.
                paintParams = new PaintParams(eraserSize, eraserAlpha, Color.BLACK);
                paintParams.xfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
                break;
            case MODE_BP:
                paintParams = new PaintParams(bpWidth * 1.0f, bpAlpha, bpColor);
                break;
            case MODE_FP:
                paintParams = new PaintParams(fpWidth * 1.0f, fpAlpha, fpColor);
                break;
            case MODE_LASER_BRUSH:
                paintParams = new PaintParams(lsWidth * 1.0f, lsAlpha, lsColor);
                break;
            case MODE_LINE:
                paintParams = new PaintParams(lineWidth, lineAlpha, lineColor);
                break;
            case MODE_SHAPE:
                paintParams = new PaintParams(shapeWidth, shapeAlpha, shapeColor);
                break;
            default:
                paintParams = new PaintParams(defaultWidth * 1.0f, defaultAlpha, defaultColor);
                break;
        }
        // brushSizeMin and brushScaleMin receive the stroke's start point, alongside lastX/lastY.
        brushSizeMin = x;
        brushScaleMin = y;
        lastX = x;
        lastY = y;

    }

    public final void cancelPending() {
        animating = false;
        // A null token removes every pending callback and message posted to this handler.
        handler.removeCallbacksAndMessages(null);
        laserAlpha = 1.0f;
        bitmapReady = true;
        invalidate();
    }

    // ==================== 撤销操作 ====================

    public final void undo2() {
        // Pops and reverts the latest DrawOperation. With an empty history this does nothing.
        if (drawOperations.isEmpty())
            return;
        // Runs before the pop, so any operation recorded by finishing the current stroke or
        // selection is already on the stack.
        if (dirty || !selectedPaths.isEmpty() || !selectedPressurePaths.isEmpty()) {
            finishStroke();
        }
        DrawOperation operation = (DrawOperation) drawOperations.remove(drawOperations.size() - 1);
        int index = operation.index;
        // The cases follow the declaration order of the operation type's constants; reordering
        // those constants changes which branch runs.
        switch (operation.type.ordinal()) {
            case 0:
                // 撤销新增的普通路径
                if (index >= 0 && index < paths.size()) {
                    // paths and paints are parallel lists, so the same index is removed from both.
                    paths.remove(index);
                    if (index < paints.size()) {
                        paints.remove(index);
                    }
                    redrawAllPaths();
                }
                break;
            case 1:
                // 撤销新增的压感路径
                if (index >= 0 && index < pressurePaths.size()) {
                    pressurePaths.remove(index);
                    redrawAllPaths();
                }
                break;
            case 2: {
                // 撤销成对添加的两条路径
                int secondIndex = operation.secondIndex;
                // secondIndex is removed first. index still points at the same entry only when
                // secondIndex is above it, e.g. index 4 and secondIndex 5 for two paths appended
                // in a row.
                if (secondIndex >= 0 && secondIndex < paths.size()) {
                    paths.remove(secondIndex);
                    if (secondIndex < paints.size()) {
                        paints.remove(secondIndex);
                    }
                }
                if (index >= 0 && index < paths.size()) {
                    paths.remove(index);
                    if (index < paints.size()) {
                        paints.remove(index);
                    }
                }
                // cubePaths is keyed by the first index of the pair.
                cubePaths.remove(Integer.valueOf(index));
                redrawAllPaths();
                break;
            }
            case 3: {
                // 恢复被删除的路径
                ArrayList removedPaths = operation.removedPaths;
                if (removedPaths != null && operation.removedPaints != null) {
                    // Entries are reinserted in list order. Each lands at its recorded position
                    // only if the positions are ascending: saved positions 2 and 5 rebuild the
                    // original order when 2 is inserted first.
                    for (int n = 0; n < removedPaths.size(); n++) {
                        Path path = (Path) removedPaths.get(n);
                        Paint paint = (Paint) operation.removedPaints.get(n);
                        int position = (Integer) operation.removedPathIndices.get(n);
                        // <= allows inserting at the end of the list. A position beyond the
                        // current size is skipped.
                        if (position <= paths.size()) {
                            // The copies keep the saved snapshot unchanged if the restored path is
                            // edited later.
                            paths.add(position, new Path(path));
                            if (position <= paints.size()) {
                                paints.add(position, new Paint(paint));
                            }
                        }
                    }
                }
                ArrayList removedPressurePaths = operation.removedPressurePaths;
                if (removedPressurePaths != null) {
                    for (int n = 0; n < removedPressurePaths.size(); n++) {
                        PressurePath saved = (PressurePath) removedPressurePaths.get(n);
                        int position = (Integer) operation.removedPressureIndices.get(n);
                        if (position <= pressurePaths.size()) {
                            PressurePath restored = new PressurePath(saved.width, saved.alpha, saved.color);
                            for (PressurePoint point : (ArrayList<PressurePoint>) saved.points) {
                                restored.points.add(new PressurePoint(point.x, point.y, point.pressure));
                            }
                            pressurePaths.add(position, restored);
                        }
                    }
                }
                redrawAllPaths();
                break;
            }
            case 4: {
                // 恢复移动前的路径
                ArrayList movedPaths = operation.movedPaths;
                if (movedPaths != null && operation.movedPaints != null) {
                    for (int n = 0; n < movedPaths.size(); n++) {
                        Path path = (Path) movedPaths.get(n);
                        Paint paint = (Paint) operation.movedPaints.get(n);
                        int position = (Integer) operation.movedPathIndices.get(n);
                        // Restores in place: Path.set and Paint.set copy contents into the live
                        // objects at the recorded index. An index that no longer exists is
                        // skipped.
                        if (position >= 0 && position < paths.size()) {
                            ((Path) paths.get(position)).set(path);
                            if (position < paints.size()) {
                                ((Paint) paints.get(position)).set(paint);
                            }
                        }
                    }
                }
                ArrayList movedPressurePaths = operation.movedPressurePaths;
                if (movedPressurePaths != null) {
                    for (int n = 0; n < movedPressurePaths.size(); n++) {
                        PressurePath saved = (PressurePath) movedPressurePaths.get(n);
                        int position = (Integer) operation.movedPressureIndices.get(n);
                        if (position >= 0 && position < pressurePaths.size()) {
                            PressurePath target = (PressurePath) pressurePaths.get(position);
                            // The points are replaced with fresh copies, so the live path shares
                            // no PressurePoint with the saved snapshot.
                            target.points.clear();
                            for (PressurePoint point : (ArrayList<PressurePoint>) saved.points) {
                                target.points.add(new PressurePoint(point.x, point.y, point.pressure));
                            }
                            target.width = saved.width;
                            target.color = saved.color;
                            target.alpha = saved.alpha;
                        }
                    }
                }
                redrawAllPaths();
                break;
            }
            case 5: {
                // 恢复修改前的颜色
                ArrayList oldPathColors = operation.oldPathColors;
                if (oldPathColors != null) {
                    ArrayList recoloredPathIndices = operation.recoloredPathIndices;
                    if (recoloredPathIndices != null) {
                        for (int n = 0; n < oldPathColors.size(); n++) {
                            int color = (Integer) oldPathColors.get(n);
                            int position = (Integer) recoloredPathIndices.get(n);
                            // Only the color is restored. The recorded color lists and index lists
                            // are read in parallel.
                            if (position >= 0 && position < paints.size()) {
                                ((Paint) paints.get(position)).setColor(color);
                            }
                        }
                    }
                }
                ArrayList oldPressureColors = operation.oldPressureColors;
                if (oldPressureColors != null) {
                    ArrayList recoloredPressureIndices = operation.recoloredPressureIndices;
                    if (recoloredPressureIndices != null) {
                        for (int n = 0; n < oldPressureColors.size(); n++) {
                            int color = (Integer) oldPressureColors.get(n);
                            int position = (Integer) recoloredPressureIndices.get(n);
                            if (position >= 0 && position < pressurePaths.size()) {
                                ((PressurePath) pressurePaths.get(position)).color = color;
                            }
                        }
                    }
                }
                // Every branch ends with a redraw so the canvas reflects the changed lists.
                redrawAllPaths();
                break;
            }
            case 6: {
                // 恢复缩放前的路径
                ArrayList resizedPaths = operation.resizedPaths;
                if (resizedPaths != null) {
                    ArrayList resizedPaints = operation.resizedPaints;
                    if (resizedPaints != null) {
                        for (int n = 0; n < resizedPaths.size(); n++) {
                            Path path = (Path) resizedPaths.get(n);
                            Paint paint = (Paint) resizedPaints.get(n);
                            int position = (Integer) operation.resizedPathIndices.get(n);
                            if (position >= 0 && position < paths.size()) {
                                ((Path) paths.get(position)).set(path);
                                if (position < paints.size()) {
                                    ((Paint) paints.get(position)).set(paint);
                                }
                            }
                        }
                    }
                }
                ArrayList resizedPressurePaths = operation.resizedPressurePaths;
                if (resizedPressurePaths != null) {
                    for (int n = 0; n < resizedPressurePaths.size(); n++) {
                        PressurePath saved = (PressurePath) resizedPressurePaths.get(n);
                        int position = (Integer) operation.resizedPressureIndices.get(n);
                        if (position >= 0 && position < pressurePaths.size()) {
                            PressurePath target = (PressurePath) pressurePaths.get(position);
                            target.points.clear();
                            for (PressurePoint point : (ArrayList<PressurePoint>) saved.points) {
                                target.points.add(new PressurePoint(point.x, point.y, point.pressure));
                            }
                            target.width = saved.width;
                            target.color = saved.color;
                            target.alpha = saved.alpha;
                        }
                    }
                }
                redrawAllPaths();
                break;
            }
            case 7: {
                // 恢复旋转前的路径
                ArrayList rotatedPaths = operation.rotatedPaths;
                if (rotatedPaths != null) {
                    ArrayList rotatedPaints = operation.rotatedPaints;
                    if (rotatedPaints != null) {
                        for (int n = 0; n < rotatedPaths.size(); n++) {
                            Path path = (Path) rotatedPaths.get(n);
                            Paint paint = (Paint) rotatedPaints.get(n);
                            int position = (Integer) operation.rotatedPathIndices.get(n);
                            if (position >= 0 && position < paths.size()) {
                                ((Path) paths.get(position)).set(path);
                                if (position < paints.size()) {
                                    ((Paint) paints.get(position)).set(paint);
                                }
                            }
                        }
                    }
                }
                ArrayList rotatedPressurePaths = operation.rotatedPressurePaths;
                if (rotatedPressurePaths != null) {
                    for (int n = 0; n < rotatedPressurePaths.size(); n++) {
                        PressurePath saved = (PressurePath) rotatedPressurePaths.get(n);
                        int position = (Integer) operation.rotatedPressureIndices.get(n);
                        if (position >= 0 && position < pressurePaths.size()) {
                            PressurePath target = (PressurePath) pressurePaths.get(position);
                            target.points.clear();
                            for (PressurePoint point : (ArrayList<PressurePoint>) saved.points) {
                                target.points.add(new PressurePoint(point.x, point.y, point.pressure));
                            }
                            target.width = saved.width;
                            target.color = saved.color;
                            target.alpha = saved.alpha;
                        }
                    }
                }
                redrawAllPaths();
                break;
            }
            default:
                break;
        }
    }
}
