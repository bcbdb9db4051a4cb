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
import android.graphics.RectF;
import android.view.MotionEvent;

import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.ShapeDetect;

import java.io.File;
import android.graphics.Path;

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
    // 橡皮触发 (the eraser window): a long press, or a press past pressureEraserTriggerPercent
    public boolean eraserLongPressEnabled = false;
    public boolean pressureEraserEnabled = false;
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

    /** Wipes strokes, images and texts from the canvas. */
    public void clear() {
        clearAll();
        clearImages();
        clearTexts();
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

    /** A sequence marker: seqMarkerCounter in a ring at (x, y), kept as strokes; the counter goes on by one. */
    public void addSeqMarker(float x, float y) {
        float radius = 18 * getResources().getDisplayMetrics().density;
        Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
        ring.setColor(bpColor);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(radius / 6);
        Path circle = new Path();
        circle.addCircle(x, y, radius, Path.Direction.CW);
        Paint digits = new Paint(ring);
        digits.setStyle(Paint.Style.FILL);
        digits.setTextSize(radius);
        digits.setTextAlign(Paint.Align.CENTER);
        String number = String.valueOf(seqMarkerCounter++);
        Path glyphs = new Path();
        digits.getTextPath(number, 0, number.length(), x, y - (digits.descent() + digits.ascent()) / 2, glyphs);
        Path[] markerPaths = {circle, glyphs};
        Paint[] markerPaints = {ring, digits};
        for (int i = 0; i < 2; i++) {
            paths.add(markerPaths[i]);
            paints.add(markerPaints[i]);
            drawOperations.add(new DrawOperation(DrawOperationType.NORMAL_PATH, paths.size() - 1));
            if (cacheCanvas != null) {
                cacheCanvas.drawPath(markerPaths[i], markerPaints[i]);
            }
        }
        invalidate();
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

    public void setPressureEraserEnabled(boolean enabled) {
        pressureEraserEnabled = enabled;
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

    /** The unified offset's tool names (FeatureConfigActivity) by drawing mode. */
    private static final String[] OFFSET_TOOLS = {"eraser", "bp", "fp", "ls", "line", "shape", "lasso", "geo", "hl", "seq"};
    private float touchOffsetX;
    private float touchOffsetY;

    /** Where a touch lands in canvas space. */
    private float[] canvasPoint(MotionEvent event) {
        float[] point = {event.getX(), event.getY()};
        Matrix inverse = new Matrix();
        canvasMatrix.invert(inverse);
        inverse.mapPoints(point);
        return point;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if ((awaitingPatternPlacement || placingPattern) && pendingPatternFile != null) {
            // A chosen pattern (sticker) waits for a tap on the canvas and lands there.
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                float[] point = canvasPoint(event);
                insertDrawingFile(pendingPatternFile, point[0], point[1]);
                pendingPatternFile = null;
                exitPlacementMode();
            }
            return true;
        }
        if (placingMode) {
            // The AI drawing (ServiceCallback 7) waits for a tap and is drawn there, onto what is already drawn.
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                float[] point = canvasPoint(event);
                placePaths(point[0], point[1]);
                exitPlacementMode();
            }
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // 统一偏移 (功能配置): the tools ticked there draw that many dp right of and above the touch
            android.content.SharedPreferences prefs = getContext().getSharedPreferences("AppSettings", 0);
            boolean offset = currentDrawingMode >= 0 && currentDrawingMode < OFFSET_TOOLS.length
                    && ("," + prefs.getString("unified_offset_tools", "") + ",").contains("," + OFFSET_TOOLS[currentDrawingMode] + ",");
            float density = getResources().getDisplayMetrics().density;
            touchOffsetX = offset ? prefs.getInt("unified_offset_right", 0) * density : 0;
            touchOffsetY = offset ? -prefs.getInt("unified_offset_top", 0) * density : 0;
        }
        event.offsetLocation(touchOffsetX, touchOffsetY);
        trackEraserTrigger(event, canvasPoint(event));
        if (currentDrawingMode == 9) {
            // 序号标记: each tap leaves the next number
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                float[] point = canvasPoint(event);
                addSeqMarker(point[0], point[1]);
            }
            return true;
        }
        boolean smartShape = smartShapeEnabled && (currentDrawingMode == MODE_BP || currentDrawingMode == MODE_HIGHLIGHTER);
        int strokeCount = paths.size();
        if (canvasMatrix.isIdentity()) {
            return placeInLayer(strokeCount, smartShape ? dispatchSmartShape(event) : super.dispatchTouchEvent(event));
        }
        // Touches arrive in screen space; the strokes live in canvas space.
        Matrix inverse = new Matrix();
        canvasMatrix.invert(inverse);
        MotionEvent mapped = MotionEvent.obtain(event);
        mapped.transform(inverse);
        boolean handled = placeInLayer(strokeCount, smartShape ? dispatchSmartShape(mapped) : super.dispatchTouchEvent(mapped));
        mapped.recycle();
        return handled;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(canvasMatrix);
        int width = getWidth();
        int height = getHeight();
        // Textures 4 and 5: the white and the black board.
        if (textureStyle == 4 || textureStyle == 5) {
            canvas.drawColor(textureStyle == 4 ? Color.WHITE : Color.BLACK);
        }
        if (customBackground != null && !customBackground.isRecycled()) {
            Paint backgroundPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
            backgroundPaint.setAlpha(backgroundAlpha * 255 / 100);
            if (tileMode == 0) {
                // 0 repeats the picture, 1 stretches it (平铺重复 / 平铺拉伸)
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
        drawItems(canvas, true);
        super.draw(canvas);
        drawItems(canvas, false);
        if (canvasBorderVisible && !hideFadeUI) {
            canvasBorderPaint.setColor(canvasBorderColor);
            canvasBorderPaint.setAlpha((int) (Color.alpha(canvasBorderColor) * borderAlpha));
            canvas.drawRect(2, 2, width - 2, height - 2, canvasBorderPaint);
        }
        canvas.restore();
    }

    // ------------------- 图层、图片、文本与贴纸 -------------------

    /** One layer of the canvas: its own bitmap, drawn in order under the strokes. */
    public static class DrawingLayer {
        public String name;
        public Bitmap bitmap;
        public Canvas canvas;
        public int alpha = 255;
        public boolean visible = true;

        public DrawingLayer(String name, int width, int height) {
            this.name = name;
            this.bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
            this.canvas = new Canvas(this.bitmap);
        }
    }

    /** A rendered region waiting to be put onto its layer. */
    public static class PlaceRegionResult {
        public final Bitmap bitmap;
        public final Rect region;

        public PlaceRegionResult(Bitmap bitmap, Rect region) {
            this.bitmap = bitmap;
            this.region = region;
        }
    }

    /** An image placed on the canvas at (x, y). */
    public static class DrawnImage {
        public Bitmap bitmap;
        public float x;
        public float y;
        public float angle;
        public float scale = 1f;
        public float opacity = 1f;
        public final android.graphics.RectF bounds = new android.graphics.RectF();

        public DrawnImage(Bitmap bitmap, float x, float y) {
            this.bitmap = bitmap;
            this.x = x;
            this.y = y;
        }

        /** The box the image covers on the canvas: scaled and turned by angle around its centre. */
        public void refreshBounds() {
            bounds.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale, bounds.centerX(), bounds.centerY());
            matrix.postRotate(angle, bounds.centerX(), bounds.centerY());
            matrix.postTranslate(x, y);
            matrix.mapRect(bounds);
        }
    }

    /** A text on the canvas, as the text editor hands it back. */
    public static class CanvasTextInfo {
        public String text;
        public float x;
        public float y;
        public float size;
        public int color;
        public int style;

        public CanvasTextInfo(String text, float x, float y, float size, int color, int style) {
            this.text = text;
            this.x = x;
            this.y = y;
            this.size = size;
            this.color = color;
            this.style = style;
        }
    }

    /** A pattern (sticker) file with its thumbnail. */
    public static class PatternItemData {
        public final File file;
        public final Bitmap thumbnail;

        public PatternItemData(File file, Bitmap thumbnail) {
            this.file = file;
            this.thumbnail = thumbnail;
        }
    }

    /** A path inserted from a saved drawing, under its key. */
    public static class InsertedPathInfo {
        public final int key;
        public final Path path;

        public InsertedPathInfo(int key, Path path) {
            this.key = key;
            this.path = path;
        }
    }

    /** The selection before a blink mark, for undo. */
    public static class BlinkMarkState {
        public final ArrayList pathKeys;
        public final ArrayList pressurePathKeys;
        public final ArrayList imageKeys;

        public BlinkMarkState(ArrayList pathKeys, ArrayList pressurePathKeys, ArrayList imageKeys) {
            this.pathKeys = pathKeys;
            this.pressurePathKeys = pressurePathKeys;
            this.imageKeys = imageKeys;
        }
    }

    /** A saved drawing read from its JSON: its canvas size, strokes and images. */
    public static class RestoreSnapshot {
        public int canvasWidth;
        public int canvasHeight;
        public final ArrayList<Path> paths = new ArrayList<>();
        public final ArrayList<Paint> paints = new ArrayList<>();
        public final ArrayList<DrawnImage> images = new ArrayList<>();
    }

    public final ArrayList layers = new ArrayList();
    public final Paint layerPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public Bitmap backgroundBitmap;
    public boolean showBackground = true;
    public boolean compositeMode;
    public int renderGeneration;
    public int pendingRenderGeneration;
    public boolean renderQueued;
    public boolean isRendering;
    public boolean isTouching;
    public boolean isPanning;
    public boolean isSelecting;
    public boolean isTransforming;
    public boolean isEditingText;
    // The stroke lists under the names the gesture tasks use.
    public final ArrayList strokes = paths;
    public final ArrayList strokePaths = paints;
    public final ArrayList pathList = paths;
    public final ArrayList paintList = paints;
    public final ArrayList pressureList = pressurePaths;
    public final ArrayList shapes = selectedShapes;
    public final ArrayList images = new ArrayList();
    public final ArrayList imageList = images;
    public final ArrayList imagePositions = new ArrayList();
    public final ArrayList imageStates = new ArrayList();
    public final ArrayList pathKeys = new ArrayList();
    public final ArrayList pressurePathKeys = new ArrayList();
    public final ArrayList imageKeys = new ArrayList();
    public final ArrayList selectedPathKeys = new ArrayList();
    public final ArrayList selectedPressureKeys = new ArrayList();
    public final ArrayList selectedImageKeys = new ArrayList();
    public final ArrayList selectedPathIndices = selectedIndices;
    public final ArrayList selectedPressureIndices = new ArrayList();
    public final ArrayList selectedImageIndices = new ArrayList();
    public final ArrayList copiedPaths = clipboardPaths;
    public final ArrayList copiedPaints = clipboardPaints;
    public final ArrayList copiedPressurePaths = clipboardPressurePaths;
    public final ArrayList copiedImages = new ArrayList();
    public final java.util.HashMap copiedKeyMap = clipboardIndexMap;
    public final java.util.HashMap keyAliases = new java.util.HashMap();
    public final java.util.HashSet excludedKeys = new java.util.HashSet();
    public boolean pendingPaste;
    public boolean hasDrawnContent;
    public final ArrayList texts = new ArrayList();
    public final ArrayList textPaints = new ArrayList();
    public final ArrayList textBounds = new ArrayList();
    public final java.util.HashMap textGroups = new java.util.HashMap();
    public final ArrayList<Path> redoPaths = new ArrayList<>();
    public final ArrayList<Paint> redoPaints = new ArrayList<>();
    public final ArrayList<Runnable> pendingOperations = new ArrayList<>();
    public File pendingPatternFile;
    public File pendingStickerFile;
    public boolean awaitingPatternPlacement;
    public boolean placingPattern;
    public boolean placingMode;
    public boolean patternsListShowing;
    public android.view.View patternsListView;
    // The animated move of the canvas (DrawingAnimationUpdateListener).
    public float offsetX;
    public float offsetY;
    public float extraOffsetX;
    public float extraOffsetY;
    public float animationProgress;

    public int getLayerCount() {
        return layers.size();
    }

    public void addLayer(String name) {
        layers.add(new DrawingLayer(name, getWidth(), getHeight()));
        invalidate();
    }

    public void removeLayer(int index) {
        if (index >= 0 && index < layers.size()) {
            DrawingLayer layer = (DrawingLayer) layers.remove(index);
            layer.bitmap.recycle();
            invalidate();
        }
    }

    public void moveLayer(int from, int to) {
        if (from >= 0 && from < layers.size() && to >= 0 && to < layers.size()) {
            layers.add(to, layers.remove(from));
            invalidate();
        }
    }

    public int getLayerAlpha(int index) {
        return index >= 0 && index < layers.size() ? ((DrawingLayer) layers.get(index)).alpha : 255;
    }

    public void invalidateLayers() {
        invalidate();
    }

    public void clearAllLayers() {
        for (Object layer : layers) {
            ((DrawingLayer) layer).bitmap.eraseColor(Color.TRANSPARENT);
        }
        invalidate();
    }

    public void resetLayers() {
        for (Object layer : layers) {
            ((DrawingLayer) layer).bitmap.recycle();
        }
        layers.clear();
        invalidate();
    }

    public void rebuildLayers() {
        redrawAllPaths();
        invalidate();
    }

    public void drawLayers() {
        if (cacheCanvas == null) {
            return;
        }
        for (Object item : layers) {
            DrawingLayer layer = (DrawingLayer) item;
            if (layer.visible && !layer.bitmap.isRecycled()) {
                layerPaint.setAlpha(layer.alpha);
                cacheCanvas.drawBitmap(layer.bitmap, 0, 0, layerPaint);
            }
        }
        invalidate();
    }

    public void drawWithBackground() {
        if (cacheCanvas != null && backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            cacheCanvas.drawBitmap(backgroundBitmap, null, new Rect(0, 0, cacheCanvas.getWidth(), cacheCanvas.getHeight()), layerPaint);
        }
        drawLayers();
    }

    public void refreshComposite() {
        if (showBackground) {
            drawWithBackground();
        } else {
            drawLayers();
        }
    }

    public void onRenderIdle() {
        renderQueued = false;
        invalidate();
    }

    /** Draws the strokes of pathList that belong to layer layerKey and fall in region onto canvas (in layer coordinates). */
    public void drawPlacedRegion(Canvas canvas, int layerKey, android.graphics.RectF region, ArrayList pathList, java.util.HashMap cache) {
        canvas.save();
        canvas.clipRect(region);
        for (int i = 0; i < pathList.size() && i < paints.size(); i++) {
            if (layerOf((Path) pathList.get(i)) == layerKey && !selectedIndices.contains(i)) {
                canvas.drawPath((Path) pathList.get(i), paints.get(i));
            }
        }
        canvas.restore();
    }

    /** The layer each stroke was drawn in; a stroke drawn while the canvas had no layer stays in the cache bitmap. */
    public final java.util.HashMap<Path, DrawingLayer> strokeLayers = new java.util.HashMap<>();

    @Override
    public int layerOf(Path path) {
        return strokeLayers.isEmpty() ? -1 : layers.indexOf(strokeLayers.get(path));
    }

    @Override
    public void redrawLayers() {
        for (int i = 0; i < layers.size(); i++) {
            DrawingLayer layer = (DrawingLayer) layers.get(i);
            layer.bitmap.eraseColor(Color.TRANSPARENT);
            drawPlacedRegion(layer.canvas, i, new android.graphics.RectF(0, 0, layer.bitmap.getWidth(), layer.bitmap.getHeight()), paths, null);
        }
    }

    /** The strokes a touch added go into the current layer. */
    private boolean placeInLayer(int strokeCount, boolean handled) {
        if (paths.size() > strokeCount && activeLayer >= 0 && activeLayer < layers.size()) {
            for (int i = strokeCount; i < paths.size(); i++) {
                strokeLayers.put(paths.get(i), (DrawingLayer) layers.get(activeLayer));
            }
            redrawAllPaths();
        }
        return handled;
    }

    /** Puts the image into the canvas centred on (x, y), at most half the canvas's shorter side. */
    public void addImageAt(android.net.Uri uri, float x, float y) {
        try (java.io.InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null) {
                float fit = Math.min(1f, Math.min(getWidth(), getHeight()) / 2f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
                if (fit > 0f && fit < 1f) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * fit)), Math.max(1, (int) (bitmap.getHeight() * fit)), true);
                }
                placeImage(bitmap, x, y);
            }
        } catch (Exception e) {
            log("ScreenDrawingView", "addImageAt: " + e);
        }
    }

    /** Adds the picture to the canvas's images, centred on (x, y). */
    private void placeImage(Bitmap bitmap, float x, float y) {
        images.add(new DrawnImage(bitmap, x - bitmap.getWidth() / 2f, y - bitmap.getHeight() / 2f));
        imageKeys.add(System.nanoTime());
        invalidate();
    }

    /** Inserts a saved drawing's picture (a canvas's or sticker's preview.png) centred on (x, y). */
    public void insertDrawingFile(File file, float x, float y) {
        Bitmap bitmap = BitmapFactory.decodeFile(pictureOf(file).getAbsolutePath());
        if (bitmap != null) {
            placeImage(bitmap, x, y);
        }
    }

    public void setPendingStickerFile(File file) {
        pendingStickerFile = file;
        pendingPatternFile = file;
        awaitingPatternPlacement = file != null;
    }

    /** The picture of a saved drawing: a canvas's or sticker's preview.png, else the file itself. */
    public static File pictureOf(File file) {
        return com.welsarex.miu.model.SavedDrawing.isStructuredFile(file) ? new File(file.getParentFile(), "preview.png") : file;
    }

    /**
     * The sticker tool, with the file manager open: the patterns list ("patterns_list"), a grid of
     * the saved stickers. A tap arms the next canvas tap to place one, a long press opens its menu;
     * multi-select and delete work on the grid.
     */
    public void addPattern() {
        android.view.View window = com.welsarex.miu.util.FloatWindowUtils.showLayoutFloatWindow(getContext(), com.welsarex.miu.R.layout.float_window_patterns_list, "patterns_list");
        if (window == null) {
            return;
        }
        patternsListShowing = true;
        patternsListView = window;
        android.widget.LinearLayout grid = window.findViewById(com.welsarex.miu.R.id.ll_patterns_list);
        android.widget.TextView multiSelect = window.findViewById(com.welsarex.miu.R.id.btn_multi_select);
        android.widget.TextView deleteButton = window.findViewById(com.welsarex.miu.R.id.btn_batch_delete);
        boolean[] selectionMode = {false};
        java.util.HashSet selected = new java.util.HashSet();
        java.util.HashMap viewToFile = new java.util.HashMap();
        window.findViewById(com.welsarex.miu.R.id.btn_close).setOnClickListener(new unnamed.ScreenDrawingClickListener(this, 5));
        multiSelect.setOnClickListener(new unnamed.FiveSlotClickListener(selectionMode, multiSelect, grid, selected, deleteButton));
        deleteButton.setOnClickListener(new unnamed.FiveSlotClickListener(this, selected, viewToFile, grid, deleteButton, 9));
        window.findViewById(com.welsarex.miu.R.id.scroll_view).setOnTouchListener(new unnamed.PatternTouchListener(0));
        window.setAlpha(0f);
        // The columns and their width as PatternGridBuilder lays them out.
        android.util.DisplayMetrics metrics = getResources().getDisplayMetrics();
        int gap = (int) (4f * metrics.density);
        int available = metrics.widthPixels - (int) (64f * metrics.density) - (int) (40f * metrics.density);
        int columns = Math.max(2, (available + gap) / ((int) (120f * metrics.density) + (int) (16f * metrics.density) + gap));
        int itemWidth = (available - (columns - 1) * gap) / columns - (int) (16f * metrics.density);
        com.welsarex.miu.util.TaskPool.CACHE.execute(() -> {
            ArrayList items = loadPatternItems();
            com.welsarex.miu.util.TaskPool.MAIN.post(new PatternGridPopulator(this, window.findViewById(com.welsarex.miu.R.id.loading_view),
                    window.findViewById(com.welsarex.miu.R.id.tv_no_pattern_hint), items, columns, grid, itemWidth, metrics, viewToFile, selectionMode, selected, deleteButton, window));
        });
    }

    /** The stickers: every .json of the stickers folder's tree, each with its thumbnail. Runs off the main thread. */
    public ArrayList loadPatternItems() {
        ArrayList<File> files = new ArrayList<>();
        collectPatternFiles(com.welsarex.miu.model.SavedDrawing.getStickersSaveDirectory(), files);
        ArrayList<java.util.concurrent.Callable<Object>> loaders = new ArrayList<>();
        for (File file : files) {
            loaders.add(new PatternItemLoader(this, file, 0));
        }
        ArrayList items = new ArrayList();
        try {
            for (java.util.concurrent.Future<Object> item : com.welsarex.miu.util.TaskPool.CACHE.invokeAll(loaders)) {
                items.add(item.get());
            }
        } catch (Exception e) {
            log("ScreenDrawingView", "loadPatternItems: " + e);
        }
        return items;
    }

    public static void collectPatternFiles(File dir, ArrayList<File> out) {
        File[] folders = dir.listFiles(File::isDirectory);
        File[] patterns = dir.listFiles(new JsonFileFilter());
        if (patterns != null) {
            out.addAll(java.util.Arrays.asList(patterns));
        }
        if (folders != null) {
            for (File folder : folders) {
                collectPatternFiles(folder, out);
            }
        }
    }

    public Bitmap loadPatternThumbnail(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        return BitmapFactory.decodeFile(pictureOf(file).getAbsolutePath(), options);
    }

    public void preparePlacement() {
        placingMode = true;
        clearSelectedItems();
        invalidate();
    }

    /** Moves the strokes so that their middle is at x, y and draws them into the canvas's content. */
    void placePaths(float x, float y) {
        RectF bounds = new RectF();
        RectF one = new RectF();
        for (Path path : paths) {
            path.computeBounds(one, true);
            bounds.union(one);
        }
        for (int i = 0; i < paths.size(); i++) {
            paths.get(i).offset(x - bounds.centerX(), y - bounds.centerY());
            cacheCanvas.drawPath(paths.get(i), paints.get(i));
        }
    }

    public void exitPlacementMode() {
        placingMode = false;
        placingPattern = false;
        awaitingPatternPlacement = false;
        invalidate();
    }

    public void clearImages() {
        images.clear();
        imageKeys.clear();
        imagePositions.clear();
        imageStates.clear();
        selectedImageIndices.clear();
        invalidate();
    }

    public void clearImagesOnCanvas() {
        clearImages();
    }

    public void clearTexts() {
        texts.clear();
        textPaints.clear();
        textBounds.clear();
        textGroups.clear();
        invalidate();
    }

    public void clearTextItems() {
        clearTexts();
    }

    public void refreshTextItems() {
        invalidate();
    }

    public void onTextsChanged() {
        hasDrawnContent = hasAnyItems();
        invalidate();
    }

    public void saveUndoState() {
        pushUndoState();
    }

    /** After texts at removed were dropped, the groups point past them no more. */
    public void reindexAfterRemoval(ArrayList removed) {
        excludedKeys.clear();
        excludedKeys.addAll(removed);
    }

    public void pruneRemovedTexts(ArrayList removed) {
        for (Object key : removed) {
            textGroups.remove(key);
        }
    }

    public boolean hasAnyItems() {
        return !paths.isEmpty() || !pressurePaths.isEmpty() || !images.isEmpty() || !texts.isEmpty();
    }

    public static boolean isEditMode() {
        return currentDrawingMode == MODE_LASSO;
    }

    public boolean canApplyBlinkMark() {
        return !selectedPathKeys.isEmpty() || !selectedPressureKeys.isEmpty() || !selectedImageKeys.isEmpty();
    }

    public BlinkMarkState captureBlinkState() {
        return new BlinkMarkState(new ArrayList(selectedPathKeys), new ArrayList(selectedPressureKeys), new ArrayList(selectedImageKeys));
    }

    public static PressurePath copyPressurePath(PressurePath source) {
        PressurePath copy = new PressurePath(source.startX, source.alpha, source.color);
        copy.points.addAll(source.points);
        return copy;
    }

    public void refreshPathCache() {
        redrawAllPaths();
    }

    public void refreshImageCache() {
        invalidate();
    }

    public void clearPathCache() {
        selectedPathKeys.clear();
        selectedPressureKeys.clear();
    }

    public void clearImageCache() {
        selectedImageKeys.clear();
    }

    public void invalidateCanvas() {
        invalidate();
    }

    /** Shows how many strokes and images are selected. */
    public void updateLabels(android.widget.TextView strokesLabel, android.widget.TextView imagesLabel) {
        if (strokesLabel != null) {
            strokesLabel.setText(String.valueOf(selectedPathKeys.size() + selectedPressureKeys.size()));
        }
        if (imagesLabel != null) {
            imagesLabel.setText(String.valueOf(selectedImageKeys.size()));
        }
    }

    /** Brings back the canvas a clear record kept: its picture and its strokes. */
    public boolean restoreRecord(com.welsarex.miu.model.ClearRecord record) {
        if (record == null || record.getFullBitmap() == null || record.getFullBitmap().isRecycled() || cacheCanvas == null) {
            return false;
        }
        pushUndoState();
        return restoreClearRecord(record.getIndex(), record.getViewId());
    }

    public void flushPendingOperations() {
        ArrayList<Runnable> operations = new ArrayList<>(pendingOperations);
        pendingOperations.clear();
        for (Runnable operation : operations) {
            operation.run();
        }
    }

    /** After a pattern was renamed (off the main thread): the stickers are read again and the grid panel is built anew. */
    public static void removePanelView(ScreenDrawingView view, android.widget.LinearLayout panel) {
        com.welsarex.miu.util.TaskPool.MAIN.post(new PatternGridBuilder(view, panel, view.loadPatternItems()));
    }

    public void refreshState(boolean redraw) {
        refresh(redraw);
    }

    public void refreshHoverPreview() {
        invalidate();
    }

    public void applyOffset() {
        translateX = offsetX + extraOffsetX;
        translateY = offsetY + extraOffsetY;
        updateMatrix();
        invalidate();
    }

    public static void handleAnimatorUpdate(ScreenDrawingView view, ValueAnimator animator) {
        view.animationProgress = (Float) animator.getAnimatedValue();
        view.invalidate();
    }

    public static void log(String tag, String message) {
        android.util.Log.d(tag, message);
    }

    // ------------------- 长按与切换手势（ScreenDrawingViewTask） -------------------

    // The drawing mode as the gesture tasks read it; setDrawingMode keeps it in step.
    public static int currentMode = DEFAULT_MODE;
    public final android.os.Handler mainHandler = handler;
    public Path activePath;
    public boolean shapeGestureEnabled;
    public boolean longPressPending;
    public boolean longPressHandled;
    public float longPressX;
    public float longPressY;
    public int longPressImageCount = -1;
    public int longPressStrokeCount = -1;
    public boolean modeSwitchPending;
    public boolean modeSwitchHandled;
    public float modeSwitchX;
    public float modeSwitchY;
    public int modeSwitchImageCount = -1;
    public int modeSwitchStrokeCount = -1;
    public boolean idleCheckActive;
    public long lastActivityTime;
    public boolean hintShowing;
    public android.view.View hintView;
    public File captureTarget;
    public android.view.View optionPanelView;
    public android.view.View toolPanelView;
    public android.view.View menuView;
    public long lastKeyTapTime;
    public long pendingSingleTapTime;

    @Override
    public void setDrawingMode(int mode) {
        super.setDrawingMode(mode);
        currentMode = mode;
    }

    public boolean canHandleLongPress() {
        return (eraserLongPressEnabled || pressureEraserEnabled) && !isScaling && !isTransforming;
    }

    public final Runnable eraserTriggerTask = () -> {
        new unnamed.ScreenDrawingViewTask(this, 0).run();
        // The service's tool flags follow, so a tap on the pen brings it back.
        if (currentMode == MODE_ERASER && getContext() instanceof FloatingBallService) {
            ((FloatingBallService) getContext()).prepareEraser();
        }
    };

    /**
     * A pen stroke held still for eraserLongPressTimeoutMs, or pressed past the set percent, turns
     * into the eraser where the finger is (ScreenDrawingViewTask 0); moving away first keeps the pen.
     */
    public void trackEraserTrigger(MotionEvent event, float[] point) {
        if (currentMode != MODE_BP && currentMode != MODE_FP && currentMode != MODE_HIGHLIGHTER || !canHandleLongPress()) {
            return;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                longPressPending = true;
                longPressHandled = false;
                longPressX = point[0];
                longPressY = point[1];
                longPressStrokeCount = paths.size();
                longPressImageCount = images.size();
                if (eraserLongPressEnabled) {
                    handler.postDelayed(eraserTriggerTask, eraserLongPressTimeoutMs);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(point[0] - longPressX, point[1] - longPressY) > 20) {
                    handler.removeCallbacks(eraserTriggerTask);
                }
                if (pressureEraserEnabled && event.getPressure() * 100 >= pressureEraserTriggerPercent) {
                    longPressX = point[0];
                    longPressY = point[1];
                    eraserTriggerTask.run();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(eraserTriggerTask);
                resetLongPress();
                break;
        }
    }

    public void resetLongPress() {
        longPressPending = false;
        longPressHandled = false;
        longPressImageCount = -1;
        longPressStrokeCount = -1;
    }

    public void cancelModeSwitch() {
        modeSwitchPending = false;
        modeSwitchHandled = false;
        modeSwitchImageCount = -1;
        modeSwitchStrokeCount = -1;
    }

    public void beginPenGesture(MotionEvent event) {
        isTouching = true;
        lastActivityTime = System.currentTimeMillis();
        super.dispatchTouchEvent(event);
    }

    public void endPenGesture(MotionEvent event) {
        super.dispatchTouchEvent(event);
        isTouching = false;
    }

    public void beginShapeGesture(MotionEvent event, float x, float y) {
        isTouching = true;
        lastActivityTime = System.currentTimeMillis();
        super.dispatchTouchEvent(event);
    }

    public void endShapeGesture(MotionEvent event) {
        endPenGesture(event);
    }

    /** A path still being drawn goes into the strokes with the current paint. */
    public void commitActivePath() {
        if (activePath != null) {
            paths.add(activePath);
            paints.add(new Paint(pathPaint));
            activePath = null;
            redrawAllPaths();
        }
    }

    /** Undo and redo buttons of the service follow the history. */
    public void notifyHistoryChanged() {
        if (getContext() instanceof FloatingBallService) {
            ((FloatingBallService) getContext()).refreshToolbarButtons();
        }
    }

    public void stepAnimation() {
        animationProgress = Math.min(1.0F, animationProgress + 0.1F);
        if (animationProgress >= 1.0F) {
            animating = false;
        } else {
            handler.postDelayed(new unnamed.ScreenDrawingViewTask(this, 20), 16);
        }
    }

    public void refreshOverlay() {
        invalidate();
    }

    /** The canvas without its selection marks and border, for a capture. */
    public void prepareCapture() {
        clearSelectedItems();
        hideFadeUI = true;
        postInvalidate();
    }

    public void captureTo(File target) {
        if (target == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            log("ScreenDrawingView", "capture failed: " + e);
        } finally {
            bitmap.recycle();
        }
    }

    public void finishCapture() {
        hideFadeUI = false;
        captureTarget = null;
        invalidate();
    }

    /** No touch for a second: the canvas border fades. */
    public void onIdleTimeout() {
        idleCheckActive = false;
        fadeOut(300, null);
    }

    public static void removeView(android.view.View view) {
        if (view != null && view.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
    }

    public void closeOptionPanel() {
        removeView(optionPanelView);
        optionPanelView = null;
    }

    public void closeToolPanel() {
        removeView(toolPanelView);
        toolPanelView = null;
    }

    public void closeMenu() {
        removeView(menuView);
        menuView = null;
    }

    public void closePanels() {
        closeOptionPanel();
        closeToolPanel();
        closeMenu();
    }

    public void restoreToolbar() {
        if (getContext() instanceof FloatingBallService) {
            ((FloatingBallService) getContext()).refreshToolbar();
        }
    }

    public void restorePanels() {
        for (android.view.View panel : new android.view.View[]{optionPanelView, toolPanelView, menuView}) {
            if (panel != null) {
                panel.setVisibility(VISIBLE);
            }
        }
    }

    // ------------------- 按钮与手写笔按键 -------------------

    public void onPrimaryButtonClick() {
        undo();
        notifyHistoryChanged();
    }

    public void onSecondaryButtonClick() {
        if (!redoPaths.isEmpty()) {
            paths.add(redoPaths.remove(redoPaths.size() - 1));
            paints.add(redoPaints.remove(redoPaints.size() - 1));
            redrawAllPaths();
            invalidate();
            notifyHistoryChanged();
        }
    }

    public void resetToolState() {
        resetTool();
    }

    public void updateToolbar() {
        restoreToolbar();
    }

    public static void onOptionButtonClick(ScreenDrawingView view) {
        view.performHapticFeedback(1);
        view.closeToolPanel();
        view.closeMenu();
    }

    public static void onCloseButtonClick(ScreenDrawingView view) {
        view.performHapticFeedback(1);
        view.closePanels();
        view.exitPlacementMode();
    }

    /** A stylus key gesture runs the action the user set under prefKey (undo or eraser). */
    public void performGestureAction(String prefKey, String defaultAction, String source) {
        String action = getContext().getSharedPreferences("AppSettings", 0).getString(prefKey, defaultAction);
        log("KeyEvent", source + " -> " + action);
        if (getContext().getString(com.welsarex.miu.R.string.default_undo_action).equals(action)) {
            onPrimaryButtonClick();
        } else if (getContext().getString(com.welsarex.miu.R.string.default_eraser_action).equals(action)) {
            setDrawingMode(currentMode == MODE_ERASER ? MODE_BP : MODE_ERASER);
        }
    }

    /** A long press on a pattern removes it: the item fades, then the file and item go. */
    public void onSavedFileLongClick(android.view.View item, File file, android.widget.LinearLayout grid) {
        item.performHapticFeedback(0);
        new ViewFadeOutTask(item, grid, this, file).run();
    }

    /** A long press on a pattern of the list opens its menu ("pattern_menu"): place, rename, delete; a touch outside closes it. */
    public void onFileItemLongClick(android.view.View item, File file, android.widget.LinearLayout grid) {
        item.performHapticFeedback(0);
        com.welsarex.miu.util.FloatWindowUtils.removeFloatView("pattern_menu");
        android.view.View menu = android.view.LayoutInflater.from(getContext()).inflate(com.welsarex.miu.R.layout.float_window_pattern_menu, null);
        int[] at = new int[2];
        item.getLocationOnScreen(at);
        menu = com.welsarex.miu.util.FloatWindowUtils.showFloatView(getContext(), "pattern_menu", menu, null, (w, h, screenW, screenH) -> new int[]{Math.min(at[0], screenW - w), Math.min(at[1], screenH - h)});
        if (menu == null) {
            return;
        }
        android.view.WindowManager.LayoutParams params = com.welsarex.miu.util.FloatWindowUtils.getLayoutParams("pattern_menu");
        params.flags |= android.view.WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        ((android.view.WindowManager) getContext().getSystemService(android.content.Context.WINDOW_SERVICE)).updateViewLayout(menu, params);
        menu.setOnTouchListener(new unnamed.PatternTouchListener(1));
        menu.findViewById(com.welsarex.miu.R.id.btn_place_pattern).setOnClickListener(new unnamed.PatternClickListener(this, file, 0));
        menu.findViewById(com.welsarex.miu.R.id.btn_rename_pattern).setOnClickListener(v -> {
            com.welsarex.miu.util.FloatWindowUtils.removeFloatView("pattern_menu");
            boolean inFolder = com.welsarex.miu.model.SavedDrawing.isStickerFile(file);
            String name = inFolder ? file.getParentFile().getName() : file.getName().replace(".json", "");
            com.welsarex.miu.util.FloatWindowUtils.showInputDialog(getContext(), "rename_pattern", getContext().getString(com.welsarex.miu.R.string.tool_combo_choice_rename), "", name,
                    getContext().getString(com.welsarex.miu.R.string.cancel), getContext().getString(com.welsarex.miu.R.string.confirm), Boolean.FALSE, new unnamed.PatternFileRenameCallback(this, inFolder, file, grid));
        });
        menu.findViewById(com.welsarex.miu.R.id.btn_delete_pattern).setOnClickListener(v -> {
            com.welsarex.miu.util.FloatWindowUtils.removeFloatView("pattern_menu");
            onSavedFileLongClick(item, file, grid);
        });
    }

    // ------------------- 读取保存的画布 -------------------

    /** Reads a saved drawing: "canvasWidth"/"canvasHeight", the "paths" (svg-like point lists, their "style" and "cap") and the "drawnImages". */
    public RestoreSnapshot readSnapshot(android.util.JsonReader reader, File file) throws java.io.IOException {
        RestoreSnapshot snapshot = new RestoreSnapshot();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("canvasWidth".equals(name)) {
                snapshot.canvasWidth = reader.nextInt();
            } else if ("canvasHeight".equals(name)) {
                snapshot.canvasHeight = reader.nextInt();
            } else if ("paths".equals(name)) {
                reader.beginArray();
                while (reader.hasNext()) {
                    Path path = new Path();
                    // a saved stroke draws as a live one does (PaintParams); filled shapes say so under "style"
                    Paint strokePaint = new PaintParams(0, 1, 0).createPaint();
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String field = reader.nextName();
                        if ("color".equals(field)) {
                            strokePaint.setColor(reader.nextInt());
                        } else if ("width".equals(field)) {
                            strokePaint.setStrokeWidth((float) reader.nextDouble());
                        } else if ("style".equals(field)) {
                            strokePaint.setStyle(Paint.Style.valueOf(reader.nextString()));
                        } else if ("cap".equals(field)) {
                            strokePaint.setStrokeCap(Paint.Cap.valueOf(reader.nextString()));
                        } else if ("points".equals(field)) {
                            reader.beginArray();
                            boolean first = true;
                            while (reader.hasNext()) {
                                reader.beginArray();
                                float x = (float) reader.nextDouble();
                                float y = (float) reader.nextDouble();
                                // a third value ("M") starts a new piece of the path
                                boolean move = reader.hasNext();
                                if (move) {
                                    reader.skipValue();
                                }
                                reader.endArray();
                                if (first || move) {
                                    path.moveTo(x, y);
                                    first = false;
                                } else {
                                    path.lineTo(x, y);
                                }
                            }
                            reader.endArray();
                        } else {
                            reader.skipValue();
                        }
                    }
                    reader.endObject();
                    snapshot.paths.add(path);
                    snapshot.paints.add(strokePaint);
                }
                reader.endArray();
            } else if ("drawnImages".equals(name)) {
                // Each image: "x", "y", "angle", "scale", "opacity" and the picture as a base64 PNG ("png").
                reader.beginArray();
                while (reader.hasNext()) {
                    float[] values = {0, 0, 0, 1, 1};
                    String png = "";
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String field = reader.nextName();
                        int index = java.util.Arrays.asList("x", "y", "angle", "scale", "opacity").indexOf(field);
                        if (index >= 0) {
                            values[index] = (float) reader.nextDouble();
                        } else if ("png".equals(field)) {
                            png = reader.nextString();
                        } else {
                            reader.skipValue();
                        }
                    }
                    reader.endObject();
                    byte[] bytes = android.util.Base64.decode(png, android.util.Base64.NO_WRAP);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    if (bitmap != null) {
                        DrawnImage image = new DrawnImage(bitmap, values[0], values[1]);
                        image.angle = values[2];
                        image.scale = values[3];
                        image.opacity = values[4];
                        snapshot.images.add(image);
                    }
                }
                reader.endArray();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return snapshot;
    }

    public boolean restoreDrawing(RestoreSnapshot snapshot, File file) {
        if (snapshot == null) {
            return false;
        }
        pushUndoState();
        paths.clear();
        paints.clear();
        paths.addAll(snapshot.paths);
        paints.addAll(snapshot.paints);
        clearImages();
        for (DrawnImage image : snapshot.images) {
            images.add(image);
            imageKeys.add(System.nanoTime());
        }
        redrawAllPaths();
        invalidate();
        return true;
    }

    public int activeLayer;

    public void setActiveLayer(int id) {
        activeLayer = id;
        invalidate();
    }

    public void setLayerVisible(int id, boolean visible) {
        if (id >= 0 && id < layers.size()) {
            ((DrawingLayer) layers.get(id)).visible = visible;
            invalidate();
        }
        // the layer's texts follow
        if (getContext() instanceof FloatingBallService) {
            ((FloatingBallService) getContext()).updateLayerUi();
        }
    }

    /** alpha is 0..1. */
    public void setLayerAlpha(float alpha, int id) {
        if (id >= 0 && id < layers.size()) {
            ((DrawingLayer) layers.get(id)).alpha = Math.round(alpha * 255);
            invalidate();
        }
    }

    public float getLayerOpacity(int id) {
        return getLayerAlpha(id) / 255.0F;
    }

    public void setLayerName(int id, String name) {
        if (id >= 0 && id < layers.size()) {
            ((DrawingLayer) layers.get(id)).name = name;
        }
    }

    /** Merges layer id into the layer below it (the strokes' bitmap for the lowest layer). */
    public void mergeLayer(int id) {
        if (id < 0 || id >= layers.size()) {
            return;
        }
        DrawingLayer layer = (DrawingLayer) layers.get(id);
        Canvas target = id > 0 ? ((DrawingLayer) layers.get(id - 1)).canvas : cacheCanvas;
        if (target != null) {
            layerPaint.setAlpha(layer.alpha);
            target.drawBitmap(layer.bitmap, 0, 0, layerPaint);
        }
        // its strokes now belong to the layer below (the cache bitmap's for the lowest)
        for (java.util.Map.Entry<Path, DrawingLayer> entry : strokeLayers.entrySet()) {
            if (entry.getValue() == layer && id > 0) {
                entry.setValue((DrawingLayer) layers.get(id - 1));
            }
        }
        removeLayer(id);
    }

    /** A text on the canvas at (x, y); style is a Typeface style. */
    public void addCanvasText(float x, float y, float size, int color, int style, String text) {
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(size);
        textPaint.setColor(color);
        textPaint.setTypeface(android.graphics.Typeface.defaultFromStyle(style));
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        bounds.offset((int) x, (int) y);
        texts.add(new CanvasTextInfo(text, x, y, size, color, style));
        textPaints.add(textPaint);
        textBounds.add(bounds);
        onTextsChanged();
    }

    /** Layers go under the strokes; images and texts over them. */
    public void drawItems(Canvas canvas, boolean underStrokes) {
        if (underStrokes) {
            for (Object item : layers) {
                DrawingLayer layer = (DrawingLayer) item;
                if (layer.visible && !layer.bitmap.isRecycled()) {
                    layerPaint.setAlpha(layer.alpha);
                    canvas.drawBitmap(layer.bitmap, 0, 0, layerPaint);
                }
            }
            return;
        }
        for (Object item : images) {
            DrawnImage image = (DrawnImage) item;
            if (image.bitmap != null && !image.bitmap.isRecycled()) {
                Matrix matrix = new Matrix();
                matrix.setScale(image.scale, image.scale, image.bitmap.getWidth() / 2f, image.bitmap.getHeight() / 2f);
                matrix.postRotate(image.angle, image.bitmap.getWidth() / 2f, image.bitmap.getHeight() / 2f);
                matrix.postTranslate(image.x, image.y);
                Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
                imagePaint.setAlpha(Math.round(image.opacity * 255));
                canvas.drawBitmap(image.bitmap, matrix, imagePaint);
            }
        }
        for (int i = 0; i < texts.size() && i < textPaints.size(); i++) {
            CanvasTextInfo text = (CanvasTextInfo) texts.get(i);
            canvas.drawText(text.text, text.x, text.y, (Paint) textPaints.get(i));
        }
    }

    // 0 透明线, 1 像素, 2 整笔, 3 套索 (eraser_mode)
    public int eraserMode;

    public void setEraserMode(int mode) {
        eraserMode = mode;
    }
}
