package com.welsarex.miu.view;

import android.content.BroadcastReceiver;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * A drawing surface for ordinary strokes, pressure strokes, laser trails, geometric shapes and
 * lasso selection. Committed strokes are kept rasterized in cacheBitmap.
 */
public class DrawingView extends View {

    // ===================== 静态绘图参数（模式与全局设置） =====================
    public static int currentDrawingMode = 1; // 当前绘图模式

    public static int geoMode;
    public static float geoAlpha = 1f;
    public static int geoColor = Color.BLACK;
    public static float geoWidth = 5f;

    public static int lsColor = Color.RED;
    public static float lsWidth = 30f;

    // ===================== 核心数据结构（路径、笔迹、选中集合） =====================
    public final ArrayList<PressurePath> pressurePaths = new ArrayList<>();
    public final ArrayList<Path> paths;
    public final ArrayList<Paint> paints;

    public final RectF selectionBounds;
    public final ArrayList<Path> selectedPaths;
    public final ArrayList<Paint> selectedPaints;
    public final ArrayList<PressurePath> selectedPressurePaths;

    public final ArrayList<PointF> currentPoints;

    public final ArrayList allPaths;

    // 正在绘制的压感路径
    public PressurePath currentPressurePath;

    public PaintParams paintParams;

    public static class PressurePoint {
        public final float x, y;
        public final float pressure; // 0.0 - 1.0

        public PressurePoint(float x, float y, float pressure) {
            this.x = x;
            this.y = y;
            this.pressure = pressure;
            System.currentTimeMillis();
        }
    }

    /**
     * A stroke whose width varies per point. Each point is drawn at baseWidth * pressure.
     */
    public static class PressurePath {
        public final ArrayList<PressurePoint> points = new ArrayList<>();
        public int color;
        public float baseWidth;
        public float alpha;

        public PressurePath(float baseWidth, float alpha, int color) {
            this.color = color;
            this.baseWidth = baseWidth;
            this.alpha = alpha;
        }
    }

    /**
     * Holds the settings for ordinary strokes. They default to a stroke style with round caps and
     * joins.
     */
    public static class PaintParams {
        public float alpha;
        public float strokeWidth;
        public int color;
        public Paint.Style style;
        public Paint.Cap cap;
        public Paint.Join join;
        public Xfermode xfermode;

        public PaintParams(float strokeWS, float alpha, int color) {
            this.color = color;
            this.strokeWidth = strokeWS;
            this.alpha = alpha;
            this.style = Paint.Style.STROKE;
            this.cap = Paint.Cap.ROUND;
            this.join = Paint.Join.ROUND;
            this.xfermode = null;
        }

        /**
         * Each call builds a fresh Paint, so a committed paint keeps its settings even when
         * paintParams changes later.
         */
        public final Paint createPaint() {
            Paint mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setColor(color);
            mPaint.setStrokeWidth(strokeWidth);
            // Alpha in 0..1 is truncated to 0..255. For example, 0.5 becomes 127.
            mPaint.setAlpha((int) (alpha * 255));
            mPaint.setStyle(style);
            mPaint.setStrokeCap(cap);
            mPaint.setStrokeJoin(join);
            // A null xfermode leaves the Paint's default blending in place.
            if (xfermode != null) mPaint.setXfermode(xfermode);
            return mPaint;
        }
    }

    // ===================== 画布与缓存位图（主绘制画布 + 离屏缓存） =====================
    public Bitmap bitmap, cacheBitmap;
    public Canvas bufferCanvas, cacheCanvas;

    // ===================== 手势与交互状态（触摸、框选、选中拖拽等） =====================
    public float downX;
    public float downY;

    public float lastX, lastY;

    public float anchorX, anchorY;
    public boolean hasPending;

    public final boolean allowDoubleTap;

    public final RectF clipRect;
    public float lastAngle;
    public boolean isRotating;

    // 屏幕方向变化监听器
    public BroadcastReceiver configReceiver;

    public float brushScale;

    public boolean isLoadingDrawingRecords;

    public float eraserSize = 50f;
    public int eraserOffsetTop = 0;
    public float touchY;

    public final float eraserAlpha;

    public final Path lassoPath;

    public boolean geoClosed;

    public final Paint overlayPaint;

    public final Path geoPath;
    public final Path geoDashPath;

    public float startX;

    public float laserAlpha;
    public int laserMode;

    public Path currentPath2;

    public final Paint clearPaint2;

    // 整体透明度图层
    public boolean dirty2;
    public float sceneAlpha;

    public boolean dirty;

    public float startY;
    public float dragStartX, dragStartY;

    public int activeCubeIndex = 0;
    public int touchMode;
    public boolean erasing;
    public final Paint boundsPaint;

    public enum DrawOperationType {
        NORMAL_PATH,        // 普通路径绘制
        PRESSURE_PATH,      // 压感路径绘制
        CUBE_COMPLETE,      // 方块復原完成
        LASSO_DELETE,       // 套索删除
        LASSO_MOVE,         // 套索移动
        LASSO_COLOR_CHANGE, // 套索颜色变化
        LASSO_ROTATE,       // 套索旋转
        LASSO_SCALE         // 套索缩放
    }

    public final RectF clipBounds;
    public final RectF colorBounds;
    public final RectF blurBounds;
    public final RectF copyButtonRect;
    public final RectF circleBounds;

    public final Paint dashedBorderPaint;

    public final Drawable deleteIcon;
    public final Drawable copyIcon;
    public final Drawable colorIcon;
    public final Drawable colorIcon2;
    public final Drawable overlayDrawable;
    public final Drawable resizeIcon;

    public final ArrayList<DrawOperation> drawOperations;

    // 激光路径及其离屏缓存状态
    public final ArrayList<Path> lassoPaths;
    public boolean bitmapReady;

    public final boolean handleTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                lastX = x;
                lastY = y;

                // 步骤1: 初始化绘制属性
                startStroke(x, y);

                currentPoints.clear();
                currentPoints.add(new PointF(x, y));
                return true;

            case MotionEvent.ACTION_MOVE:
                if (addPointIfMoved(x, y)) {
                    // The view is redrawn only when a point was actually added.
                    invalidateThrottled();
                }
                return true;

            case MotionEvent.ACTION_POINTER_DOWN:
                int p = event.getActionIndex();
                event.getX(p);
                event.getY(p);
                event.getPointerId(p);
                return true;

            case MotionEvent.ACTION_UP:
                float dx = Math.abs(x - downX);
                float dy = Math.abs(y - downY);

                // 点击检测阈值
                boolean isClick = dx < 8.0f && dy < 8.0f;

                // A tap that moved less than 8 px on both axes and is taken by
                // handleDoubleTapClose returns here, before any stroke is committed or the live
                // path is reset.
                if (isClick && handleDoubleTapClose(event, x, y)) return true;

                // 步骤1: 完成绘制并添加到现有路径
                if (currentPoints.size() > 1) {
                    Path path = buildSmoothPath(currentPoints);
                    paths.add(path);
                    if (paintParams != null) {
                        Paint paint = paintParams.createPaint();
                        paints.add(paint);
                        // A finished stroke is rasterized into the cache bitmap straight away, so
                        // later frames only blit cacheBitmap instead of replaying paths.
                        // cacheCanvas is created in onSizeChanged, so this line depends on that
                        // having run first.
                        cacheCanvas.drawPath(path, paint);
                        // The operation records the index of the path just appended, which is
                        // paths.size() - 1.
                        drawOperations.add(new DrawOperation(DrawOperationType.NORMAL_PATH, paths.size() - 1));
                    }
                }

                // 步骤2: 重置绘制状态
                currentPath2.reset();
                currentPoints.clear();
                invalidateThrottled();
                return true;

        }

        return false;
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // 确定取消注册屏幕方向变化监听器
        if (configReceiver != null && getContext() != null) {
            try {
                getContext().unregisterReceiver(configReceiver);
                configReceiver = null;
            } catch (Exception e) {
                Log.e("DrawingView", "注销屏幕方向变化监听器失败", e);
            }
        }
    }

    // ===================== 绘图渲染主流程（onDraw） =====================
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 整体透明度图层
        if (dirty2) {
            // The whole scene is drawn into one layer with sceneAlpha applied once, so overlapping
            // strokes do not add up their transparency. For example, sceneAlpha 0.5 gives a layer
            // alpha of 127. The restore at the end of onDraw is gated by the same dirty2 flag, so
            // dirty2 must not change while onDraw runs or the save and restore calls stop
            // matching.
            canvas.saveLayerAlpha(0, 0, getWidth(), getHeight(), (int) (sceneAlpha * 255), Canvas.ALL_SAVE_FLAG); // 创建 saveLayer 用于整场景 alpha
        }

        // 绘制缓存位图（历史内容）
        if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
            // Committed history is drawn first, so everything below is layered on top of it.
            canvas.drawBitmap(cacheBitmap, 0, 0, null);
        }

        Log.d("DrawingView", "onDraw: allPaths数量 = " + allPaths.size());
        // allPaths 中的元素不是可绘制的类型，非空时抛出类型转换异常
        if (allPaths.size() > 0) {
            allPaths.get(0).getClass();
            throw new ClassCastException();
        }

        // 几何图形预览
        if (currentDrawingMode == 7 && geoClosed) {
            if (geoPath != null && !geoPath.isEmpty()) {
                Paint geoPaint = new Paint();
                geoPaint.setAntiAlias(true);
                geoPaint.setColor(geoColor);
                geoPaint.setStrokeWidth(geoWidth);
                geoPaint.setAlpha((int) (geoAlpha * 255));
                geoPaint.setStyle(Paint.Style.STROKE);
                geoPaint.setStrokeJoin(Paint.Join.ROUND);
                geoPaint.setStrokeCap(Paint.Cap.ROUND);
                canvas.drawPath(geoPath, geoPaint);
                // 虚线辅助路径
                if (geoMode == 0) {
                    if (geoDashPath != null && !geoDashPath.isEmpty()) {
                        Paint dashPaint = new Paint(geoPaint);
                        dashPaint.setPathEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
                        canvas.drawPath(geoDashPath, dashPaint);
                    }
                }
            }
        }

        // 绘制未提交的压感路径
        if (currentPressurePath != null && currentPressurePath.points.size() > 1) {
            PressurePath pressurePath2 = currentPressurePath;
            // 绘制压感路径的所有点
            ArrayList<PressurePoint> paths2 = pressurePath2.points;

            if (paths2.size() >= 2) {
                Paint paint = new Paint();
                paint.setColor(pressurePath2.color);
                paint.setAlpha((int) (pressurePath2.alpha * 255));
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.FILL); // 压感笔刷是填充模式

                // 如果只有一个点，绘制圆形笔触
                if (paths2.size() == 1) {
                    PressurePoint point = paths2.get(0);
                    float pressureWidth = pressurePath2.baseWidth * point.pressure;
                    float radius = pressureWidth / 2;
                    canvas.drawCircle(point.x, point.y, radius, paint);
                } else {
                    // 绘制连续的线段，each segment with its own pressure width
                    for (int index = 0; index < paths2.size(); index++) {
                        PressurePoint currentPoint = paths2.get(index);

                        // 绘制当前点为圆点笔触
                        float currentWidth = pressurePath2.baseWidth * currentPoint.pressure;
                        float currentRadius = currentWidth / 2;
                        canvas.drawCircle(currentPoint.x, currentPoint.y, currentRadius, paint);

                        // 如果不是最后一个点，绘制到下一个点的线段（简化实现）
                        if (index < paths2.size() - 1) {
                            PressurePoint nextPoint = paths2.get(index + 1);

                            // 计算两点间距离
                            float dx = nextPoint.x - currentPoint.x;
                            float dy = nextPoint.y - currentPoint.y;
                            float distance = (float) Math.sqrt(dx * dx + dy * dy);

                            // 如果距离太小，跳过中间点绘制
                            float minDistance = ((currentWidth + pressurePath2.baseWidth * nextPoint.pressure) / 4) * 0.3f;
                            if (distance < minDistance) {
                                continue;
                            }

                            // 在两个点之间插值绘制
                            int steps = (int) Math.ceil(distance / minDistance);

                            for (int step = 1; step < steps; step++) {
                                float t = (float) step / steps;
                                float interpX = currentPoint.x + dx * t;
                                float interpY = currentPoint.y + dy * t;

                                // 简单插值压感
                                float interpPressure = currentPoint.pressure + (nextPoint.pressure - currentPoint.pressure) * t;
                                float interpWidth = pressurePath2.baseWidth * interpPressure;
                                float interpRadius = interpWidth / 2;

                                canvas.drawCircle(interpX, interpY, interpRadius, paint);
                            }
                        }
                    }
                }
            }
        }

        // 选中路径（绘制选择指示器）
        if (!selectedPaths.isEmpty()) {
            Paint overlapPaint = this.overlayPaint;
            overlapPaint.setColor(Color.argb(150, 255, 255, 255));

            for (int i = 0; i < selectedPaths.size(); i++) {
                Path selectedPath = selectedPaths.get(i);
                // selectedPaints is read by the same index as selectedPaths, so it must hold at
                // least as many entries.
                Paint selectedPaint = selectedPaints.get(i);

                // A translucent white halo 20 px wider than the stroke is drawn first, and the
                // stroke itself goes on top of it.
                overlapPaint.setStrokeWidth(selectedPaint.getStrokeWidth() + 20);
                overlapPaint.setStyle(Paint.Style.STROKE);
                canvas.drawPath(selectedPath, overlapPaint);
                canvas.drawPath(selectedPath, selectedPaint);
            }
        }

        // 激光路径
        if (!lassoPaths.isEmpty()) {
            if (allowDoubleTap) {

                // 使用离屏层绘制激光路径
                if (bitmapReady) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        // The offscreen bitmap is cleared and every laser segment is drawn again.
                        // bitmapReady is then reset, so later frames reuse the finished bitmap
                        // until it is set again.
                        bitmap.eraseColor(0);
                        // For example, laserAlpha 0.4 gives a layer alpha of 102 for all three
                        // paints.
                        int layerAlpha = (int) (255 * laserAlpha); // 全局层透明度
                        for (Path segment : lassoPaths) {
                            Paint core = createLaserPaint();
                            core.setAlpha(layerAlpha);

                            Paint glow = createLaserGlowPaint();
                            glow.setAlpha(layerAlpha);
                            Paint hot = createLaserCorePaint();
                            hot.setAlpha(layerAlpha);

                            bufferCanvas.drawPath(segment, core);
                            bufferCanvas.drawPath(segment, glow);
                            bufferCanvas.drawPath(segment, hot);
                        }
                        bitmapReady = false;
                    }
                }
                // 将离屏层叠加到前景作为一整块透明图
                if (bitmap != null && !bitmap.isRecycled())
                    canvas.drawBitmap(bitmap, 0, 0, null);
            } else {

                // 关闭硬件层以获得正确的 BlurMaskFilter 发光效果
                setLayerType(LAYER_TYPE_SOFTWARE, null);
                int layerAlpha = (int) (255 * laserAlpha);
                for (Path segment : lassoPaths) {
                    Paint core = createLaserPaint();
                    core.setAlpha(layerAlpha);

                    Paint glow = createLaserGlowPaint();
                    glow.setAlpha(layerAlpha);

                    Paint hot = createLaserCorePaint();
                    hot.setAlpha(layerAlpha);

                    canvas.drawPath(segment, core);
                    canvas.drawPath(segment, glow);
                    canvas.drawPath(segment, hot);
                }
            }
        }

        // 激光模式锚点绘制
        if (laserMode == 0 && currentDrawingMode == 3 && hasPending) {
            // The radii scale with lsWidth. For example, 30 gives 36, 16.5 and 7.5, and the outer
            // blur radius is 24.
            float outer = lsWidth * 1.2f;
            float mid = lsWidth * 0.55f;
            float inner = lsWidth * 0.25f;
            float cx = anchorX, cy = anchorY;

            // 外层光晕：用主题色柔和晕
            Paint glow = new Paint();
            glow.setAntiAlias(true);
            glow.setStyle(Paint.Style.FILL);
            glow.setColor(lsColor);  // 激光颜色主色发光
            glow.setMaskFilter(new BlurMaskFilter(lsWidth * 0.8f, BlurMaskFilter.Blur.NORMAL));
            glow.setAlpha(120);
            canvas.drawCircle(cx, cy, outer, glow);

            // 中间填充：基底颜色，更实心
            Paint midPaint = new Paint();
            midPaint.setAntiAlias(true);
            midPaint.setStyle(Paint.Style.FILL);
            midPaint.setColor(lsColor);
            midPaint.setAlpha(200);
            canvas.drawCircle(cx, cy, mid, midPaint);

            // 中心热点：白色，更亮
            Paint hot = new Paint();
            hot.setAntiAlias(true);
            hot.setStyle(Paint.Style.FILL);
            hot.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, inner, hot);
        }

        // 绘制实时线（正在绘制的线）
        if (!currentPath2.isEmpty()) {
            if (currentDrawingMode == 3) {
                // The stroke colour is transparent, so only its shadow shows, as a halo of 0.8 *
                // lsWidth. The shadow alpha is 0.9 of lsColor's alpha, so 255 becomes 230 after
                // rounding.
                setLayerType(LAYER_TYPE_SOFTWARE, null);
                float lw = lsWidth * 0.5f;
                float halo = lsWidth * 0.8f;
                Paint occ = new Paint();
                occ.setAntiAlias(true);
                occ.setStyle(Paint.Style.STROKE);
                occ.setStrokeJoin(Paint.Join.ROUND);
                occ.setStrokeCap(Paint.Cap.ROUND);
                occ.setColor(Color.TRANSPARENT);
                occ.setStrokeWidth(lw);
                occ.setShadowLayer(halo, 0f, 0f, Color.argb(Math.round(Color.alpha(lsColor) * 0.9f), Color.red(lsColor), Color.green(lsColor), Color.blue(lsColor)));
                canvas.drawPath(currentPath2, occ);
                canvas.drawPath(currentPath2, createLaserGlowPaint());
                canvas.drawPath(currentPath2, createLaserCorePaint());
            } else if (paintParams != null) {
                Paint mPaint = paintParams.createPaint();
                canvas.drawPath(currentPath2, mPaint);
            }
        }
        // 绘制套索路径或选中区域
        if (!lassoPath.isEmpty() && dirty) {
            canvas.drawPath(lassoPath, dashedBorderPaint);
        } else if (!selectionBounds.isEmpty() && (!selectedPaths.isEmpty() || !selectedPressurePaths.isEmpty())) {
            canvas.drawRect(selectionBounds, boundsPaint);
            if (!circleBounds.isEmpty() && deleteIcon != null) {
                // Drawable bounds are integers, so fractional rect edges are truncated.
                deleteIcon.setBounds((int) circleBounds.left, (int) circleBounds.top, (int) circleBounds.right, (int) circleBounds.bottom);
                deleteIcon.draw(canvas);
            }

            // 绘制复制按钮
            if (!copyButtonRect.isEmpty() && copyIcon != null) {

                copyIcon.setBounds((int) copyButtonRect.left, (int) copyButtonRect.top,
                        (int) copyButtonRect.right, (int) copyButtonRect.bottom);
                copyIcon.draw(canvas);
            }

            // 绘制颜色按钮
            if (!colorBounds.isEmpty() && colorIcon2 != null) {
                colorIcon2.setBounds((int) colorBounds.left, (int) colorBounds.top,
                        (int) colorBounds.right, (int) colorBounds.bottom);
                colorIcon2.draw(canvas);
            }

            // 绘制模糊按钮
            if (erasing && !blurBounds.isEmpty() && colorIcon != null) {

                colorIcon.setBounds((int) blurBounds.left, (int) blurBounds.top,
                        (int) blurBounds.right, (int) blurBounds.bottom);
                colorIcon.draw(canvas);
            }

            // 绘制屏蔽按钮
            if (erasing && !clipBounds.isEmpty() && overlayDrawable != null) {

                overlayDrawable.setBounds((int) clipBounds.left, (int) clipBounds.top,
                        (int) clipBounds.right, (int) clipBounds.bottom);
                overlayDrawable.draw(canvas);
            }

            if (!clipRect.isEmpty() && resizeIcon != null) {
                resizeIcon.setBounds((int) clipRect.left, (int) clipRect.top,
                        (int) clipRect.right, (int) clipRect.bottom);
                resizeIcon.draw(canvas);

            }
        }

        if (dirty2) {
            canvas.restore();
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // 如果尺寸真正改变了
        if (w != oldw || h != oldh) {
            // 保存当前绘画状态的副本以便重新绘制
            Bitmap oldCacheBitmap = null;
            if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
                // 创建当前绘画内容的副本
                if (oldw > 0 && oldh > 0) {
                    oldCacheBitmap = cacheBitmap.copy(Bitmap.Config.ARGB_8888, false);
                }
            }

            // 释放旧的缓存位图
            if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
                cacheBitmap.recycle();
            }

            // 创建新的缓存位图
            cacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            cacheCanvas = new Canvas(cacheBitmap);

            // 清除新缓存位图
            cacheCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            // 如果之前有绘画内容，将其绘制到新的缓存位图上
            if (oldCacheBitmap != null && !oldCacheBitmap.isRecycled()) {
                // 根据屏幕比例缩放绘制内容
                float scaleX = (float) w / oldw;
                float scaleY = (float) h / oldh;
                // The old content is scaled uniformly by the smaller ratio so it fits without
                // distortion. For example, 1080x1920 to 1920x1080 gives scales of 1.78 and 0.5625,
                // so 0.5625 is used.
                float scale = Math.min(scaleX, scaleY);

                // 计算缩放后的位图尺寸
                float scaledWidth = oldCacheBitmap.getWidth() * scale;
                float scaledHeight = oldCacheBitmap.getHeight() * scale;

                // 计算居中位置
                float centerX = (w - scaledWidth) / 2f;
                float centerY = (h - scaledHeight) / 2f;

                // 创建缩放矩阵
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                // postTranslate applies the offset after scaling, so it is measured in new-size
                // pixels.
                matrix.postTranslate(centerX, centerY);

                // 绘制到新的缓存位图
                cacheCanvas.drawBitmap(oldCacheBitmap, matrix, null);

                // The temporary copy is recycled once it has been drawn into the new cache.
                oldCacheBitmap.recycle();

                Log.d("DrawingView", "屏幕尺寸变化，已保存并缩放绘制内容: " + oldw + "x" + oldh + " -> " + w + "x" + h);
            }

            // 重置位图
            resetBitmap(w, h);

            // 重新绘制所有路径
            redrawAllPaths();

            // 标记需要重绘
            invalidate();
        }
    }

}
