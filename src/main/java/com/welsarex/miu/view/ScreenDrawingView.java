package com.welsarex.miu.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.ShapeDetect;

import java.io.File;
import java.util.ArrayList;

/**
 * The overlay canvas of the floating ball. Pens, shapes, geometry, lasso, undo and clear records
 * are DrawingView's; this class adds the highlighter, the view transform (scale and translation),
 * and the canvas settings the service pushes to it: grid, paper texture, background, border.
 */
public class ScreenDrawingView extends DrawingView {

    public static final int DEFAULT_MODE = MODE_BP;
    public static final int DEFAULT_COLOR = Color.BLACK;
    public static final int DEFAULT_VALUE = 0;
    public static int staticCounter = 0;
    public static int classInitMarker = 0;

    // 压感直线 / 压感橡皮触发百分比
    public static boolean pressureLineEnabled = false;
    public static int pressureEraserTriggerPercent = 0;

    public interface OnSeqCounterChangedListener {
    }

    public interface OnCanvasSizeButtonClickListener {
        void openCanvasSizeBox();
    }

    // 画布变换：缩放、平移、缩放中心
    public float scale = 1.0F;
    public float translateX;
    public float translateY;
    public float pivotX;
    public float pivotY;
    public final Matrix canvasMatrix = new Matrix();
    public String zoomLabel = "100%";
    public boolean zoomLabelFrozen = false;

    // 画布外观
    public int gridColor = 0x33000000;
    public int gridSpacingPx = 40;
    public boolean gridVisible = false;
    // 0=方格, 1=横线, 2=圆点
    public int gridStyle = 0;
    public int textureStyle = 0;
    public int tileMode = 0;
    public int backgroundAlpha = 100;
    public Bitmap customBackground;
    public int canvasBorderColor = Color.TRANSPARENT;
    public boolean canvasBorderVisible = false;
    public float borderAlpha = 1.0F;
    public boolean hideFadeUI = false;
    public int indicatorPosition = 0;

    // 套索与手势设置
    public int lassoUiColor;
    public boolean lassoLongPressEnabled = true;
    public long lassoLongPressTimeoutMs = 500L;
    public long lassoBlinkDurationMs = 300L;
    public long eraserLongPressTimeoutMs = 500L;
    public boolean lassoStretchHandleEnabled = true;
    public boolean lassoTopOptionsEnabled = true;
    public boolean lassoPickHandwriting = true;
    public boolean lassoPickShape = true;
    public boolean lassoPickText = true;
    public boolean lassoPickImage = true;
    public boolean smartShapeEnabled = false;
    public boolean lineEndpointStretchEnabled = false;
    public boolean shapeEndpointStretchEnabled = false;
    public boolean geoEndpointStretchEnabled = false;
    public boolean lineLengthRulerEnabled = false;
    public boolean shapeLengthRulerEnabled = false;
    public boolean autoLineConnectEnabled = false;
    public boolean spotlightKeepOnRelease = false;
    public int seqMarkerCounter = 1;
    public boolean eraserLongPressEnabled = true;
    public boolean hlHorizontalLineEnabled = false;
    public int hlAdjustDelayMs = 0;

    // 虚拟画布尺寸（0 表示跟随视图）与窗口在屏幕上的偏移
    public float virtualWidth;
    public float virtualHeight;
    public int screenOffsetX;
    public int screenOffsetY;
    public boolean keepContentPositionOnResize = true;
    public boolean suspendSizeChangeHandling = false;

    // 智能图形：画完停顿 smart_shape_long_press_duration 毫秒后，松手时把笔画换成识别出的图形
    public final ShapeDetect shapeDetect = new ShapeDetect();
    public final ArrayList<PointF> smartShapePoints = new ArrayList<>();
    public boolean smartShapeHeld = false;
    public final Runnable smartShapeHoldRunnable = () -> smartShapeHeld = true;

    public final Paint gridLinePaint = new Paint();
    public final Paint canvasBorderPaint = new Paint();

    public ScreenDrawingView(FloatingBallService service) {
        super(service);
        lassoUiColor = dashedBorderPaint.getColor();
        canvasBorderPaint.setStyle(Paint.Style.STROKE);
        canvasBorderPaint.setStrokeWidth(4.0F);
    }

    public static void setPressureSensitivity(int sensitivity) {
        pressureSensitivity = sensitivity;
    }

    public static void setPressureLineEnabled(boolean enabled) {
        pressureLineEnabled = enabled;
    }

    public static void setPressureEraserTriggerPercent(int percent) {
        pressureEraserTriggerPercent = percent;
    }

    /**
     * Saved drawings are named by their save time; files without a number in the name fall back
     * to lastModified.
     */
    public static long getFileTimestamp(File file) {
        String digits = file.getName().replaceAll("\\D", "");
        try {
            return Long.parseLong(digits);
        } catch (NumberFormatException e) {
            return file.lastModified();
        }
    }

    // ------------------- 荧光笔 -------------------
    public void setHLColor(int color) {
        hlColor = color;
    }

    public void setHLWidth(float width) {
        hlWidth = width;
        defaultWidth = width;
    }

    public void setHighlighterAlpha(float alpha) {
        hlAlpha = alpha;
    }

    // ------------------- 工具 -------------------
    public void resetTool() {
        clearSelectedItems();
        lassoPath.reset();
        setDrawingMode(MODE_BP);
        invalidate();
    }

    public void undoCanvas() {
        undo();
    }

    public void clearCanvas() {
        clearAll();
        invalidate();
    }

    public void clearDrawing() {
        clearAll();
        invalidate();
    }

    public int getSeqMarkerCounter() {
        return seqMarkerCounter;
    }

    public void setSeqMarkerCounter(int counter) {
        seqMarkerCounter = counter;
    }

    public void resizeCanvas(int width, int height) {
        handleSizeChanged(this);
    }

    public void setCanvasSize(float width, float height) {
        virtualWidth = width;
        virtualHeight = height;
    }

    public void setVirtualSize(float width, float height) {
        setCanvasSize(width, height);
    }

    /**
     * Rebuilds the cache bitmap at the virtual size, keeping what is drawn at its place.
     */
    public void applyCanvasChange(Runnable onApplied) {
        int width = virtualWidth > 0 ? (int) virtualWidth : getWidth();
        int height = virtualHeight > 0 ? (int) virtualHeight : getHeight();
        if (!suspendSizeChangeHandling && width > 0 && height > 0
                && (cacheBitmap == null || cacheBitmap.getWidth() != width || cacheBitmap.getHeight() != height)) {
            Bitmap resized = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            cacheBitmap = resized;
            cacheCanvas = new Canvas(resized);
            resetBitmap(width, height);
            redrawAllPaths();
        }
        invalidate();
        if (onApplied != null) {
            onApplied.run();
        }
    }

    public void requestRedraw(Runnable onApplied) {
        applyCanvasChange(onApplied);
    }

    public void refreshCanvas(Runnable onApplied) {
        applyCanvasChange(onApplied);
    }

    public void refreshCanvas() {
        applyCanvasChange(null);
    }

    public void rebuildCache() {
        redrawAllPaths();
        invalidate();
    }

    public void restoreCanvas(int width, int height) {
        if (!keepContentPositionOnResize) {
            refitContent();
        }
        invalidate();
    }

    /** Moves the content back into view when it lies outside the visible area. */
    public void refitContent() {
        translateX = 0;
        translateY = 0;
        updateMatrix();
        invalidate();
    }

    public void setKeepContentPositionOnResize(boolean keep) {
        keepContentPositionOnResize = keep;
    }

    public void setSuspendSizeChangeHandling(boolean suspend) {
        suspendSizeChangeHandling = suspend;
    }

    public void setScreenOffset(int x, int y) {
        screenOffsetX = x;
        screenOffsetY = y;
    }

    public void onWindowPositionChanged(int x, int y) {
        setScreenOffset(x, y);
    }

    public void onFocusGained() {
        requestFocus();
        invalidate();
    }

    public void refresh(boolean redraw) {
        if (redraw) {
            redrawAllPaths();
        }
        invalidate();
    }

    public void onScreenOff() {
        finishLassoSelection();
    }

    public void onScreenOn() {
        redrawAll();
    }

    public void redrawAll() {
        redrawAllPaths();
        invalidate();
    }

    public void resetSelection() {
        clearSelectedItems();
        lassoPath.reset();
    }

    public void resetTransientState() {
        if (currentPath2 != null) {
            currentPath2.reset();
        }
        currentPoints.clear();
    }

    public void refreshDrawing() {
        invalidate();
    }

    // ------------------- 套索与手势设置 -------------------
    public void setLassoUiColor(int color) {
        lassoUiColor = color;
        dashedBorderPaint.setColor(color);
        boundsPaint.setColor(color);
        invalidate();
    }

    public int getLassoUiColor() {
        return lassoUiColor;
    }

    public void setLassoLongPressEnabled(boolean enabled) {
        lassoLongPressEnabled = enabled;
    }

    public void setLassoLongPressTimeoutMs(long timeoutMs) {
        lassoLongPressTimeoutMs = timeoutMs;
    }

    public void setLassoBlinkDurationMs(long durationMs) {
        lassoBlinkDurationMs = durationMs;
    }

    public void setEraserLongPressTimeoutMs(long timeoutMs) {
        eraserLongPressTimeoutMs = timeoutMs;
    }

    public void setLassoStretchHandleEnabled(boolean enabled) {
        lassoStretchHandleEnabled = enabled;
    }

    public void setLassoTopOptionsEnabled(boolean enabled) {
        lassoTopOptionsEnabled = enabled;
    }

    public void setSmartShapeEnabled(boolean enabled) {
        smartShapeEnabled = enabled;
        shapeDetect.enabled = enabled;
    }

    /**
     * Follows a pen or highlighter stroke; a pause of the set duration before release turns the
     * committed stroke into the recognised shape.
     */
    public boolean dispatchSmartShape(MotionEvent event) {
        int pathCount = paths.size();
        boolean handled = super.dispatchTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                smartShapePoints.clear();
                smartShapeHeld = false;
                // fall through
            case MotionEvent.ACTION_MOVE:
                PointF last = smartShapePoints.isEmpty() ? null : smartShapePoints.get(smartShapePoints.size() - 1);
                if (last == null || Math.abs(last.x - event.getX()) > 3 || Math.abs(last.y - event.getY()) > 3) {
                    smartShapePoints.add(new PointF(event.getX(), event.getY()));
                    smartShapeHeld = false;
                    handler.removeCallbacks(smartShapeHoldRunnable);
                    handler.postDelayed(smartShapeHoldRunnable, getContext().getSharedPreferences("AppSettings", 0)
                            .getInt("smart_shape_long_press_duration", 500));
                }
                break;
            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(smartShapeHoldRunnable);
                if (smartShapeHeld && paths.size() == pathCount + 1) {
                    ShapeDetect.ShapeDetectionResult result = shapeDetect.detect(smartShapePoints);
                    if (result != null && result.path != null) {
                        paths.set(pathCount, result.path);
                        redrawAllPaths();
                        invalidate();
                    }
                }
                smartShapeHeld = false;
                break;
        }
        return handled;
    }

    public void setLineEndpointStretchEnabled(boolean enabled) {
        lineEndpointStretchEnabled = enabled;
    }

    public void setShapeEndpointStretchEnabled(boolean enabled) {
        shapeEndpointStretchEnabled = enabled;
    }

    public void setGeoEndpointStretchEnabled(boolean enabled) {
        geoEndpointStretchEnabled = enabled;
    }

    public void setLineLengthRulerEnabled(boolean enabled) {
        lineLengthRulerEnabled = enabled;
    }

    public void setShapeLengthRulerEnabled(boolean enabled) {
        shapeLengthRulerEnabled = enabled;
    }

    public void setAutoLineConnectEnabled(boolean enabled) {
        autoLineConnectEnabled = enabled;
    }

    public void setSpotlightKeepOnRelease(boolean keep) {
        spotlightKeepOnRelease = keep;
    }

    public void setEraserLongPressEnabled(boolean enabled) {
        eraserLongPressEnabled = enabled;
    }

    public void setHlHorizontalLineEnabled(boolean enabled) {
        hlHorizontalLineEnabled = enabled;
    }

    public void setHlAdjustDelayMs(int delayMs) {
        hlAdjustDelayMs = delayMs;
    }

    // ------------------- 画布外观 -------------------
    public void setGridColor(int color) {
        gridColor = color;
        invalidate();
    }

    public void setGridSpacingPx(int spacingPx) {
        gridSpacingPx = spacingPx;
        invalidate();
    }

    public void setGridVisible(boolean visible) {
        gridVisible = visible;
        invalidate();
    }

    public void setGridStyle(int style) {
        gridStyle = style;
        invalidate();
    }

    public void setTextureStyle(int style) {
        textureStyle = style;
        invalidate();
    }

    public void setTileMode(int mode) {
        tileMode = mode;
        invalidate();
    }

    /**
     * alpha is a percentage, 0..100.
     */
    public void setBackgroundAlpha(int alpha) {
        backgroundAlpha = alpha;
        invalidate();
    }

    public void setCustomBackground(String path) {
        customBackground = path == null ? null : BitmapFactory.decodeFile(path);
        invalidate();
    }

    public void setCanvasBorderColor(int color) {
        canvasBorderColor = color;
        invalidate();
    }

    public void setCanvasBorderVisible(boolean visible) {
        canvasBorderVisible = visible;
        invalidate();
    }

    public void setHideFadeUI(boolean hide) {
        hideFadeUI = hide;
        invalidate();
    }

    public void setIndicatorPosition(int position) {
        indicatorPosition = position;
    }

    /**
     * Fades the canvas border to 0.2 over duration ms, then hands the end to listener.
     */
    public void fadeOut(long duration, Animator.AnimatorListener listener) {
        ValueAnimator animator = ValueAnimator.ofFloat(borderAlpha, 0.2F);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> {
            borderAlpha = (Float) animation.getAnimatedValue();
            invalidate();
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    public void fadeBorder(int duration, Animator.AnimatorListener listener) {
        fadeOut(duration, listener);
    }

    // ------------------- 缩放与平移 -------------------
    public void updateMatrix() {
        canvasMatrix.reset();
        canvasMatrix.postScale(scale, scale, pivotX, pivotY);
        canvasMatrix.postTranslate(translateX, translateY);
    }

    public void applyTransform() {
        updateMatrix();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean smartShape = smartShapeEnabled && (currentDrawingMode == MODE_BP || currentDrawingMode == MODE_HIGHLIGHTER);
        if (canvasMatrix.isIdentity()) {
            return smartShape ? dispatchSmartShape(event) : super.dispatchTouchEvent(event);
        }
        // Touches arrive in screen space; the strokes live in canvas space.
        Matrix inverse = new Matrix();
        canvasMatrix.invert(inverse);
        MotionEvent mapped = MotionEvent.obtain(event);
        mapped.transform(inverse);
        boolean handled = smartShape ? dispatchSmartShape(mapped) : super.dispatchTouchEvent(mapped);
        mapped.recycle();
        return handled;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(canvasMatrix);
        int width = getWidth();
        int height = getHeight();
        if (customBackground != null && !customBackground.isRecycled()) {
            Paint backgroundPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
            backgroundPaint.setAlpha(backgroundAlpha * 255 / 100);
            if (tileMode == 1) {
                for (int y = 0; y < height; y += customBackground.getHeight()) {
                    for (int x = 0; x < width; x += customBackground.getWidth()) {
                        canvas.drawBitmap(customBackground, x, y, backgroundPaint);
                    }
                }
            } else {
                canvas.drawBitmap(customBackground, null, new Rect(0, 0, width, height), backgroundPaint);
            }
        }
        if (gridVisible && gridSpacingPx > 0) {
            gridLinePaint.setColor(gridColor);
            gridLinePaint.setStrokeWidth(gridStyle == 2 ? 4.0F : 1.0F);
            for (int y = gridSpacingPx; y < height; y += gridSpacingPx) {
                if (gridStyle == 2) {
                    for (int x = gridSpacingPx; x < width; x += gridSpacingPx) {
                        canvas.drawPoint(x, y, gridLinePaint);
                    }
                } else {
                    canvas.drawLine(0, y, width, y, gridLinePaint);
                }
            }
            if (gridStyle == 0) {
                for (int x = gridSpacingPx; x < width; x += gridSpacingPx) {
                    canvas.drawLine(x, 0, x, height, gridLinePaint);
                }
            }
        }
        super.draw(canvas);
        if (canvasBorderVisible && !hideFadeUI) {
            canvasBorderPaint.setColor(canvasBorderColor);
            canvasBorderPaint.setAlpha((int) (Color.alpha(canvasBorderColor) * borderAlpha));
            canvas.drawRect(2, 2, width - 2, height - 2, canvasBorderPaint);
        }
        canvas.restore();
    }
}
