package com.welsarex.miu.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import com.welsarex.miu.R;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.OverlayToastUtil;

import java.util.ArrayList;

public class DrawingView extends View {

    public static int currentDrawingMode = 1; // 0: 橡皮擦模式
    public float cursorX; // 上一次第二根手指的 X
    public float cursorY; // 上一次第二根手指的 Y
    public final ArrayList pressurePaths = new ArrayList<>();
    public int drawMode = 0;
    public float touchX, touchY;
    public boolean isLassoDragging;
    public boolean isHorizontalDrag; // 标记拖动方向：true=水平, false=垂直
    public float fitOffsetX, fitOffsetY; // 上一次第一根手指的坐标
    public final Paint labelPaint, backgroundPaint;
    public final Drawable primaryIcon, secondaryIcon;
    public int activeCubeIndex, secondPointerId; // 两根手指的 pointerId
    public boolean flipped; // 是否处于双指移动状态
    public float lastAngle; // 上一次两指间距
    public boolean axisLocked; // 是否已锁定拖动方向（一旦判定就固定）
    public float lastDistance; // 双指缩放中心 X
    public float dimScale; // 双指缩放中心 Y
    public float dragThreshold;
    public float brushSize;
    public final ArrayList paths;
    public final ArrayList allPaths;
    public final Path lassoPath;
    // 选中的路径和画笔
    public final ArrayList<Path> selectedPaths;
    public final ArrayList<Paint> selectedPaints;
    // 选中的压力笔触路径
    public final ArrayList selectedPressurePaths;
    public final RectF selectionBounds;
    public final RectF circleBounds;
    public final RectF copyButtonRect;
    public final RectF colorButtonBounds;
    public final RectF clipRect;
    public final RectF blurBounds;
    public final RectF colorBounds;
    public final RectF clipBounds;

    public boolean gestureStarted; // 双指手势是否已开始（直到全部手指抬起）
    public boolean dirty;

    /**
     * Routes touches between single-finger drawing in handleTouch2 and a two-finger pan/pinch
     * state machine, gated by three AppSettings switches that are read afresh on every event.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // In touch-pen mode, a lone non-stylus pointer is refused so the finger does not draw;
        // multi-pointer events still continue.
        if (FloatingBallService.context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE).getBoolean("touchpen_mode",false)&&event.getPointerCount()==1&&event.getToolType(0)!=MotionEvent.TOOL_TYPE_STYLUS){
            return false;
        }
        if (!FloatingBallService.context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE).getBoolean("switch_double_finger_move", false)&&event.getPointerCount()>=2){
            return false;
        }
        // With two-finger move off, every event goes straight to drawing and the gesture fields
        // are never touched.
        if (!FloatingBallService.context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE).getBoolean("switch_double_finger_move", false)){
        return handleTouch2(event);
        }



        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // gestureStarted stays true until the last finger lifts, so a new first touch
                // during a gesture is swallowed instead of starting a stroke.
                if (flipped || gestureStarted) {
                    return true;
                }
                return handleTouch2(event);

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only the final up or cancel ends the gesture; -1 marks that there is no
                // finger-distance reference yet.
                if (gestureStarted) {
                    flipped = false;
                    gestureStarted = false;
                    axisLocked = false;
                    activeCubeIndex = secondPointerId = -1;
                    lastAngle = -1f;
                }else return handleTouch2(event);

                return true;

            case MotionEvent.ACTION_POINTER_DOWN:
                // 仅在未进入双指移动时，检测双指触发
                if (!flipped && event.getPointerCount() >= 2) {
                    // 如果已有压力笔触，警告用户
                    if (pressurePaths != null && !pressurePaths.isEmpty()) {
                        if (this.getContext() != null) {
                            OverlayToastUtil.show(3000, FloatingBallService.context, this.getContext().getString(R.string.pressure_stroke_double_finger_warning));
                        }
                        return false;
                    }

                    flipped = true; // 立即切换为“移动模式”
                    gestureStarted = true;
                    axisLocked = false;
                    // Pointer ids are kept rather than indices because indices can shift as other
                    // pointers come and go; MOVE looks them up again with findPointerIndex.
                    activeCubeIndex = event.getPointerId(0);
                    secondPointerId = event.getPointerId(1);

                    // 记录初始位置（避免首次 MOVE 跳变）
                    fitOffsetX = event.getX(0);
                    fitOffsetY = event.getY(0);
                    cursorX = event.getX(1);
                    cursorY = event.getY(1);
                    if (currentDrawingMode == 0) {
                        // 显示橡皮擦悬浮窗
                        showEraserBall((fitOffsetX + cursorX) / 2, (fitOffsetY + cursorY) / 2);
                    }
                    // The distance and midpoint references are only taken when pinch zoom is
                    // enabled; the zoom branch in MOVE checks the same switch.
                    if (FloatingBallService.context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE).getBoolean("switch_pinch_zoom", true)) {
                        float dx = cursorX - fitOffsetX;
                        float dy = cursorY - fitOffsetY;
                        lastAngle = (float) Math.sqrt(dx * dx + dy * dy);
                        lastDistance = (fitOffsetX + cursorX) / 2;
                        dimScale = (fitOffsetY + cursorY) / 2;
                    }

                    return true;
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // 仅处理双指移动状态（立即复位）
                if (flipped) {
                    // Lifting either tracked finger leaves move mode, but gestureStarted stays
                    // set, so the remaining finger cannot draw until every finger is up.
                    int upId = event.getPointerId(event.getActionIndex());
                    if (upId == activeCubeIndex || upId == secondPointerId) {
                        flipped = false;
                        if (currentDrawingMode == 0) {
                            // 移除橡皮擦悬浮窗
                            removeFloatingView();
                        }
                        invalidate();
                        activeCubeIndex = secondPointerId = -1;
                        return true;
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (flipped) { // 双指移动状态：立即响应双指移动
                    int idx1 = event.findPointerIndex(activeCubeIndex);
                    int idx2 = event.findPointerIndex(secondPointerId);
                    // If either tracked pointer has gone, the move is skipped and the event is
                    // still consumed.
                    if (idx1 != -1 && idx2 != -1) {
                        float x1 = event.getX(idx1), y1 = event.getY(idx1);
                        float x2 = event.getX(idx2), y2 = event.getY(idx2);
                        float currentX = (x1 + x2) / 2, currentY = (y1 + y2) / 2;
                        if (currentDrawingMode == 0) {
                            updateEraserPosition(currentX, currentY);
                        }

                        // 计算两指间距
                        float dx = x2 - x1;
                        float dy = y2 - y1;
                        float distance = (float) Math.sqrt(dx * dx + dy * dy);

                        // 判断是缩放（捏合/张开手指）还是平移
                        // 如果间距变化超过阈值，判定为缩放；否则为平移
                        if (Math.abs(distance - lastAngle) > 10f && FloatingBallService.context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE).getBoolean("switch_pinch_zoom", true)) {
                            // 双指捏合缩放逻辑
                            float scaleFactor = distance / lastAngle;
                            if (selectedPaths.isEmpty() && selectedPressurePaths.isEmpty()) {
                                // ===== 没有选中路径时缩放整个画板 =====
                                float pivotX = lastDistance;
                                float pivotY = dimScale;

                                Log.d("biya", String.format("缩放全部路径: scale=%.3f, pivot=(%.1f, %.1f), totalPaths=%d, totalPressurePaths=%d",
                                        scaleFactor, pivotX, pivotY, paths.size(), pressurePaths.size()));
                                zoomAt(scaleFactor, pivotX, pivotY);
                            } else {
                                // ===== 缩放选中的路径 =====
                                // 计算缩放中心：普通选中路径的中心点，如果没有则使用双指缩放中心
                                PointF pivotPoint;
                                // Selected plain paths scale about the centre of their combined
                                // bounds; a selection of only pressure strokes uses the gesture's
                                // starting midpoint.
                                if (!selectedPaths.isEmpty()) {
                                    // 计算选中普通路径的中心
                                    RectF bounds = new RectF();
                                    for (Path p : selectedPaths) {
                                        RectF tempBounds = new RectF();
                                        p.computeBounds(tempBounds, true);
                                        bounds.union(tempBounds);
                                    }
                                    pivotPoint = new PointF(bounds.centerX(), bounds.centerY());
                                } else {
                                    // 没有普通路径选中，使用双指缩放中心
                                    pivotPoint = new PointF(lastDistance, dimScale);
                                }
                                Log.d("biya", String.format("缩放选中路径: scale=%.3f, center=(%.1f, %.1f), 普通选中=%d, 压力选中=%d",
                                        scaleFactor, pivotPoint.x, pivotPoint.y, selectedPaths.size(), selectedPressurePaths.size()));

                                float centerX = pivotPoint.x;
                                float centerY = pivotPoint.y;

                                // 创建缩放矩阵
                                Matrix scaleMatrix = new Matrix();
                                scaleMatrix.postScale(scaleFactor, scaleFactor, centerX, centerY);

                                // 对选中的普通路径应用缩放
                                for (Path p : selectedPaths) {
                                    p.transform(scaleMatrix);
                                }

                                // The lasso outline is scaled only while it is being dragged, and
                                // the clip region is rebuilt from it afterwards.
                                if (!lassoPath.isEmpty() && isLassoDragging) {
                                    lassoPath.transform(scaleMatrix);
                                    updateClipRegion();
                                }
                                // 缩放各种辅助边界
                                if (!selectionBounds.isEmpty()) {
                                    // A positive uniform scale keeps left below right and top
                                    // below bottom, so mapping two corners is enough to rebuild
                                    // the rectangle.
                                    float[] boundsPoints = {
                                            selectionBounds.left, selectionBounds.top,
                                            selectionBounds.right, selectionBounds.bottom
                                    };
                                    scaleMatrix.mapPoints(boundsPoints);
                                    selectionBounds.set(boundsPoints[0], boundsPoints[1], boundsPoints[2], boundsPoints[3]);
                                }

                                // 其他边界也类似缩放
                                if (!circleBounds.isEmpty()) {
                                    float[] points = {circleBounds.left, circleBounds.top, circleBounds.right, circleBounds.bottom};
                                    scaleMatrix.mapPoints(points);
                                    circleBounds.set(points[0], points[1], points[2], points[3]);
                                }
                                if (!copyButtonRect.isEmpty()) {
                                    float[] points = {copyButtonRect.left, copyButtonRect.top, copyButtonRect.right, copyButtonRect.bottom};
                                    scaleMatrix.mapPoints(points);
                                    copyButtonRect.set(points[0], points[1], points[2], points[3]);
                                }
                                if (!colorButtonBounds.isEmpty()) {
                                    float[] points = {colorButtonBounds.left, colorButtonBounds.top, colorButtonBounds.right, colorButtonBounds.bottom};
                                    scaleMatrix.mapPoints(points);
                                    colorButtonBounds.set(points[0], points[1], points[2], points[3]);
                                }
                                if (!clipRect.isEmpty()) {
                                    float[] points = {clipRect.left, clipRect.top, clipRect.right, clipRect.bottom};
                                    scaleMatrix.mapPoints(points);
                                    clipRect.set(points[0], points[1], points[2], points[3]);
                                }
                                if (!blurBounds.isEmpty()) {
                                    float[] points = {blurBounds.left, blurBounds.top, blurBounds.right, blurBounds.bottom};
                                    scaleMatrix.mapPoints(points);
                                    blurBounds.set(points[0], points[1], points[2], points[3]);
                                }
                                if (!colorBounds.isEmpty()) {
                                    float[] points = {colorBounds.left, colorBounds.top, colorBounds.right, colorBounds.bottom};
                                    scaleMatrix.mapPoints(points);
                                    colorBounds.set(points[0], points[1], points[2], points[3]);
                                }
                                if (!clipBounds.isEmpty()) {
                                    float[] points = {clipBounds.left, clipBounds.top, clipBounds.right, clipBounds.bottom};
                                    scaleMatrix.mapPoints(points);
                                    clipBounds.set(points[0], points[1], points[2], points[3]);
                                }

                                // 缩放选中区域的画笔粗细
                                for (Paint p : selectedPaints) {
                                    p.setStrokeWidth(p.getStrokeWidth() * scaleFactor);
                                }

                                redrawAllPaths();
                                invalidate();
                            }
                            // The distance reference moves only after a zoom step, which makes
                            // each scaleFactor relative to the previous step.
                            lastAngle = distance; // 更新间距参考值
                        } else {
                            // 双指平移逻辑
                            float avgDx = (fitOffsetX + cursorX) / 2; // 上一次两指平均画布坐标X
                            float avgDy = (fitOffsetY + cursorY) / 2; // 上一次两指平均画布坐标Y

                            float moveDx = currentX - avgDx; // 本次两指平均画布坐标X变化量
                            float moveDy = currentY - avgDy; // 本次两指平均画布坐标Y变化量

                            if (FloatingBallService.context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE).getBoolean("switch_free_move", true)) {
                                // 开启自由平移模式
                                offsetAll(moveDx, moveDy);
                            } else {
                                // The axis is chosen on the first pan move and kept until the
                                // gesture ends or a new one starts. Equal movement on both axes
                                // picks vertical.
                                if (!axisLocked) {
                                    isHorizontalDrag = Math.abs(moveDx) > Math.abs(moveDy);
                                    axisLocked = true;
                                }


                                if (isHorizontalDrag) {
                                    offsetAll(moveDx, 0);
                                } else {
                                    offsetAll(0, moveDy);
                                }
                            }
                        }

                        // 更新两指位置参考值（用于下一次比较）
                        fitOffsetX = x1;
                        fitOffsetY = y1;
                        cursorX = x2;
                        cursorY = y2;
                        return true; // 消耗事件
                    }
                } else if (event.getPointerCount() < 3 && !flipped && !gestureStarted) {
                    // 非双指移动状态：走原有单指绘图逻辑
                    return handleTouch2(event);
                }
                break;
        }

        return true;
    }

}
