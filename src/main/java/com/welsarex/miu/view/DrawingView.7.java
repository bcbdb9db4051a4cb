package com.welsarex.miu.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.OverlayToastUtil;
import com.welsarex.miu.view.color.VirgoColorBoard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

// Drawing surface; the touch handler below drives the lasso tool: selecting, dragging,
// rotating, scaling, deleting, recolouring and copying selected strokes.
public class DrawingView extends View {

    /**
     * Padding in pixels added on every side of a button's rect for hit testing. For example, a
     * 40×40 button becomes an 80×80 target.
     */
    private static final float BUTTON_CLICK_TOLERANCE = 20f;

    public PressurePath currentPath;
    public float lastX2;
    public float lastPressure;
    public float dimScale;
    public float brushRadius;
    public float brushSize;
    public float brushScale;
    public final ArrayList<PressurePath> pressurePaths = new ArrayList<>();
    public int eraserOffsetTop = 0;
    public float defaultAlpha = 1.0f;
    public float eraserSize = 50f;
    public boolean dirty;
    public boolean isLassoDragging;
    public boolean isRotating;
    public boolean interrupted;
    public boolean erasing;
    public float touchX;
    public float touchY;
    public float laserX;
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
    public final ArrayList<Integer> selectedIndices;
    public final ArrayList<Path> selectedPaths;
    public final ArrayList<Paint> selectedPaints;
    public final ArrayList<Integer> arrowList;
    public final ArrayList<PressurePath> selectedPressurePaths;
    public boolean hasClipboard;
    public final ArrayList<Path> clipboardPaths;
    public final ArrayList<Paint> clipboardPaints;
    public final ArrayList<PressurePath> clipboardPressurePaths;
    public final HashMap<Integer, Integer> clipboardIndexMap;
    public final ArrayList<Path> paths;
    public final ArrayList<Paint> paints;
    public final ArrayList<DrawOperation> drawOperations;
    public final HashMap<Integer, Integer> cubePaths;
    public String viewId;
    public Bitmap cacheBitmap;
    public Canvas cacheCanvas;
    public final Paint basePaint;
    public final Paint labelPaint;
    public final Drawable overlayDrawable;
    public final Path geoDashPath;

    public static class PressurePath {
        public final ArrayList points = new ArrayList<>();
        public int color;
        public float startX;
        public float alpha;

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
        LASSO_DELETE,
        LASSO_MOVE,
        LASSO_COLOR_CHANGE,
        LASSO_ROTATE,
        LASSO_SCALE
    }

    // ======================== 触摸事件处理 ========================
    public final boolean handleLassoTouch(MotionEvent event, float x, float y) {
        Log.d("LassoDebug", "=== 套索工具处理开始 ===");
        String action;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: action = "ACTION_DOWN"; break;
            case MotionEvent.ACTION_MOVE: action = "ACTION_MOVE"; break;
            case MotionEvent.ACTION_UP: action = "ACTION_UP"; break;
            case MotionEvent.ACTION_CANCEL: action = "ACTION_CANCEL"; break;
            default: action = "UNKNOWN(" + event.getAction() + ")"; break;
        }
        Log.d("LassoDebug", "动作: " + action + ", 坐标: (" + x + ", " + y + ")");
        Log.d("LassoDebug", "当前状态 - isLassoActive: " + dirty + ", isLassoDragging: " + isLassoDragging);
        Log.d("LassoDebug", "选中路径数量 - 普通路径: " + selectedPaths.size() + ", 压力路径: " + selectedPressurePaths.size());

        // event.getAction() is not masked, so multi-touch actions carrying a pointer index never
        // match these cases. On ACTION_DOWN the hit tests run in a fixed order: delete, scale,
        // more, the expanded colour and copy buttons, rotate, and then the lasso area.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.d("LassoDebug", "ACTION_DOWN - 开始处理");
                // A DOWN while a drag is still flagged, for example after an ACTION_CANCEL,
                // commits the move and consumes the touch without any hit test.
                if (isLassoDragging) {
                    Log.d("LassoDebug", "正在拖动中，结束拖动");
                    isLassoDragging = false;
                    applyLassoMove();
                    return true;
                }

                // An empty circleBounds means the delete button is not shown and cannot be hit,
                // whatever the tolerance.
                boolean deleteButton = !circleBounds.isEmpty() && new RectF(
                        circleBounds.left - BUTTON_CLICK_TOLERANCE, 
                        circleBounds.top - BUTTON_CLICK_TOLERANCE,
                        circleBounds.right + BUTTON_CLICK_TOLERANCE, 
                        circleBounds.bottom + BUTTON_CLICK_TOLERANCE
                ).contains(x, y);
                
                Log.d("LassoDebug", "点击是否在删除按钮上: " + deleteButton);
                if (deleteButton) {
                    Log.d("LassoDebug", "点击删除按钮，删除选中内容");
                    performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                    // When checkFeature refuses, the touch is still consumed, so it never starts a
                    // new lasso.
                    if (!FloatingBallService.checkFeature(getContext(), "套索删除功能")) {
                        return true;
                    }
                    
                    if (!selectedPaths.isEmpty() || !selectedPressurePaths.isEmpty()) {
                        pushUndoState();
                        ArrayList<Path> pathsForUndo = new ArrayList<>();
                        ArrayList<Paint> paintsForUndo = new ArrayList<>();
                        ArrayList<PressurePath> pressurePathsForUndo = new ArrayList<>();
                        ArrayList<Integer> indicesForUndo = new ArrayList<>();
                        ArrayList<Integer> pressureIndicesForUndo = new ArrayList<>();
                        
                        // The snapshot is taken before the removal, in selection order. A paint
                        // copy is added only when a paint exists at that index.
                        for (int index : selectedIndices) {
                            if (index >= 0 && index < paths.size()) {
                                Path path = paths.get(index);
                                pathsForUndo.add(new Path(path));
                                indicesForUndo.add(index);
                                if (index < paints.size()) {
                                    Paint paint = paints.get(index);
                                    paintsForUndo.add(new Paint(paint));
                                }
                            }
                        }

                        // For LASSO_DELETE only the deleted* fields carry data; every other
                        // payload is nulled. The pressure lists are recorded empty.
                        DrawOperation operation = new DrawOperation();
                        operation.pathIndex = -1;
                        operation.movedPaths = null;
                        operation.movedPaints = null;
                        operation.movedPressurePaths = null;
                        operation.movedIndices = null;
                        operation.movedPressureIndices = null;
                        operation.recoloredPaths = null;
                        operation.recoloredOldPaints = null;
                        operation.recoloredNewPaints = null;
                        operation.recoloredIndices = null;
                        operation.rotatedPaths = null;
                        operation.rotatedPaints = null;
                        operation.rotatedPressurePaths = null;
                        operation.rotatedIndices = null;
                        operation.rotatedPressureIndices = null;
                        operation.scaledPaths = null;
                        operation.scaledPaints = null;
                        operation.scaledPressurePaths = null;
                        operation.scaledIndices = null;
                        operation.scaledPressureIndices = null;
                        operation.type = DrawOperationType.LASSO_DELETE;
                        operation.deletedPaths = pathsForUndo;
                        operation.deletedPaints = paintsForUndo;
                        operation.deletedPressurePaths = pressurePathsForUndo;
                        operation.deletedIndices = indicesForUndo;
                        operation.deletedPressureIndices = pressureIndicesForUndo;
                        System.currentTimeMillis();
                        drawOperations.add(operation);

                        // Sorted descending so each removal leaves the positions still to be
                        // removed unchanged. For example, with indices [2, 5], removing 2 first
                        // would shift the old 5 to 4, and the second remove would take the wrong
                        // stroke. The loop variable is an unboxed int, so remove(int) removes by
                        // position, not by value.
                        selectedIndices.sort((i1, i2) -> i2.compareTo(i1));
                        
                        for (int index : selectedIndices) {
                            if (index >= 0 && index < paths.size()) {
                                paths.remove(index);
                                if (index < paints.size()) {
                                    paints.remove(index);
                                }
                            }
                        }

                        // Clears the lasso and every button rect. Empty rects fail all the hit
                        // tests below, so no button reacts until a new selection lays them out.
                        clearAll();
                        lassoPath.reset();
                        clipRegion.setEmpty();
                        dirty = false;
                        isLassoDragging = false;

                        selectionBounds.setEmpty();
                        circleBounds.setEmpty();
                        copyButtonRect.setEmpty();
                        colorButtonBounds.setEmpty();
                        redrawAllPaths();
                        return true;
                    }
                    return true;
                }

                // copyButtonRect is the area that starts scaling in this handler.
                boolean scaleButton = !copyButtonRect.isEmpty() && new RectF(
                        copyButtonRect.left - BUTTON_CLICK_TOLERANCE, 
                        copyButtonRect.top - BUTTON_CLICK_TOLERANCE,
                        copyButtonRect.right + BUTTON_CLICK_TOLERANCE, 
                        copyButtonRect.bottom + BUTTON_CLICK_TOLERANCE
                ).contains(x, y);
                
                Log.d("LassoDebug", "点击是否在缩放按钮上: " + scaleButton);
                if (scaleButton) {
                    Log.d("LassoDebug", "开始缩放模式");
                    if (!FloatingBallService.checkFeature(getContext(), "套索缩放功能")) {
                        return true;
                    }
                    if (!selectedPaths.isEmpty() || !selectedPressurePaths.isEmpty()) {
                        interrupted = true;
                        laserX = 0;

                        // laserX holds the starting distance from the selection centre. For
                        // example, centre (100, 100) and touch (130, 140) give 50.
                        float midX = selectionBounds.centerX();
                        float midY = selectionBounds.centerY();
                        float dx = x - midX;
                        float dy = y - midY;
                        laserX = (float) Math.sqrt(dx * dx + dy * dy);

                        // The cache is rebuilt with only the unselected strokes, so the selection
                        // being transformed is not baked into the bitmap. Pressure paths whose
                        // index is in arrowList are left out.
                        cacheBitmap.eraseColor(0);
                        Log.d("LassoDebug", "开始缩放，清除位图，重绘非选中路径");
                        for (int i = 0; i < paths.size(); i++) {
                            if (!selectedIndices.contains(i)) {
                                cacheCanvas.drawPath(paths.get(i), paints.get(i));
                            }
                        }

                        for (int i = 0; i < pressurePaths.size(); i++) {
                            if (!arrowList.contains(i)) {
                                drawPressurePath(pressurePaths.get(i));
                            }
                        }
                        Log.d("LassoDebug", "非选中路径重绘完成");
                        Log.d("LassoDebug", "缩放中心点: (" + midX + ", " + midY + ")");
                        Log.d("LassoDebug", "初始距离: " + laserX);
                        
                        return true;
                    }
                    return true;
                }

                // The "more" button toggles the expanded colour and copy buttons.
                boolean blurButton = !blurBounds.isEmpty() && new RectF(
                        blurBounds.left - BUTTON_CLICK_TOLERANCE, 
                        blurBounds.top - BUTTON_CLICK_TOLERANCE,
                        blurBounds.right + BUTTON_CLICK_TOLERANCE, 
                        blurBounds.bottom + BUTTON_CLICK_TOLERANCE
                ).contains(x, y);
                
                Log.d("LassoDebug", "点击是否在更多按钮上: " + blurButton);
                if (blurButton) {
                    Log.d("LassoDebug", "点击更多按钮，切换展开状态");
                    performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    if (!FloatingBallService.checkFeature(getContext(), "套索更多功能")) {
                        return true;
                    }
                    erasing = !erasing;
                    if (erasing) {
                        layoutButtons();
                    } else {
                        // Emptying these rects hides the expanded buttons from the hit tests
                        // below.
                        colorBounds.setEmpty();
                        clipBounds.setEmpty();
                    }
                    invalidateThrottled();
                    Log.d("LassoDebug", "更多按钮展开状态: " + erasing);
                    return true;
                }

                // The colour and copy buttons are tested only while expanded.
                if (erasing) {
                    boolean expandedColorButton = !colorBounds.isEmpty() && new RectF(
                            colorBounds.left - BUTTON_CLICK_TOLERANCE, 
                            colorBounds.top - BUTTON_CLICK_TOLERANCE,
                            colorBounds.right + BUTTON_CLICK_TOLERANCE, 
                            colorBounds.bottom + BUTTON_CLICK_TOLERANCE
                    ).contains(x, y);
                    
                    Log.d("LassoDebug", "点击是否在展开的颜色按钮上: " + expandedColorButton);
                    if (expandedColorButton) {
                        Log.d("LassoDebug", "点击展开的颜色按钮，显示颜色选择器");
                        performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                        if (!FloatingBallService.checkFeature(getContext(), "套索颜色修改")) {
                            return true;
                        }
                        // With nothing selected the colour board is not opened.
                        if (selectedPaths.isEmpty() && selectedPressurePaths.isEmpty()) {
                            return true;
                        }

                        VirgoColorBoard virgoColorBoard = new VirgoColorBoard(getContext());
                        virgoColorBoard.colorListener = new VirgoColorBoard.OnColorListener() {
                            @Override
                            public void update(int newColor) {
                                Log.d("LassoDebug", "颜色更新: " + newColor);
                                // Live preview: only the selection's paint copies change here. The
                                // canvas paints change only in complete().
                                for (int i = 0; i < selectedPaints.size(); i++) {
                                    selectedPaints.get(i).setColor(newColor);
                                }
                                invalidateThrottled();
                            }

                            @Override
                            public void complete(int newColor) {
                                Log.d("LassoDebug", "颜色修改完成: " + newColor);
                                
                                // The undo state is pushed before any canvas stroke is changed.
                                pushUndoState();

                                ArrayList<Path> pathsForUndo = new ArrayList<>();
                                ArrayList<Paint> originalPaintsForUndo = new ArrayList<>();
                                ArrayList<Integer> indicesForUndo = new ArrayList<>();
                                ArrayList<Paint> newPaintsForUndo = new ArrayList<>();

                                // Undo entries are recorded only for indices still inside paths.
                                for (int i = 0; i < selectedIndices.size(); i++) {
                                    int index = selectedIndices.get(i);
                                    if (index >= 0 && index < paths.size()) {
                                        Path path = paths.get(index);
                                        Paint originalPaint = paints.get(index);
                                        pathsForUndo.add(new Path(path));
                                        originalPaintsForUndo.add(new Paint(selectedPaints.get(i)));
                                        indicesForUndo.add(index);
                                        
                                        Paint newPaint = new Paint(originalPaint);
                                        newPaint.setColor(newColor);
                                        newPaintsForUndo.add(newPaint);
                                    }
                                }

                                DrawOperation operation = new DrawOperation();
                                operation.pathIndex = -1;
                                operation.type = DrawOperationType.LASSO_COLOR_CHANGE;
                                operation.recoloredPaths = pathsForUndo;
                                operation.recoloredOldPaints = originalPaintsForUndo;
                                operation.recoloredNewPaints = newPaintsForUndo;
                                operation.recoloredIndices = indicesForUndo;
                                drawOperations.add(operation);

                                // Commits the colour: the selected geometry and colour are copied
                                // into the canvas strokes at the matching indices. These loops
                                // rely on selectedIndices, selectedPaths and selectedPaints having
                                // equal length.
                                for (int i = 0; i < selectedIndices.size(); i++) {
                                    int originalIndex = selectedIndices.get(i);
                                    Path originalPath = paths.get(originalIndex);
                                    Path selectedPath = selectedPaths.get(i);

                                    originalPath.reset();
                                    originalPath.addPath(selectedPath);

                                    Paint originalPaint = paints.get(originalIndex);
                                    Paint selectedPaint = selectedPaints.get(i);
                                    originalPaint.setColor(selectedPaint.getColor());
                                }

                                // Resyncs the selection's paints from the committed canvas paints.
                                for (int i = 0; i < selectedIndices.size(); i++) {
                                    int originalIndex = selectedIndices.get(i);
                                    Paint newPaint = paints.get(originalIndex);
                                    selectedPaints.get(i).set(newPaint);
                                }

                                redrawAllPaths();

                            }
                        };
                        virgoColorBoard.cancelListener = new VirgoColorBoard.OnCancelListener() {
                            @Override
                            public void cancel() {
                                Log.d("LassoDebug", "颜色修改取消");
                            }
                        };
                        virgoColorBoard.show();
                        return true;
                    }

                    boolean expandedCopyButton = !clipBounds.isEmpty() && new RectF(
                            clipBounds.left - BUTTON_CLICK_TOLERANCE, 
                            clipBounds.top - BUTTON_CLICK_TOLERANCE,
                            clipBounds.right + BUTTON_CLICK_TOLERANCE, 
                            clipBounds.bottom + BUTTON_CLICK_TOLERANCE
                    ).contains(x, y);
                    
                    Log.d("LassoDebug", "点击是否在展开的复制按钮上: " + expandedCopyButton);
                    if (expandedCopyButton) {
                        Log.d("LassoDebug", "点击展开的复制按钮，复制选中内容");
                        performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                        if (!FloatingBallService.checkFeature(getContext(), "套索复制功能")) {
                            return true;
                        }
                        if (selectedPaths.isEmpty() && selectedPressurePaths.isEmpty()) {
                            return true;
                        }

                        // A copy replaces the whole clipboard; nothing from an earlier copy
                        // survives.
                        clipboardPaths.clear();
                        clipboardPaints.clear();
                        clipboardPressurePaths.clear();
                        clipboardIndexMap.clear();

                        // Maps a canvas index to its position in clipboardPaths, for the cube-link
                        // remapping below.
                        Map<Integer, Integer> selectedToClipboardMap = new HashMap<>();

                        // selectedPaths, selectedPaints and selectedIndices are parallel lists,
                        // and entry i of each describes the same stroke.
                        for (int i = 0; i < selectedPaths.size(); i++) {
                            Path path = selectedPaths.get(i);
                            Paint paint = selectedPaints.get(i);
                            clipboardPaths.add(new Path(path));
                            clipboardPaints.add(new Paint(paint));
                            int originalIndex = selectedIndices.get(i);
                            selectedToClipboardMap.put(originalIndex, clipboardPaths.size() - 1);
                        }

                        // Face/back links are kept only when both strokes were copied, and they
                        // are re-expressed as clipboard positions. For example, face 7 and back 8
                        // copied to positions 0 and 1 give clipboardIndexMap {0 → 1}.
                        for (Map.Entry<Integer, Integer> entry : cubePaths.entrySet()) {
                            int faceIndex = entry.getKey();
                            int backIndex = entry.getValue();
                            if (selectedToClipboardMap.containsKey(faceIndex) && selectedToClipboardMap.containsKey(backIndex)) {
                                int clipboardFaceIndex = selectedToClipboardMap.get(faceIndex);
                                int clipboardBackIndex = selectedToClipboardMap.get(backIndex);
                                clipboardIndexMap.put(clipboardFaceIndex, clipboardBackIndex);
                            }
                        }

                        hasClipboard = true;
                        OverlayToastUtil.showToast(3500, FloatingBallService.context,"点击空白区域粘贴复制内容");

                        return true;
                    }
                }

                // clipRect is the area that starts rotation.
                boolean rotateButton = !clipRect.isEmpty() && new RectF(
                        clipRect.left - BUTTON_CLICK_TOLERANCE, 
                        clipRect.top - BUTTON_CLICK_TOLERANCE,
                        clipRect.right + BUTTON_CLICK_TOLERANCE, 
                        clipRect.bottom + BUTTON_CLICK_TOLERANCE
                ).contains(x, y);
                
                Log.d("LassoDebug", "点击是否在旋转按钮上: " + rotateButton);
                if (!rotateButton) {
                    boolean inClipRegion;
                    // With an active selection a tap inside its bounding box starts a drag.
                    // Otherwise the lasso region itself is tested.
                    boolean isLassoSelected = !selectionBounds.isEmpty() && 
                                            (!selectedPaths.isEmpty() || !selectedPressurePaths.isEmpty());
                    
                    if (isLassoSelected) {
                        inClipRegion = selectionBounds.contains(x, y);
                    } else {
                        // Region works in whole pixels, so the coordinates are truncated. For
                        // example, (10.9, 5.2) tests pixel (10, 5).
                        inClipRegion = clipRegion.contains((int) x, (int) y);
                    }
                    
                    Log.d("LassoDebug", "点击是否在套索区域内: " + inClipRegion);
                    if (inClipRegion) {
                        Log.d("LassoDebug", "开始在套索区域内拖动");
                        // lastX2 and lastPressure keep the previous touch point, so each move
                        // offsets by its own delta.
                        isLassoDragging = true;
                        lastX2 = x;
                        lastPressure = y;

                        cacheBitmap.eraseColor(0);
                        Log.d("LassoDebug", "清除位图，开始重绘非选中路径");

                        for (int i = 0; i < paths.size(); i++) {
                            if (!selectedIndices.contains(i)) {
                                cacheCanvas.drawPath(paths.get(i), paints.get(i));
                            }
                        }

                        for (int i = 0; i < pressurePaths.size(); i++) {
                            if (!arrowList.contains(i)) {
                                drawPressurePath(pressurePaths.get(i));
                            }
                        }
                        Log.d("LassoDebug", "非选中路径重绘完成");
                        
                        return true;
                    }

                    Log.d("LassoDebug", "开始新的套索选择");
                    // A pending selection is committed before a new lasso starts.
                    if (!selectedPaths.isEmpty() || !selectedPressurePaths.isEmpty()) {
                        Log.d("LassoDebug", "提交之前的选中状态");
                        applyLassoMove();
                    }

                    clearAll();
                    lassoPath.reset();
                    lassoPath.moveTo(x, y);
                    // dirty marks a lasso being drawn; MOVE extends it and UP closes it.
                    dirty = true;
                    return true;
                } else {
                    Log.d("LassoDebug", "开始旋转模式");
                    // If rotation is refused or nothing is selected, the DOWN falls through and is
                    // still consumed.
                    if (FloatingBallService.checkFeature(getContext(), "套索旋转功能")) {
                        if (!selectedPaths.isEmpty() || !selectedPressurePaths.isEmpty()) {
                            isRotating = true;
                            brushSize = selectionBounds.centerX();
                            brushScale = selectionBounds.centerY();
                            // Initial angle of the touch around the fixed rotation centre. touchY
                            // accumulates the total rotation from zero.
                            touchX = (float) Math.atan2(y - brushScale, x - brushSize);
                            touchY = 0;
                            cacheBitmap.eraseColor(0);
                            Log.d("LassoDebug", "开始旋转，清除位图，重绘非选中路径");

                            for (int i = 0; i < paths.size(); i++) {
                                if (!selectedIndices.contains(i)) {
                                    cacheCanvas.drawPath(paths.get(i), paints.get(i));
                                }
                            }

                            for (int i = 0; i < pressurePaths.size(); i++) {
                                if (!arrowList.contains(i)) {
                                    drawPressurePath(pressurePaths.get(i));
                                }
                            }
                            Log.d("LassoDebug", "非选中路径重绘完成");
                            Log.d("LassoDebug", "旋转中心点: (" + brushSize + ", " + brushScale + ")");
                            Log.d("LassoDebug", "初始角度: " + Math.toDegrees(touchX));
                            return true;
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                Log.d("LassoDebug", "ACTION_MOVE - 坐标: (" + x + ", " + y + ")");
                // Only one mode acts per move, in the order rotation, scaling (interrupted), drag,
                // lasso drawing. UP uses the same order.
                if (isRotating) {
                    Log.d("LassoDebug", "正在旋转中，更新旋转角度");
                    float dx = x - brushSize;
                    float dy = y - brushScale;
                    float currentAngle = (float) Math.atan2(dy, dx);

                    // atan2 jumps from +π to −π when the finger crosses the negative x axis.
                    // Wrapping keeps each step within ±π. For example, going from 3.1 to −3.1
                    // gives a raw delta of −6.2, which becomes about +0.083 rad instead of almost
                    // a full turn backwards.
                    float deltaAngle = currentAngle - touchX;
                    if (deltaAngle > Math.PI) {
                        deltaAngle -= 2 * Math.PI;
                    } else if (deltaAngle < -Math.PI) {
                        deltaAngle += 2 * Math.PI;
                    }

                    touchY += deltaAngle;

                    for (int i = 0; i < selectedPaths.size(); i++) {
                        Path path = selectedPaths.get(i);
                        Matrix matrix = new Matrix();
                        // Each move rotates by only this step's delta, around the centre fixed on
                        // ACTION_DOWN (brushSize, brushScale). The pivot is not recomputed from
                        // selectionBounds, which updateSelectionBounds changes after every step.
                        matrix.postRotate((float) Math.toDegrees(deltaAngle), brushSize, brushScale);
                        path.transform(matrix);
                    }
                    updateSelectionBounds();

                    touchX = currentAngle;
                    invalidateThrottled();
                    Log.d("LassoDebug", "角度变化: " + Math.toDegrees(deltaAngle) + "°, 累计: " + Math.toDegrees(touchY) + "°");
                    return true;
                } else if (interrupted) {
                    Log.d("LassoDebug", "正在缩放中，更新缩放比例");
                    float midX = selectionBounds.centerX();
                    float midY = selectionBounds.centerY();
                    float dx = x - midX;
                    float dy = y - midY;
                    float currentDistance = (float) Math.sqrt(dx * dx + dy * dy);

                    // If the gesture starts exactly at the selection centre, laserX is 0 and stays
                    // 0, so no scaling happens for the whole gesture. A move that lands on the
                    // centre gives scale 0, collapses the selection and sets laserX to 0, so later
                    // moves also skip this block.
                    if (laserX > 0) {
                        // The factor is relative to the previous move, not the first touch, so the
                        // factors multiply. For example, distances 100 → 120 → 150 give 1.2 and
                        // then 1.25, a total of 1.5. Because scaling is around the selection's own
                        // centre, that centre stays put and the next move measures from the same
                        // point.
                        float scale = currentDistance / laserX;

                        Matrix scaleMatrix = new Matrix();
                        scaleMatrix.postScale(scale, scale, midX, midY);

                        for (Path path : selectedPaths) {
                            path.transform(scaleMatrix);
                        }

                        // Stroke widths compound with the same per-move factors. For example,
                        // width 4 scaled by 1.2 and then 1.25 ends at 6, so strokes thicken in
                        // proportion to the shape.
                        for (Paint paint : selectedPaints) {
                            paint.setStrokeWidth(paint.getStrokeWidth() * scale);
                        }

                        Matrix scaleMatrix2 = new Matrix();
                        scaleMatrix2.postScale(scale, scale, midX, midY);

                        // The rect is mapped as two corner points. This keeps left ≤ right and top
                        // ≤ bottom because the scale is a distance ratio and never negative. Empty
                        // rects stay empty so that hidden buttons stay hidden.
                        if (!selectionBounds.isEmpty()) {
                            float[] selectionPoints = {
                                    selectionBounds.left, selectionBounds.top,
                                    selectionBounds.right, selectionBounds.bottom
                            };
                            scaleMatrix2.mapPoints(selectionPoints);
                            selectionBounds.set(selectionPoints[0], selectionPoints[1], 
                                              selectionPoints[2], selectionPoints[3]);
                        }

                        if (!circleBounds.isEmpty()) {
                            float[] circlePoints = {
                                    circleBounds.left, circleBounds.top,
                                    circleBounds.right, circleBounds.bottom
                            };
                            scaleMatrix2.mapPoints(circlePoints);
                            circleBounds.set(circlePoints[0], circlePoints[1], 
                                           circlePoints[2], circlePoints[3]);
                        }
                        if (!copyButtonRect.isEmpty()) {
                            float[] copyRectPoints = {
                                    copyButtonRect.left, copyButtonRect.top,
                                    copyButtonRect.right, copyButtonRect.bottom
                            };
                            scaleMatrix2.mapPoints(copyRectPoints);
                            copyButtonRect.set(copyRectPoints[0], copyRectPoints[1], 
                                             copyRectPoints[2], copyRectPoints[3]);
                        }
                        if (!colorButtonBounds.isEmpty()) {
                            float[] colorButtonPoints = {
                                    colorButtonBounds.left, colorButtonBounds.top,
                                    colorButtonBounds.right, colorButtonBounds.bottom
                            };
                            scaleMatrix2.mapPoints(colorButtonPoints);
                            colorButtonBounds.set(colorButtonPoints[0], colorButtonPoints[1], 
                                                 colorButtonPoints[2], colorButtonPoints[3]);
                        }
                        if (!clipRect.isEmpty()) {
                            float[] clipRectPoints = {
                                    clipRect.left, clipRect.top,
                                    clipRect.right, clipRect.bottom
                            };
                            scaleMatrix2.mapPoints(clipRectPoints);
                            clipRect.set(clipRectPoints[0], clipRectPoints[1], 
                                       clipRectPoints[2], clipRectPoints[3]);
                        }
                        if (!blurBounds.isEmpty()) {
                            float[] blurBoundsPoints = {
                                    blurBounds.left, blurBounds.top,
                                    blurBounds.right, blurBounds.bottom
                            };
                            scaleMatrix2.mapPoints(blurBoundsPoints);
                            blurBounds.set(blurBoundsPoints[0], blurBoundsPoints[1], 
                                         blurBoundsPoints[2], blurBoundsPoints[3]);
                        }
                        if (!colorBounds.isEmpty()) {
                            float[] colorBoundsPoints = {
                                    colorBounds.left, colorBounds.top,
                                    colorBounds.right, colorBounds.bottom
                            };
                            scaleMatrix2.mapPoints(colorBoundsPoints);
                            colorBounds.set(colorBoundsPoints[0], colorBoundsPoints[1], 
                                          colorBoundsPoints[2], colorBoundsPoints[3]);
                        }
                        if (!clipBounds.isEmpty()) {
                            float[] clipBoundsPoints = {
                                    clipBounds.left, clipBounds.top,
                                    clipBounds.right, clipBounds.bottom
                            };
                            scaleMatrix2.mapPoints(clipBoundsPoints);
                            clipBounds.set(clipBoundsPoints[0], clipBoundsPoints[1], 
                                         clipBoundsPoints[2], clipBoundsPoints[3]);
                        }

                        // Stores the current distance so the next move's factor is relative to
                        // this one.
                        laserX = currentDistance;
                        invalidateThrottled();
                        Log.d("LassoDebug", "缩放比例: " + scale);
                        return true;
                    }
                } else if (isLassoDragging) {
                    // Delta from the previous point. For example, moving from (50, 50) to (53, 48)
                    // offsets everything by (3, −2).
                    float dx = x - lastX2;
                    float dy = y - lastPressure;
                    Log.d("LassoDebug", "拖动偏移量 - dx: " + dx + ", dy: " + dy);
                    
                    // 保存当前位置为下一次移动的参考点
                    lastX2 = x;
                    lastPressure = y;

                    // 重绘非选中路径
                    Log.d("LassoDebug", "拖动中清除位图");
                    for (int i = 0; i < paths.size(); i++) {
                        if (!selectedIndices.contains(i)) {
                            cacheCanvas.drawPath(paths.get(i), paints.get(i));
                        }
                    }

                    Log.d("LassoDebug", "更新选中路径位置");
                    for (int i = 0; i < selectedPaths.size(); i++) {
                        selectedPaths.get(i).offset(dx, dy);
                        Log.d("LassoDebug", "更新普通路径 " + i + " 的位置");
                    }

                    Log.d("LassoDebug", "更新选中压力路径位置");

                    // The lasso outline and every button rect move with the selection, so later
                    // hit tests follow it.
                    lassoPath.offset(dx, dy);
                    Log.d("LassoDebug", "更新套索路径位置");

                    if (!selectionBounds.isEmpty()) {
                        selectionBounds.offset(dx, dy);
                        Log.d("LassoDebug", "更新选中方框边界位置");
                    }
                    if (!circleBounds.isEmpty()) {
                        circleBounds.offset(dx, dy);
                        Log.d("LassoDebug", "更新删除按钮位置");
                    }
                    if (!copyButtonRect.isEmpty()) {
                        copyButtonRect.offset(dx, dy);
                        Log.d("LassoDebug", "更新复制按钮位置");
                    }
                    if (!colorButtonBounds.isEmpty()) {
                        colorButtonBounds.offset(dx, dy);
                        Log.d("LassoDebug", "更新颜色按钮位置");
                    }
                    if (!clipRect.isEmpty()) {
                        clipRect.offset(dx, dy);
                        Log.d("LassoDebug", "更新旋转按钮位置");
                    }
                    if (!blurBounds.isEmpty()) {
                        blurBounds.offset(dx, dy);
                        Log.d("LassoDebug", "更新更多按钮位置");
                    }
                    if (!colorBounds.isEmpty()) {
                        colorBounds.offset(dx, dy);
                        Log.d("LassoDebug", "更新展开颜色按钮位置");
                    }
                    if (!clipBounds.isEmpty()) {
                        clipBounds.offset(dx, dy);
                        Log.d("LassoDebug", "更新展开复制按钮位置");
                    }

                    // The region is rebuilt from the moved lassoPath, so taps test the new
                    // position.
                    updateClipRegion();
                    Log.d("LassoDebug", "更新套索区域完成");
                    invalidateThrottled();
                    return true;
                } else if (dirty) {
                    Log.d("LassoDebug", "正在绘制套索路径");
                    lassoPath.lineTo(x, y);
                    invalidateThrottled();
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
                Log.d("LassoDebug", "ACTION_UP - 结束处理");
                if (isRotating) {
                    Log.d("LassoDebug", "结束旋转操作");
                    isRotating = false;

                    // The undo state is pushed before the rotated geometry replaces the canvas
                    // strokes.
                    pushUndoState();

                    ArrayList<Path> pathsForUndo = new ArrayList<>();
                    ArrayList<Paint> paintsForUndo = new ArrayList<>();
                    ArrayList<PressurePath> pressurePathsForUndo = new ArrayList<>();
                    ArrayList<Integer> indicesForUndo = new ArrayList<>();
                    ArrayList<Integer> pressureIndicesForUndo = new ArrayList<>();

                    // The undo snapshot copies the strokes from paths before the selected geometry
                    // is written back, so it holds the pre-rotation shapes. Out-of-range indices
                    // are left out.
                    for (int index : selectedIndices) {
                        if (index >= 0 && index < paths.size()) {
                            Path path = paths.get(index);
                            pathsForUndo.add(new Path(path));
                            indicesForUndo.add(index);
                            if (index < paints.size()) {
                                Paint paint = paints.get(index);
                                paintsForUndo.add(new Paint(paint));
                            }
                        }
                    }

                    DrawOperation operation = new DrawOperation();
                    operation.pathIndex = -1;
                    operation.deletedPaths = null;
                    operation.deletedPaints = null;
                    operation.deletedPressurePaths = null;
                    operation.deletedIndices = null;
                    operation.deletedPressureIndices = null;
                    operation.movedPaths = null;
                    operation.movedPaints = null;
                    operation.movedPressurePaths = null;
                    operation.movedIndices = null;
                    operation.movedPressureIndices = null;
                    operation.recoloredPaths = null;
                    operation.recoloredOldPaints = null;
                    operation.recoloredNewPaints = null;
                    operation.recoloredIndices = null;
                    operation.scaledPaths = null;
                    operation.scaledPaints = null;
                    operation.scaledPressurePaths = null;
                    operation.scaledIndices = null;
                    operation.scaledPressureIndices = null;
                    operation.type = DrawOperationType.LASSO_ROTATE;
                    operation.rotatedPaths = pathsForUndo;
                    operation.rotatedPaints = paintsForUndo;
                    operation.rotatedPressurePaths = pressurePathsForUndo;
                    operation.rotatedIndices = indicesForUndo;
                    operation.rotatedPressureIndices = pressureIndicesForUndo;
                    System.currentTimeMillis();
                    drawOperations.add(operation);

                    // The original Path objects are refilled in place with reset and addPath
                    // rather than replaced, so the objects held in paths at those indices stay the
                    // same.
                    for (int i = 0; i < selectedIndices.size(); i++) {
                        int originalIndex = selectedIndices.get(i);
                        Path originalPath = paths.get(originalIndex);
                        Path selectedPath = selectedPaths.get(i);
                        originalPath.reset();
                        originalPath.addPath(selectedPath);
                    }

                    redrawAllPaths();

                    Log.d("LassoDebug", "旋转操作已提交");
                    return true;
                } else if (interrupted) {
                    Log.d("LassoDebug", "结束缩放操作");
                    interrupted = false;

                    pushUndoState();

                    ArrayList<Path> pathsForUndo = new ArrayList<>();
                    ArrayList<Paint> paintsForUndo = new ArrayList<>();
                    ArrayList<PressurePath> pressurePathsForUndo = new ArrayList<>();
                    ArrayList<Integer> indicesForUndo = new ArrayList<>();
                    ArrayList<Integer> pressureIndicesForUndo = new ArrayList<>();

                    for (int index : selectedIndices) {
                        if (index >= 0 && index < paths.size()) {
                            Path path = paths.get(index);
                            pathsForUndo.add(new Path(path));
                            indicesForUndo.add(index);
                            if (index < paints.size()) {
                                Paint paint = paints.get(index);
                                paintsForUndo.add(new Paint(paint));
                            }
                        }
                    }

                    DrawOperation operation = new DrawOperation();
                    operation.pathIndex = -1;
                    operation.deletedPaths = null;
                    operation.deletedPaints = null;
                    operation.deletedPressurePaths = null;
                    operation.deletedIndices = null;
                    operation.deletedPressureIndices = null;
                    operation.movedPaths = null;
                    operation.movedPaints = null;
                    operation.movedPressurePaths = null;
                    operation.movedIndices = null;
                    operation.movedPressureIndices = null;
                    operation.recoloredPaths = null;
                    operation.recoloredOldPaints = null;
                    operation.recoloredNewPaints = null;
                    operation.recoloredIndices = null;
                    operation.rotatedPaths = null;
                    operation.rotatedPaints = null;
                    operation.rotatedPressurePaths = null;
                    operation.rotatedIndices = null;
                    operation.rotatedPressureIndices = null;
                    operation.type = DrawOperationType.LASSO_SCALE;
                    operation.scaledPaths = pathsForUndo;
                    operation.scaledPaints = paintsForUndo;
                    operation.scaledPressurePaths = pressurePathsForUndo;
                    operation.scaledIndices = indicesForUndo;
                    operation.scaledPressureIndices = pressureIndicesForUndo;
                    System.currentTimeMillis();
                    drawOperations.add(operation);

                    // Same write-back as for rotation: the scaled geometry goes into the original
                    // Path objects at their existing indices.
                    for (int i = 0; i < selectedIndices.size(); i++) {
                        int originalIndex = selectedIndices.get(i);
                        Path originalPath = paths.get(originalIndex);
                        Path selectedPath = selectedPaths.get(i);
                        originalPath.reset();
                        originalPath.addPath(selectedPath);
                    }
                    redrawAllPaths();
                    Log.d("LassoDebug", "缩放操作已提交");
                    return true;
                } else if (isLassoDragging) {
                    Log.d("LassoDebug", "结束拖动操作");
                    isLassoDragging = false;
                    applyLassoMove();
                    return true;
                } else if (dirty) {
                    Log.d("LassoDebug", "结束套索选择操作");
                    // The path is closed so the region covers the enclosed area.
                    lassoPath.close();
                    Log.d("LassoDebug", "套索路径已闭合");
                    updateClipRegion();
                    Log.d("LassoDebug", "套索区域已更新");

                    // Indices already in selectedIndices are skipped, such as a back path added
                    // earlier in this same scan, so no stroke is added twice.
                    for (int i = 0; i < paths.size(); i++) {
                        if (!selectedIndices.contains(i)) {
                            Path path = paths.get(i);
                            Paint paint = paints.get(i);
                            RectF pathBounds = new RectF();
                            path.computeBounds(pathBounds, true);
                            Rect clipBounds = clipRegion.getBounds();
                            if (RectF.intersects(pathBounds, new RectF(clipBounds))) {
                                RectF bounds = new RectF();
                                path.computeBounds(bounds, true);
                                // The bounding-box tests are cheap filters. Only strokes that pass
                                // both are walked with PathMeasure.
                                if (!clipRegion.quickReject((int) bounds.left, (int) bounds.top,
                                        (int) bounds.right, (int) bounds.bottom)) {
                                    PathMeasure pathMeasure = new PathMeasure(path, false);
                                    float[] pos = new float[2];
                                    float pathLength = pathMeasure.getLength();
                                    // A stroke is selected when any point sampled every 5 px along
                                    // it falls inside the lasso region. For example, a 23 px
                                    // stroke is tested at 0, 5, 10, 15 and 20, but not at its end.
                                    // A zero-length path runs no samples and is never selected.
                                    for (float distance = 0; distance < pathLength; distance += 5.0f) {
                                        pathMeasure.getPosTan(distance, pos, null);
                                        if (clipRegion.contains((int) pos[0], (int) pos[1])) {
                                            // cubePaths maps a face index to its back index.
                                            // Selecting a face also pulls in its back, unless the
                                            // back is out of range or already selected. A stroke
                                            // that appears only as a back (a value) is never
                                            // selected on its own. Strokes in neither role are
                                            // selected directly.
                                            if (cubePaths.containsKey(i)) {
                                                int backIndex = cubePaths.get(i);
                                                selectedIndices.add(i);
                                                selectedPaths.add(new Path(path));
                                                selectedPaints.add(new Paint(paint));
                                                if (backIndex < paths.size() && !selectedIndices.contains(backIndex)) {
                                                    Path backPath = paths.get(backIndex);
                                                    Paint backPaint = paints.get(backIndex);
                                                    selectedIndices.add(backIndex);
                                                    selectedPaths.add(new Path(backPath));
                                                    selectedPaints.add(new Paint(backPaint));
                                                }
                                            } else if (!cubePaths.containsValue(i)) {
                                                selectedIndices.add(i);
                                                selectedPaths.add(new Path(path));
                                                selectedPaints.add(new Paint(paint));
                                            }
                                            // One hit is enough; the remaining samples for this
                                            // stroke are skipped.
                                            break;
                                        }
                                    }

                                }
                            }
                        }
                    }
                    Log.d("LassoDebug", "路径选择完成 - 选中普通路径: " + selectedPaths.size() +
                            ", 选中压力路径: " + selectedPressurePaths.size());
                    // The selection bounds are recomputed from the strokes just collected.
                    updateSelectionBounds();
                    // Ends lasso drawing, so later moves no longer extend lassoPath.
                    dirty = false;
                    invalidateThrottled();
                    return true;
                }
                break;

            // ACTION_CANCEL and pointer actions end up here. They return false and leave the
            // isRotating, interrupted, isLassoDragging and dirty flags as they are.
            default:
                Log.d("LassoDebug", "=== 套索工具处理结束 ===");
                return false;
        }
        return true;
    }

}
