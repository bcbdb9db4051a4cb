package com.welsarex.miu.view;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.OverlayToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DrawingView extends View {

        public static float minPressure = 0.5f; // 最小笔压阈值

    public static int currentDrawingMode = 1; // 0=橡皮擦, 1=笔刷, 2=荧光笔, 3=激光笔，4=五种复杂绘制模式,5个绘制图形模式,6套索模式 7、三个几何体模式

     //直线形状样式索引
        public static int lineMode;
//   0=直线，1=虚线，2=箭头，3=波浪线

        //几何体类型索引
        public static int geoMode;

        // 类成员变量与笔刷默认
        public static float bpAlpha = 1.0f;
        public static int bpColor = 0xFF000000;
        public static float bpWidth = 5f;

        // 类成员变量与荧光笔默认
        public static float fpAlpha = 1.0f;
        public static int fpColor = 0xFF000000;
        public static float fpWidth = 15f;

        // 几何体初始厚度
        public static float geoAlpha = 1.0f;
        public static int geoColor = 0xFF000000; // 黑色
        public static float geoWidth = 5f;

     // 直线初始厚度
     public static float lineAlpha = 1.0f;
     public static int lineColor = 0xFF000000; // 黑色
     public static float lineWidth = 5f;

        public static float lsAlpha = 1.0f;
        public static int lsColor = 0xFFFF0000;
        public static  float lsWidth=30f;

     // 图形初始厚度
     public static float shapeAlpha = 1.0f;
     public static int shapeColor = 0xFF000000; // 黑色
     public static float shapeWidth = 5f;

     // 按下位置（用于判断移动距离，取消长按）
     public float downX;
     public float downY;
     public float downX2;
     public float downY2;

        // 上一个采样点坐标
        public float lastX, lastY;

     public PressurePath currentPath; // 当前正在绘制的笔压路径

     public float brushScale;

        // 几何体的初始按下点
        public float brushRadius;
        public float dragStartX;

     // 图形模式的初始按下点
     public float pressStartX;
     public float pressStartY;

     // 直线模式的起点
     public float lineStartX;
     public float lineStartY;

        public float laserX;

    // 存储所有笔压路径
    public final ArrayList<PressurePath> pressurePaths = new ArrayList<>();

        public int drawMode = 0;

        //记录画笔偏移量
        public int  eraserOffsetTop=0;
        public int eraserOffsetRight=0;

        //画笔的透明度
        public float defaultAlpha = 1.0f;
        //画笔的宽度
         public float pointerRadius=50f;

        public int laserMode;

        //几何体绘制是否进行中
        public boolean geoClosed;

     //是否正在刷新
     public boolean isUpdating;
        //图形是否填充
        public boolean isFilled;

        public float laserRadius;

     // 剪贴板数据（粘贴模式）
     public boolean hasClipboard;
     public final ArrayList<Path> clipboardPaths;
     public final ArrayList<Paint> clipboardPaints;
     public final ArrayList<PressurePath> clipboardPressurePaths;
     public final HashMap<Integer, Integer> clipboardIndexesMap;

     // 图形模式是否正在绘制
     public boolean shapeDrawing;

    // 路径与样式存储
    public final ArrayList<Path> paths;
    public final ArrayList<Paint> paints;

        public Path currentPath2; // 当前路径

        //画笔的颜色
        public int defaultColor;
//    橡皮擦的宽度
        public float defaultWidth;

        //锚点
        public float anchorX, anchorY;

    public boolean isErasing; // 激光笔锚点是否显示
     public boolean hasPending; // 长按检测是否待定

     public final ArrayList<Path> lassoPaths;
        public float laserAlpha;
     public boolean animating;
     public long lastUpdateTime;
     public final Handler handler;
     public boolean bitmapReady;
     public final ArrayList<DrawOperation> drawOperations;
     /**
      * This maps the index of a solid cube path to the index of its dashed path, both in paths.
      */
     public final HashMap<Integer, Integer> cubePaths;

     public int canvasWidth;
     public int canvasHeight;

     public boolean flipped;        //画笔状态

     public float dimScale;

     public final Paint clearPaint;

     public boolean isDragging;

     public final ArrayList<PointF> currentPoints; // 记录当前笔画点集

     // 长按检测的专用Runnable
     public final Runnable closeRunnable;

     public float brushSizeMin;

     public final ArrayList allPaths;

        public PaintParams paintParams; // 当前画笔参数

     public Canvas cacheCanvas;

     public final Paint backgroundPaint;       // 背景画布
     public final Paint basePaint;             // 初始笔刷
     public final Paint overlayPaint;          // 图层混合画纸

     public final Drawable deleteIcon;
     public final Drawable rotateIcon;
     public final Drawable scaleIcon;
     public final Drawable colorIcon;

        public final Path geoPath; // 当前几何体实线
        public final Path geoDashPath; // 当前几何体虚线


    // 画笔工具参数，便于统一管理
    public static class PaintParams {
        public int color;
        public float width;
        public float alpha;
        public Paint.Style style;
        public Paint.Cap cap;
        public Paint.Join join;
        public Xfermode xfermode;

        public PaintParams(float width, float alpha, int color) {
            this.color=color;
            this.width = width;
            this.alpha = alpha;
            this.style = Paint.Style.STROKE;
            this.cap = Paint.Cap.ROUND;
            this.join = Paint.Join.ROUND;
            this.xfermode = null;
        }

        /**
         * setAlpha runs after setColor, so the alpha field replaces any alpha in color. Example:
         * alpha 0.5 gives 127.
         */
        public final Paint createPaint() {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(color);
            paint.setStrokeWidth(width);
            paint.setAlpha((int)(alpha * 255));
            paint.setStyle(style);
            paint.setStrokeCap(cap);
            paint.setStrokeJoin(join);
            // With no xfermode the paint keeps the default blending.
            if (xfermode != null) {
                paint.setXfermode(xfermode);
            }
            return paint;
        }
    }

    // 一条笔压路径，存储所有采集点
    public static class PressurePath {
        public final ArrayList<PressurePoint> points = new ArrayList<>();
        public int color;
        public float startX; // 初始宽度
        public float alpha;

        public PressurePath(float initialWidth, float alpha, int color) {
            this.color = color;
            this.startX = initialWidth;
            this.alpha = alpha;
        }
    }

    /**
     * NORMAL_PATH and CUBE_COMPLETE entries carry indexes into paths, while PRESSURE_PATH entries
     * carry an index into pressurePaths.
     */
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

    // 单个压力点数据类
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
     * 处理所有绘图相关的触摸事件
     * @param event 触摸事件
     * @return 是否消费该事件
     */
    public final boolean handleTouch1 (MotionEvent event) {

        final int action = event.getActionMasked();
        final float x = event.getX();
        final float y = event.getY();

        // 粘贴模式：在按下位置粘贴剪贴板内容
        if (hasClipboard && action == MotionEvent.ACTION_DOWN) {
            Log.d("PasteDebug", "处于粘贴模式，执行粘贴操作");
            // An empty clipboard consumes the touch but leaves hasClipboard set, so the next press
            // tries to paste again. No undo state is pushed.
            if (clipboardPaths.isEmpty() && clipboardPressurePaths.isEmpty()) {
                return true;
            }

            // The undo snapshot is taken before any list is changed by the paste.
            pushUndoState();

            // 计算剪贴板路径的边界框，用于居中对齐
            RectF boundingBox = new RectF();
            boolean first = true;
            for (Path path : clipboardPaths) {
                RectF r = new RectF();
                path.computeBounds(r, true);
                if (first) {
                    boundingBox.set(r);
                    first = false;
                } else {
                    boundingBox.union(r);
                }
            }
            // The centre comes only from the normal paths. If there are none, the box stays empty
            // at the origin, so pressure points move by the touch coordinates themselves.
            float centerX = boundingBox.centerX();
            float centerY = boundingBox.centerY();
            // The same offset moves every pasted item, so the centre of the normal paths lands on
            // the touch point. Example: a box centred at (50,50) pasted at (200,120) shifts
            // everything by (150,70).
            float dx = x - centerX;
            float dy = y - centerY;

            // 步骤1：处理普通路径(NORMAL_PATH)并建立索引映射
            Map<Integer, Integer> newIndicesMap = new HashMap<>(); // 存储旧索引 -> 新索引映射
            for (int i = 0; i < clipboardPaths.size(); i++) {
                Path path = clipboardPaths.get(i);
                Paint paint = clipboardPaints.get(i);
                Path newPath = new Path(path);
                newPath.offset(dx, dy);
                // The path and its paint are appended together, so the pasted entries keep
                // matching indexes in paths and paints.
                paths.add(newPath);
                paints.add(new Paint(paint));
                // The new index is read right after the append, so it always points at this copy.
                int newIndex = paths.size() - 1;
                newIndicesMap.put(i, newIndex); // 建立映射
            }

            // 合并方块路径
            Map<Integer, Integer> oldCubeKeys = clipboardIndexesMap;
            for (Map.Entry<Integer, Integer> entry : oldCubeKeys.entrySet()) {
                int originKey = entry.getKey();
                int affectedKey = entry.getValue();
                // 检查新索引映射中是否存在这两个键
                if (newIndicesMap.containsKey(originKey) && newIndicesMap.containsKey(affectedKey)) {
                    int newOriginKey = newIndicesMap.get(originKey);
                    int newAffectedKey = newIndicesMap.get(affectedKey);
                    this.cubePaths.put(newOriginKey, newAffectedKey); // 更新映射
                }
            }

            // 步骤2：处理笔压路径(PRESSURE_PATH)
            for (int i = 0; i < clipboardPressurePaths.size(); i++) {
                PressurePath pressurePath = clipboardPressurePaths.get(i);

                // 创建相同参数的新笔压路径
                PressurePath newPressurePath = new PressurePath(
                        pressurePath.startX,
                        pressurePath.alpha,
                        pressurePath.color
                );

                // 复制所有点并应用偏移
                for (PressurePoint point : pressurePath.points) {
                    newPressurePath.points.add(new PressurePoint(
                            point.x + dx,
                            point.y + dy,
                            point.pressure
                    ));
                }

                // 添加到笔压路径列表
                pressurePaths.add(newPressurePath);
            }

            // 步骤3：建立CUBE_COMPLETE操作标记方块路径
            Set<Integer> processedCubePaths = new HashSet<>(); // 记录已处理的方块路径
            for (Map.Entry<Integer, Integer> entry : oldCubeKeys.entrySet()) {
                int originKey = entry.getKey();
                int affectedKey = entry.getValue();
                if (newIndicesMap.containsKey(originKey) && newIndicesMap.containsKey(affectedKey)) {
                    int newOriginKey = newIndicesMap.get(originKey);
                    int newAffectedKey = newIndicesMap.get(affectedKey);
                    drawOperations.add(new DrawOperation(DrawOperationType.CUBE_COMPLETE, newOriginKey, newAffectedKey));
                    processedCubePaths.add(originKey);
                    processedCubePaths.add(affectedKey);
                }
            }

            // 步骤4：添加普通路径的绘制操作(排除已处理的方块路径)
            for (Map.Entry<Integer, Integer> entry : newIndicesMap.entrySet()) {
                int oldIndex = entry.getKey();
                int newIndex = entry.getValue();
                if (!processedCubePaths.contains(oldIndex)) {
                    drawOperations.add(new DrawOperation(DrawOperationType.NORMAL_PATH, newIndex));
                }
            }

            // 步骤5：添加笔压路径的绘制操作
            int baseIndex = pressurePaths.size() - clipboardPressurePaths.size();
            for (int i = 0; i < clipboardPressurePaths.size(); i++) {
                drawOperations.add(new DrawOperation(DrawOperationType.PRESSURE_PATH, baseIndex + i));
            }

            // 恢复绘图模式
            hasClipboard=false; // 清除剪贴板标记
            redrawAllPaths(); // 重新绘制所有路径

            OverlayToastUtil.show(2000,FloatingBallService.context, "粘贴完成");
            return true;

        }
        // 激光笔渐隐动画中再次触摸时停止动画
        if (animating && currentDrawingMode == 3 && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)) {
            animating = false;
            laserAlpha = 1f;
            lastUpdateTime = System.currentTimeMillis(); // 更新上次更新时间
            // Passing null removes every pending post on this handler, not only the fade tick.
            handler.removeCallbacksAndMessages(null);
        }

        boolean pressureHandled = false;

        // 主动绘图逻辑从这里开始
        switch (currentDrawingMode) {

            case 1: // 笔刷模式
                pressureHandled = this.handleTouch(event);
                Log.d("DrawDebug", "输入方式：手指-圆珠笔");
                break;

            case 2: // 荧光笔模式
                int toolType = event.getToolType(0);
                if (toolType == MotionEvent.TOOL_TYPE_STYLUS || toolType == MotionEvent.TOOL_TYPE_ERASER) {
                    Log.d("DrawDebug", "输入方式：触控笔-钢笔");

                    final float eventX = event.getX();
                    final float eventY = event.getY();


                    // 获取原始笔尖压力并计算相对压力
                    final float originalPressure = event.getPressure();
                    // Pressure is clamped to [minPressure, 2] and then cubed, so width reacts
                    // strongly. Examples: 0.5 gives 0.125, 1 gives 1, and 2 gives 8.
                    final float adjustedPressure = Math.max( minPressure, Math.min(originalPressure, 2f));
                    // 宽度动态变化幂次
                    final float pressure3 = (float) Math.pow(adjustedPressure,3);

                    // 获取偏移量
                    SharedPreferences prefs = getContext().getSharedPreferences("AppSettings", 0);
                    eraserOffsetTop = prefs.getInt("fountain_offset_top", 0);// 上下间距
                    eraserOffsetRight = prefs.getInt("fountain_offset_right", 0); // 左右间距

                    // This matches on the plain action code. A change of the primary pointer is
                    // not one of these cases and falls through with pressureHandled left false.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // 按下时保存起点
                            downX = eventX;
                            downY = eventY;

                            // 1. 按当前模式选择颜色、宽度和透明度，创建新路径
                            int curColor;
                            float curWidth, curAlpha;
                            switch (currentDrawingMode) {
                                case 1:curColor = bpColor;curWidth = bpWidth;curAlpha = bpAlpha;break;
                                case 2:   curColor = fpColor; curWidth = fpWidth;curAlpha = fpAlpha;break;
                                case 3:    curColor = lsColor;curWidth = lsWidth;  curAlpha = lsAlpha; break;
                                case 4:    curColor = lineColor; curWidth = lineWidth; curAlpha = lineAlpha; break;
                                case 5:    curColor = shapeColor; curWidth = shapeWidth; curAlpha = shapeAlpha; break;
                                default:   curColor = defaultColor;curWidth = defaultWidth;curAlpha = defaultAlpha;break;
                            }
                            currentPath = new PressurePath(curWidth, curAlpha, curColor);
                            // Stored points are shifted right by eraserOffsetRight and up by
                            // eraserOffsetTop, while lastX, lastY and currentPoints keep the raw
                            // touch. Example: offsets top 10 and right 5 turn a touch at (100,200)
                            // into a point at (105,190).
                            currentPath.points.add(new PressurePoint(eventX+eraserOffsetRight, eventY - eraserOffsetTop, pressure3));

                            // 2. 初始化笔压跟踪变量
                            lastX = eventX;
                            lastY = eventY;

                            currentPoints.clear();   //清空数组
                            currentPoints.add(new PointF(eventX,eventY));

                            pressureHandled = true;
                            break;

                        case MotionEvent.ACTION_MOVE:
                            if (currentPath != null) {
                                currentPath.points.add(new PressurePoint(eventX+eraserOffsetRight, eventY - eraserOffsetTop, pressure3));
                            }
                            // 处理历史点
                            final int historySize = event.getHistorySize();
                            for (int i = 0; i < historySize; i++) {
                                float histX = event.getHistoricalX(i);
                                float histY = event.getHistoricalY(i);

                                float   histFactor = event.getHistoricalPressure(i);
                                float   adjustedHistoryPressure = Math.max( minPressure, Math.min(histFactor, 2f));
                                float   historyPressure = (float) Math.pow(adjustedHistoryPressure, 3 );
                                if (currentPath != null) {
                                    currentPath.points.add(new PressurePoint(histX+eraserOffsetRight, histY - eraserOffsetTop, historyPressure));
                                }
                            }

                            Log.d("笔压","笔压："+pressure3);
                            // 3. 移动超过1像素才刷新
                            float dx = Math.abs(eventX - lastX);
                            float dy = Math.abs(eventY - lastY);
                            // Every sample is still recorded; only the refresh waits until the pen
                            // has moved at least 1 px on some axis.
                            if (dx >= 1 || dy >= 1) {
                                invalidateThrottled();
                                lastX = eventX;
                                lastY = eventY;
                            }

                            pressureHandled = true;
                            break;

                        case MotionEvent.ACTION_UP:
                            // 添加路径
                            if (currentPath != null ) {
                                // A single-point tap is dropped, but currentPath is still cleared
                                // below.
                                if(currentPath.points.size() > 1){
                                pressurePaths.add(currentPath);
                                drawPressurePath(currentPath);

                                // 记录绘制操作
                                DrawOperation operation = new DrawOperation(
                                        DrawOperationType.PRESSURE_PATH,
                                        pressurePaths.size() - 1
                                );
                                drawOperations.add(operation);
                                }
                            }

                            // 重置状态
                            currentPath = null;
                            invalidateThrottled();

                            currentPath2.reset();   //把平滑曲线清空
                            currentPoints.clear(); // 清空当前笔画点集
                            invalidateThrottled();
                            pressureHandled = true;
                            break;
                    }


                    break;

                } else {
                    Log.d("DrawDebug", "输入方式：手指-钢笔");
                    pressureHandled = handleTouch(event);
                    break;
                }

            case 3: // 激光笔模式

                Log.d("DrawDebug", "当前模式：激光笔");
                final float ax = event.getX();
                final float ay = event.getY();

                // With laserMode 0 only a moving anchor dot is shown and no path is built. Any
                // other mode draws a smoothed trail.
                boolean isDrawing = (laserMode == 0 && currentDrawingMode == 3); // 锚点显示条件

                int atype = event.getAction();
                switch (atype) {
                    case MotionEvent.ACTION_DOWN:

                        // 取消之前的长按任务（防止重复触发）
                        cancelPending();
                        downX2 = ax;
                        downY2 = ay;
                        hasPending = true;

                        // 记录按下位置
                        downX = ax;
                        downY = ay;

                        // 处理双指关闭逻辑
                        if (!handleDoubleTapClose(event, ax, ay)) {
                            if (isDrawing) {
                                isErasing = true;
                                anchorX = ax;
                                anchorY = ay;
                                invalidateThrottled(); // 初始触发视图刷新
                            } else {
                                startStroke(ax, ay);
                                lastX = ax;
                                lastY = ay;
                            }
                        }
                        pressureHandled = true;
                        break;

                    case MotionEvent.ACTION_MOVE:

                        // 检查移动距离是否超过阈值（取消长按）
                        if (hasPending) {
                            float absDx1 = Math.abs(ax - downX2);
                            float absDy1 = Math.abs(ay - downY2);
                            // Moving more than 20 px on either axis cancels the long-press close.
                            if (absDx1 > 20 || absDy1 > 20) {
                                hasPending = false;
                                // 取消长按任务
                                removeCallbacks(closeRunnable);
                            }
                        }

                        if (isDrawing) {
                            anchorX = ax;
                            anchorY = ay;
                            invalidateThrottled(); // 移动时立即刷新
                        } else {
                            int historySize = event.getHistorySize();
                            for (int i = 0; i < historySize; i++) {
                                float hx = event.getHistoricalX(i);
                                float hy = event.getHistoricalY(i);
                                // Each sample becomes a quadratic curve whose control point is the
                                // previous sample and whose end is the midpoint to the new one.
                                // Example: last (0,0) and new (10,4) give quadTo(0,0, 5,2).
                                currentPath2.quadTo(lastX, lastY, (lastX + hx) / 2, (lastY + hy) / 2);
                                lastX = hx;
                                lastY = hy;
                            }
                            currentPath2.quadTo(lastX, lastY, (lastX + ax) / 2, (lastY + ay) / 2);
                            lastX = ax;
                            lastY = ay;
                            invalidateThrottled(); // 移动时立即刷新
                        }
                        pressureHandled = true;
                        break;

                    case MotionEvent.ACTION_UP:
                        if (isErasing) {
                            isErasing = false;
                            invalidateThrottled(); // 抬起时刷新（处理锚点消失）
                        }
                        // Anchor-only strokes leave currentPath2 empty, so nothing is stored and
                        // no fade starts.
                        if (!currentPath2.isEmpty()) {

                            // 保存新路径
                            Path newLaserPath = new Path(currentPath2);
                            lassoPaths.add(newLaserPath); // 只加到激光层
                            // 检查并移除最旧的路径（最多维护 50 条）
                            int maxPaths = 50;
                            if (lassoPaths.size() > maxPaths) {
                                int excess = lassoPaths.size() - maxPaths;
                                // 从列表头部移除最旧的路径
                                for (int i = 0; i < excess; i++) {
                                    lassoPaths.remove(0);
                                }
                                bitmapReady = true; // 触发渲染
                            }
                            bitmapReady = true; // 激光绘制完成后立即显示

                            cancelPending();

                            // Any running fade and its pending ticks are stopped first, so only
                            // one tick chain ever writes laserAlpha.
                            this.animating = false;
                            this.laserAlpha = 1f;
                            lastUpdateTime = System.currentTimeMillis(); // 更新上次更新时间
                            handler.removeCallbacksAndMessages(null);

                            if (this.animating) {
                                cancelPending();
                            }

                            this.animating = true;
                            // The show timer starts at release, not when the stroke began.
                            lastUpdateTime = System.currentTimeMillis(); // 记录动画开始时间

                            // 从设置读取参数
                            SharedPreferences prefs = getContext().getSharedPreferences("FloatingBallPrefs", 0);
                            // Both phases default to 500 ms when unset.
                            int showDuration = prefs.getInt("laser_show_duration", 500);
                            int fadeDuration = prefs.getInt("laser_fade_duration", 500);

                            // 激光显示与渐隐动画
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!animating) return;

                                    long elapsedTime = System.currentTimeMillis() - lastUpdateTime;

                                    // 显示阶段（alpha=1）
                                    if (elapsedTime < showDuration) {
                                        laserAlpha = 1.0f;
                                    }
                                    // 渐变阶段（alpha从1→0）
                                    else if (elapsedTime < showDuration + fadeDuration) {
                                        long fadeElapsed = elapsedTime - showDuration;
                                        laserAlpha = 1.0f - (float) fadeElapsed / fadeDuration;
                                    }
                                    // 动画结束
                                    else {
                                        animating = false;
                                        laserAlpha = 0f;
                                        // The trails are cleared when the fade ends, so they do
                                        // not reappear at full alpha.
                                        lassoPaths.clear(); // 清空残留路径
                                        invalidateThrottled();
                                        return;
                                    }

                                    invalidateThrottled();
                                    handler.postDelayed(this, 16);
                                }
                            }, 16); // 初始延迟16ms

                        }
                        currentPath2.reset();
                        invalidateThrottled();
                        pressureHandled = true;
                        break;
                }
                break;

            case 6: // 套索模式
                Log.d("DrawDebug", "当前模式：套索工具");
                pressureHandled = handleLassoTouch(event,x,y);
                break;

            case 7: // 几何体绘制模式

                Log.d("DrawDebug", "当前模式：几何体");

                final float eventX4 = event.getX();
                final float eventY4 = event.getY();

                final int action4 = event.getAction();

                switch (action4) {
                    case MotionEvent.ACTION_DOWN:
                        downX2 = eventX4;
                        downY2 = eventY4;
                        hasPending = true;

                        // 记录按下位置
                        downX = eventX4;
                        downY = eventY4;

                        if (!handleDoubleTapClose(event, eventX4, eventY4)) {
                            // The drag start is kept in brushRadius (x) and dragStartX (y). Every
                            // geoMode case reads it from there.
                            brushRadius = eventX4;
                            dragStartX = eventY4;
                            // geoClosed marks a geometry drag in progress. Moves and releases do
                            // nothing without it.
                            geoClosed = true;

                            geoPath.reset();
                            geoDashPath.reset();
                        }
                        pressureHandled = true;
                        break;

                    case MotionEvent.ACTION_MOVE:

                        checkPendingMove(eventX4, eventY4);

                        if (geoClosed) {
                            // The shape is rebuilt from scratch on each move, so the preview
                            // follows the finger without stacking earlier frames.
                            geoPath.reset();
                            geoDashPath.reset();
                            switch (geoMode) {
                                case 0: // 正方体
                                {
                                    // 获取起点坐标（原点）
                                    float startX = brushRadius;
                                    float startY = dragStartX;

                                    float endX = eventX4;
                                    float endY = eventY4;

                                    // 计算正方体的偏移量（基于起点和终点差值）
                                    float width = Math.abs(endX - startX);
                                    float height = Math.abs(endY - startY);
                                    // The depth offset is half the shorter side and points in the
                                    // drag direction. Example: start (100,100) and end (300,200)
                                    // give an offset of 50. The front square is 100..300 by
                                    // 100..200 and the back square is 150..350 by 150..250.
                                    float cubeOffset = Math.min(width, height) * 0.5f;

                                    // 计算正方体各顶点坐标
                                    float xmin = Math.min(startX, endX);
                                    float ymin = Math.min(startY, endY);
                                    float xmax = width + xmin;
                                    float ymax = height + ymin;

                                    float offsetX = (endX >= startX) ? cubeOffset : -cubeOffset;
                                    float offsetY = (endY >= startY) ? cubeOffset : -cubeOffset;

                                    float x1 = xmin + offsetX;
                                    float y1 = ymin + offsetY;
                                    float x2 = offsetX + xmax;
                                    float y2 = offsetY + ymax;

                                    // 偏移后的正方形
                                    geoPath.addRect(new RectF(x1, y1, x2, y2), Path.Direction.CW);

                                    // 原正方形的两条可见边
                                    if (endX >= startX) {
                                        geoPath.moveTo(xmin, ymin);
                                        geoPath.lineTo(xmax, ymin); // 上边
                                        geoPath.moveTo(xmin, ymin);
                                        geoPath.lineTo(xmin, ymax); // 左边
                                    } else {
                                        geoPath.moveTo(xmin, ymin);
                                        geoPath.lineTo(xmax, ymin); // 上边
                                        geoPath.moveTo(xmax, ymin);
                                        geoPath.lineTo(xmax, ymax); // 右边
                                    }

                                    // 两个正方形之间的连接线
                                    if (endX >= startX) {
                                        geoPath.moveTo(xmin, ymin);
                                        geoPath.lineTo(x1, y1);
                                        geoPath.moveTo(xmin, ymax);
                                        geoPath.lineTo(x1, y2);
                                        geoPath.moveTo(xmax, ymin);
                                        geoPath.lineTo(x2, y1);
                                    } else {
                                        geoPath.moveTo(xmax, ymin);
                                        geoPath.lineTo(x2, y1);
                                        geoPath.moveTo(xmax, ymax);
                                        geoPath.lineTo(x2, y2);
                                        geoPath.moveTo(xmin, ymin);
                                        geoPath.lineTo(x1, y1);
                                    }

                                    // 被遮挡的三条边（虚线）
                                    float startX2 = brushRadius;
                                    float startY2 = dragStartX;
                                    float endX2 = eventX4;
                                    float endY2 = eventY4;

                                    float width2 = Math.abs(endX2 - startX2);
                                    float height2 = Math.abs(endY2 - startY2);
                                    float cubeOffset2 = Math.min(width2, height2) * 0.5f;

                                    float xmin2 = Math.min(startX2, endX2);
                                    float ymin2 = Math.min(startY2, endY2);
                                    float xmax2 = width2 + xmin2;
                                    float ymax2 = height2 + ymin2;

                                    float offsetX2 = (endX2 >= startX2) ? cubeOffset2 : -cubeOffset2;
                                    float offsetY2 = (endY2 >= startY2) ? cubeOffset2 : -cubeOffset2;

                                    if (endX2 >= startX2) {
                                        geoDashPath.moveTo(xmax2, ymin2);
                                        geoDashPath.lineTo(xmax2, ymax2); // 右边
                                        geoDashPath.moveTo(xmin2, ymax2);
                                        geoDashPath.lineTo(xmax2, ymax2); // 下边
                                        geoDashPath.moveTo(xmax2, ymax2);
                                        geoDashPath.lineTo(xmax2 + offsetX2, ymax2 + offsetY2); // 连接线
                                    } else {
                                        geoDashPath.moveTo(xmin2, ymin2);
                                        geoDashPath.lineTo(xmin2, ymax2); // 左边
                                        geoDashPath.moveTo(xmin2, ymax2);
                                        geoDashPath.lineTo(xmax2, ymax2); // 下边
                                        geoDashPath.moveTo(xmin2, ymax2);
                                        geoDashPath.lineTo(xmin2 + offsetX2, ymax2 + offsetY2); // 连接线
                                    }
                                }
                                break;

                                case 1: // 球体
                                {
                                    float startX = brushRadius;
                                    float startY = dragStartX;
                                    float endX = eventX4;
                                    float endY = eventY4;

                                    // 计算球体的基本参数
                                    float radius = Math.max(Math.abs(endX - startX), Math.abs(endY - startY)) / 2;
                                    float centerX = (startX + endX) / 2;
                                    float centerY = (startY + endY) / 2;

                                    // 绘制球体轮廓
                                    geoPath.addCircle(centerX, centerY, radius, Path.Direction.CW);


                                    // 计算椭圆的长轴和短轴
                                    float majorAxis = radius;  // 长轴（水平方向）
                                    float minorAxis = 0.4f * radius;  // 短轴（垂直方向）
                                    RectF ellipseRect = new RectF(
                                            centerX - majorAxis,
                                            centerY - minorAxis,
                                            centerX + majorAxis,
                                            centerY + minorAxis
                                    );


                                    // 根据半径调整线数（12-72 之间，取 4 的倍数）
                                    final int MIN_LINES = 12;
                                    final int MAX_LINES = 72;
                                    final int LINES_STEP = 4;
                                    // The radius is clamped to [20,200] and mapped linearly onto
                                    // 12..72 lines, then rounded down to a multiple of 4 by
                                    // integer division. Examples: r 110 gives 42 and then 40, r
                                    // 200 gives 72, and r of 20 or less gives 12.
                                    int longitudeLines = Math.max(MIN_LINES,
                                            Math.round((Math.max(20f, Math.min(radius, 200f)) - 20f) / 180f * (MAX_LINES - MIN_LINES)
                                            + MIN_LINES) / LINES_STEP * LINES_STEP);
                                    for (int i = 0; i < longitudeLines; i++) {
                                        float angle = i * 360.0f / (float) longitudeLines;//当前角度
                                        float angleRad1 = (float) Math.toRadians(angle);//当前角度的弧度
                                        float angleRad2 = (float) Math.toRadians((i + 1) * 360.0f / (float) longitudeLines);//下个线段的弧度


                                        float x1 = centerX + radius * (float) Math.cos(angleRad1);
                                        float y1 = centerY +  minorAxis * (float) Math.sin(angleRad1);
                                        float x2 = centerX + radius * (float) Math.cos(angleRad2);
                                        float y2 = centerY + minorAxis * (float) Math.sin(angleRad2);

                                        // With screen y growing downward, angles from 0 to 180
                                        // have a sine of at least zero. These segments therefore
                                        // lie on the lower half of the equator ellipse, which is
                                        // drawn in full.
                                        if (angle <= 180f) {
                                            // 正面始终显示
                                            geoPath.moveTo(x1, y1);
                                            geoPath.lineTo(x2, y2);
                                        } else {
                                            // 背面每 3 段绘制 1 段
                                            final int BACK_STEP = 3;
                                            // On the upper half only segments whose index is a
                                            // multiple of 3 are drawn, which gives a sparse
                                            // hidden-side look.
                                            if ((i % BACK_STEP) == 0) {
                                                geoPath.moveTo(x1, y1);
                                                geoPath.lineTo(x2, y2);
                                            }
                                        }


                                    }
                                }
                                break;

                                case 2: // 圆柱体
                                {
                                    float startX = brushRadius;
                                    float startY = dragStartX;
                                    float endX = eventX4;
                                    float endY = eventY4;

                                    float width = Math.abs(endX - startX);
                                    float height = Math.abs(endY - startY);
                                    float xmin = Math.min(startX, endX);
                                    float ymin = Math.min(startY, endY);
                                    float xmax = xmin + width;
                                    float ymax = ymin + height;
                                    // The ellipse height is a fifth of the drag height.
                                    float ellipseHeight = 0.2f * height;

                                    // 顶面椭圆
                                    geoPath.addOval(new RectF(xmin, ymin, xmax, ymin + ellipseHeight), Path.Direction.CW);

                                    // 底面椭圆的外接矩形
                                    RectF rect = new RectF(xmin, ymax - ellipseHeight, xmax, ymax);
                                    // The sides start and end at half the ellipse height, where
                                    // the ellipses are widest.
                                    float sideInset = height * 0.1f;

                                    // 底面前半圆弧（实线）
                                    geoPath.addArc(rect, 0, 180);

                                    // 底面后半圆弧（虚线）
                                    float gongArcLength = (float) (width / 2 * Math.PI); // 弧长
                                    float step = 20;  // 步长
                                    int steps = (int) (gongArcLength / step);//弧长除以步长
                                    for (int i = 0; i < steps; i++) {
                                        float angle = i * step * 180f / gongArcLength + 180;
                                        // Each piece sweeps about 8 px of arc and starts 20 px
                                        // after the last one. Example: width 200 gives L ≈ 314, 15
                                        // pieces of about 4.6° every 11.5°. Below about 13 px of
                                        // width there are no pieces at all.
                                        float sweepAngle = 1440f / gongArcLength;

                                        geoPath.addArc(rect, angle, sweepAngle);
                                    }

                                    // 两条侧边
                                    geoPath.moveTo(xmin, ymin + sideInset);
                                    geoPath.lineTo(xmin, ymax - sideInset);
                                    geoPath.moveTo(xmax, ymin + sideInset);
                                    geoPath.lineTo(xmax, ymax - sideInset);
                                }break;
                                case 3: // 圆锥体
                                {
                                    float startX = brushRadius;
                                    float startY = dragStartX;
                                    float endX = eventX4;
                                    float endY = eventY4;

                                    float width = Math.abs(endX - startX);
                                    float height = Math.abs(endY - startY);
                                    float xmin = Math.min(startX, endX);
                                    float ymin = Math.min(startY, endY);
                                    float xmax = xmin + width;
                                    float ymax = ymin + height;

                                    // 顶点的X坐标
                                    float centerX = (xmin + xmax) / 2;

                                    // 底部圆弧轮廓
                                    RectF rect = new RectF(xmin, ymax - 0.2f * height, xmax, ymax);
                                    float sideInset = height * 0.1f;

                                    geoPath.addArc(rect, 0, 180);

                                    // 底面后半圆弧（虚线）
                                    float gongArcLength = (float) (width / 2 * Math.PI); // 弧长
                                    float step = 20;  // 步长
                                    int steps = (int) (gongArcLength / step);//弧长除以步长
                                    for (int i = 0; i < steps; i++) {
                                        float angle = i * step * 180f / gongArcLength + 180;
                                        float sweepAngle = 1440f / gongArcLength;

                                        geoPath.addArc(rect, angle, sweepAngle);
                                    }

                                    // 顶点到底面两侧的母线
                                    geoPath.moveTo(centerX, ymin);
                                    geoPath.lineTo(xmin, ymax - sideInset);

                                    geoPath.moveTo(centerX, ymin);
                                    geoPath.lineTo(xmax, ymax - sideInset);
                                }break;
                                case 4: // 三角锥体
                                {
                                    float startX = brushRadius;
                                    float startY = dragStartX;
                                    float endX = eventX4;
                                    float endY = eventY4;

                                    float width = Math.abs(endX - startX);
                                    float height = Math.abs(endY - startY);
                                    float xmin = Math.min(startX, endX);
                                    float ymin = Math.min(startY, endY);
                                    float ymax = height + ymin;

                                    // 底面三个顶点：前顶点与左右两个后顶点
                                    float centerX = (xmin + (xmin + width)) / 2;
                                    float halfWidth = width / 2;
                                    // The factors 0.866 and 0.5 are cos 30° and sin 30°. They
                                    // place the two back base corners at ±30° from the front
                                    // corner.
                                    float sideOffset = 0.866f * halfWidth;
                                    float rightX = centerX + sideOffset;
                                    float backY = ymax - halfWidth * 0.5f;
                                    float leftX = centerX - sideOffset;

                                    // 底面两条可见边
                                    geoPath.moveTo(centerX, ymax);
                                    geoPath.lineTo(rightX, backY);
                                    geoPath.moveTo(centerX, ymax);
                                    geoPath.lineTo(leftX, backY);

                                    // 顶点到底面三个顶点的棱
                                    geoPath.moveTo(centerX, ymin);
                                    geoPath.lineTo(centerX, ymax);
                                    geoPath.moveTo(centerX, ymin);
                                    geoPath.lineTo(rightX, backY);
                                    geoPath.moveTo(centerX, ymin);
                                    geoPath.lineTo(leftX, backY);

                                    // 底面后边用线性插值实现虚线效果
                                    float dashLength = 8;
                                    float gapLength = 12;
                                    float normX = leftX - rightX;
                                    // The back edge is horizontal, so the dash direction is purely
                                    // along x.
                                    float normY = backY - backY;
                                    float totalLength = (float) Math.sqrt(normY * normY + normX * normX);
                                    // A zero-width base breaks out of the geoMode switch only, so
                                    // the view below still refreshes.
                                    if (totalLength == 0) break;

                                    float dirX = normX / totalLength;
                                    float dirY = normY / totalLength;
                                    float startOffset = 0;
                                    boolean isDashDrawing = true;
                                    while (startOffset < totalLength) {
                                        float currentX = startOffset * dirX + rightX;
                                        float currentY = startOffset * dirY + backY;

                                        if (isDashDrawing) {
                                            float endOffset = Math.min(startOffset + dashLength, totalLength);
                                            geoPath.moveTo(currentX, currentY);
                                            geoPath.lineTo(endOffset * dirX + rightX, endOffset * dirY + backY);
                                        }
                                        // Dashes are 8 px drawn and 12 px skipped, and the last
                                        // dash is cut at the edge end.
                                        startOffset += isDashDrawing ? dashLength : gapLength;
                                        isDashDrawing = !isDashDrawing;
                                    }

                                }
                                break;
                            }

                            invalidateThrottled();
                        }
                        pressureHandled = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        if(geoClosed) {

                            // While flipped is set, the finished shape is discarded instead of
                            // stored.
                            if (flipped) {
                                //完全清除
                                geoPath.reset();
                                geoDashPath.reset();
                            } else {
                                if (geoPath != null && !geoPath.isEmpty()) {
                                    // 将绘制好的实线保存到正式路径列表
                                    Path finalPath = new Path(geoPath);
                                    paths.add(finalPath);

                                    Paint geoPaint = new Paint();
                                    geoPaint.setAntiAlias(true);
                                    geoPaint.setColor(geoColor);
                                    geoPaint.setStrokeWidth(geoWidth);
                                    geoPaint.setAlpha((int) (geoAlpha * 255)); // 设置透明度
                                    geoPaint.setStyle(Paint.Style.STROKE);
                                    geoPaint.setStrokeJoin(Paint.Join.ROUND);
                                    geoPaint.setStrokeCap(Paint.Cap.ROUND);

                                    paints.add(geoPaint);

                                    // Drawing into cacheCanvas now puts the shape into the cached
                                    // layer without a full redraw.
                                    cacheCanvas.drawPath(finalPath, geoPaint);

                                    // Only the cube fills geoDashPath. The other solids are stored
                                    // as a single NORMAL_PATH.
                                    if (geoMode == 0 && geoDashPath != null && !geoDashPath.isEmpty()) {
                                        // 将绘制好的虚线保存到正式路径列表
                                        Path finalDashPath = new Path(geoDashPath);
                                        paths.add(finalDashPath);

                                        Paint geoDashPaint = new Paint(geoPaint);
                                        // The dash pattern is 8 px drawn and 12 px skipped, the
                                        // same rhythm used for the hand-built dashes of the
                                        // cylinder, cone and pyramid.
                                        geoDashPaint.setPathEffect(new DashPathEffect(new float[]{8, 12}, 0)); // 设置虚线样式

                                        paints.add(geoDashPaint);

                                        cacheCanvas.drawPath(finalDashPath, geoDashPaint);

                                        // 记录方块完成映射
                                        int cubeOriginIndex = paths.size() - 2; // 方块实线
                                        int cubeAffectedIndex = paths.size() - 1; // 方块虚线
                                        cubePaths.put(cubeOriginIndex, cubeAffectedIndex); // 更新映射
                                        drawOperations.add(new DrawOperation(DrawOperationType.CUBE_COMPLETE, cubeOriginIndex, cubeAffectedIndex));
                                    } else {
                                        // 记录这次绘制操作
                                        drawOperations.add(new DrawOperation(DrawOperationType.NORMAL_PATH, paths.size() - 1));
                                    }
                                }
                                // 重置路径
                                geoPath.reset();
                                geoDashPath.reset();
                            }
                            geoClosed = false;
                            invalidateThrottled();
                        }
                        pressureHandled = true;
                    break;
                    // A cancelled gesture drops the preview and stores nothing.
                    case MotionEvent.ACTION_CANCEL:
                        if ((geoClosed)) {
                            //完全清除
                            geoPath.reset();
                            geoDashPath.reset();
                            geoClosed = false;
                            invalidateThrottled();
                        }
                        pressureHandled = true;
                        break;
                }

                break;

            case 0: // 橡皮擦模式

                Log.d("DrawDebug", "当前模式：橡皮擦");

                final float eventX5 = event.getX();
                final float eventY5 = event.getY();

                final int action5 = event.getAction();

                switch (action5) {
                    case MotionEvent.ACTION_DOWN:

                        showEraserBall(eventX5, eventY5);

                        downX = eventX5;
                        downY = eventY5;

                        if (!handleDoubleTapClose(event, eventX5, eventY5)) {
                            startStroke(eventX5, eventY5);
                            lastX = eventX5;
                            lastY = eventY5;
                            currentPoints.clear();   //清空数组
                            currentPoints.add(new PointF(eventX5,eventY5));
                        }
                        pressureHandled = true;
                        break;

                    case MotionEvent.ACTION_MOVE:

                        updateEraserPosition(eventX5, eventY5);

                        if (addPointIfMoved(eventX5, eventY5)) {
                            invalidateThrottled();// 点移动了才更新路径
                        }
                        pressureHandled = true;
                        break;


                    case MotionEvent.ACTION_UP:
                        // This removes the floating view shown on press.
                        removeFloatingView(); // 移除悬浮窗

                        // Taps with a single point store nothing.
                        if(currentPoints.size()>1) {
                            // 生成平滑路径
                            Path finalPath = buildSmoothPath(currentPoints);

                            paths.add(finalPath);
                            if (paintParams != null) {
                                // 为这条路径创建一个新的样式并存储
                                Paint paintToStore = paintParams.createPaint();
                                paints.add(paintToStore);
                                // 将路径绘制到凝固层 (cacheCanvas)
                                cacheCanvas.drawPath(finalPath, paintToStore);
                                // 记录这次绘制操作
                                drawOperations.add(new DrawOperation(DrawOperationType.NORMAL_PATH, paths.size() - 1));
                            }
                        }

                        // 重置状态
                        currentPath2.reset();

                        currentPoints.clear(); // 清空当前笔画点集
                        invalidateThrottled();
                        pressureHandled = true;
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        // 多指触控处理
                        int newPointerIndex = event.getActionIndex();
                        event.getX(newPointerIndex);
                        event.getY(newPointerIndex);
                        event.getPointerId(newPointerIndex);
                        pressureHandled = true;
                        break;
                }
                break;

            default: // 其他复杂绘制模式（4=直线，5=图形）

                Log.d("DrawDebug", "当前模式：其他复杂绘制模式");

                final float eventX3 = event.getX();
                final float eventY3 = event.getY();

                final int action3 = event.getAction();

                switch (action3) {
                    case MotionEvent.ACTION_DOWN:
                        downX2 = eventX3;
                        downY2 = eventY3;
                        pressureHandled = true;
                        hasPending = true;

                        // 记录按下位置
                        downX = eventX3;
                        downY = eventY3;
                        if (!handleDoubleTapClose(event, eventX3, eventY3)) {
                            startStroke(eventX3, eventY3);
                            lastX = eventX3;
                            lastY = eventY3;

                            pressStartX = eventX3;
                            pressStartY = eventY3;
                            // Only mode 5 sets shapeDrawing, so moves in mode 4 never call
                            // updateShapePath.
                            shapeDrawing = currentDrawingMode == 5;
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:

                        checkPendingMove(eventX3, eventY3);

                        if (currentDrawingMode == 4) {
                            // 每次从起点重新生成路径
                            currentPath2.reset();
                            // Each move redraws the line from its stored start to the current
                            // point, replacing the previous frame.
                            currentPath2.moveTo(lineStartX, lineStartY);

                            switch (lineMode) {
                                case 0: // 直线模式
                                    currentPath2.lineTo(eventX3, eventY3);
                                    break;

                                case 1: // 虚线模式
                                    // 计算虚线参数（线段长度与间隔）
                                    float dx = eventX3 - lineStartX;
                                    float dy = eventY3 - lineStartY;
                                    float distance = (float) Math.sqrt(dy * dy + dx * dx);
                                    // dashCount is the number of dash-plus-gap periods, and every
                                    // even-numbered period is drawn whole. Example: width 10 gives
                                    // periods of 25 px, so a 100 px line draws 0–25 and 50–75.
                                    float dashLength = Math.max(15.0f, paintParams.width * 2.0f); // 线段长度
                                    float gapLength = paintParams.width * 0.5f; // 间隔
                                    float totalLength = distance;
                                    float dashCount = totalLength / (gapLength + dashLength);
                                    float unitX = dx / dashCount;
                                    float unitY = dy / dashCount;

                                    // 分段绘制虚线
                                    for (int i = 0; i < dashCount; i += 2) { // 每隔一段绘制一段
                                        float startX = lineStartX;
                                        float startY = lineStartY;
                                        currentPath2.moveTo(i * unitX + startX, i * unitY + startY);
                                        currentPath2.lineTo((i + 1) * unitX + startX, (i + 1) * unitY + startY);
                                    }
                                    break;

                                case 2: // 箭头模式
                                    // 绘制直线，箭头在抬起时补上
                                    currentPath2.lineTo(eventX3, eventY3);
                                    break;

                                case 3: // 波浪线模式
                                    // 计算波浪线参数
                                    float dx2 = eventX3 - lineStartX;
                                    float dy2 = eventY3 - lineStartY;
                                    float distance2 = (float) Math.sqrt(dy2 * dy2 + dx2 * dx2);
                                    // The wave period is at least 10 px and the amplitude is at
                                    // least 10 px. Example: width 5 over 100 px gives 10 arcs.
                                    float waveLength = Math.max(10.0f, paintParams.width * 1.0f); // 每段长度
                                    float waveHeight = Math.max(10.0f, paintParams.width * 0.5f); // 波高（振幅）
                                    float perpX = -dy2 / distance2; // 法向量X（垂直于线段）
                                    float perpY = dx2 / distance2;  // 法向量Y
                                    // There is always at least one arc, even for very short drags.
                                    int segmentCount = Math.max((int) (distance2 / waveLength), 1);
                                    currentPath2.moveTo(lineStartX, lineStartY);
                                    for (int i = 0; i < segmentCount; i++) {
                                        float startX = lineStartX;
                                        float startY = lineStartY;
                                        float t1 = i / (float) segmentCount;
                                        float t2 = (i + 1) / (float) segmentCount;
                                        float endX = dx2 * t2 + startX;
                                        float endY = t2 * dy2 + startY;
                                        float midX = (dx2 * t1 + startX + endX) / 2;
                                        float midY = (t1 * dy2 + startY + endY) / 2;

                                        // 控制点偏移（交替上下）
                                        float controlOffset = (i % 2 == 0) ? 1.0f : -1.0f;
                                        float controlX = perpX * waveHeight * controlOffset + midX;
                                        float controlY = perpY * waveHeight * controlOffset + midY;

                                        currentPath2.quadTo(controlX, controlY, endX, endY);
                                    }
                                    break;

                            }
                        } else if (currentDrawingMode == 5 && shapeDrawing) {
                            updateShapePath(eventX3, eventY3);
                        }
                        invalidateThrottled();
                        pressureHandled = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (!flipped) {

                            if (currentDrawingMode == 4 && lineMode == 2) {
                                // 1. 获取绘图参数
                                float startX = lastX;
                                float startY = lastY;
                                float endX = eventX3; // 松手点
                                float endY = eventY3;

                                Path path1 = new Path();
                                path1.moveTo(startX, startY);
                                path1.lineTo(endX, endY);

                                float width = paintParams.width;

                                // 2. 计算方向角度（弧度制）
                                double angle = Math.atan2((endY - startY), (endX - startX));

                                // 3. 计算箭头各顶点坐标
                                // 箭头尖端：沿方向前进2倍宽度
                                float v2x = (float) (2*width * Math.cos(angle) + endX);
                                float v2y = (float) (2*width * Math.sin(angle) + endY);

                                // 箭头底边中点：沿方向后退4倍宽度
                                float v3x = (float) (endX - (6*width - 2*width) * Math.cos(angle));
                                float v3y = (float) (endY - (6*width - 2*width) * Math.sin(angle));
                                float v4x=(float)(3 * width * Math.sin(angle) + v3x);
                                float v4y=(float)(v3y - 3 * width * Math.cos(angle));

                                float v5x=(float)(v3x - 3 * width * Math.sin(angle));
                                float v5y=(float)(3 * width * Math.cos(angle) + v3y);

                                // 4. 构建箭头三角形
                                path1.moveTo(v2x, v2y);
                                path1.lineTo(v4x, v4y);
                                path1.lineTo(v5x, v5y);
                                path1.close();

                                // 5. 绘制箭头
                                Paint paint;
                                if (paintParams != null) {
                                    paint = paintParams.createPaint();

                                    // 先填充再描边
                                    paint.setStyle(Paint.Style.FILL_AND_STROKE);
                                    cacheCanvas.drawPath(path1, paint);
                                    Paint paint2 = paintParams.createPaint();
                                    paint2.setStyle(Paint.Style.STROKE);
                                    cacheCanvas.drawPath(path1, paint2);
                                } else {
                                    paint = null;
                                }
                                paths.add(path1);

                                if (paint != null) {
                                    // 为这条路径创建一个新的样式副本并存储
                                    Paint paintToStore = new Paint(paint);
                                    paints.add(paintToStore);
                                    // 记录这次绘制操作
                                    drawOperations.add(new DrawOperation(DrawOperationType.NORMAL_PATH, paths.size() - 1));
                                }
                            }
                            // The shape is updated once more with the release point so the stored
                            // shape matches where the finger lifted.
                            if (currentDrawingMode == 5 && shapeDrawing) {
                                updateShapePath(eventX3, eventY3);
                            }
                            if (currentPath2 != null && !currentPath2.isEmpty()) {
                                paths.add(currentPath2);
                                if (paintParams != null) {

                                    Paint paintToStore = paintParams.createPaint();
                                    paints.add(paintToStore);
                                    cacheCanvas.drawPath(currentPath2, paintToStore);
                                    // 记录这次绘制操作
                                    drawOperations.add(new DrawOperation(DrawOperationType.NORMAL_PATH, paths.size() - 1));
                                }
                            }
                            // The Path object just committed is now held in paths, so a fresh Path
                            // is assigned instead of resetting it. Resetting the stored object
                            // would empty the committed line or shape as well.
                            currentPath2 = new Path();
                            // Style settings return to the default values after each committed
                            // line or shape.
                            paintParams = new PaintParams(defaultWidth, defaultAlpha, defaultColor);

                            invalidateThrottled();
                        }
                        // Shape drawing always ends on release, even when flipped discards the
                        // shape.
                        if (currentDrawingMode == 5) {
                            shapeDrawing = false;
                        }

                        // After a commit this resets the fresh empty path. When flipped is set, it
                        // throws away the preview without storing it.
                        currentPath2.reset();
                        invalidateThrottled();
                        pressureHandled = true;
                        break;
                }
                break;
        }

        // The result stays false when an action matches no case above.
        Log.d("DrawDebug", "绘制处理结果: " + pressureHandled);

        return pressureHandled;
    }

}
