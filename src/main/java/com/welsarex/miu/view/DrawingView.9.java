package com.welsarex.miu.view;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import com.welsarex.miu.R;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.ClearRecordStorageManager;
import com.welsarex.miu.util.OverlayToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DrawingView extends View {
    /**
     * These settings are static, so they are shared by every DrawingView instance.
     */
    public static int currentDrawingMode = 1;
    public static int lineMode;
    public static int shapeMode = 4;
    public static int geoMode;
    public static float bpAlpha = 1.0F;
    /**
     * -16777216 is 0xFF000000, opaque black. -65536 below is 0xFFFF0000, opaque red.
     */
    public static int bpColor = -16777216;
    public static float bpWidth = 5.0F;
    public static float fpAlpha = 1.0F;
    public static int fpColor = -16777216;
    public static float fpWidth = 15.0F;
    public static float geoAlpha = 1.0F;
    public static int geoColor = -16777216;
    public static float geoWidth = 5.0F;
    public static float lineAlpha = 1.0F;
    public static int lineColor = -16777216;
    public static float lineWidth = 5.0F;
    public static float lsAlpha = 1.0F;
    public static int lsColor = -65536;
    public static float lsWidth = 30.0F;
    public static float shapeAlpha = 1.0F;
    public static int shapeColor = -16777216;
    public static float shapeWidth = 5.0F;

    public long lastInvalidateTime;
    public float densityScale;
    private static final long INVALIDATE_DELAY = 1;
    // 绘制历史记录
    public final ArrayList<DrawOperation> drawOperations;
    public boolean dirty;
    public boolean dirty2;
    public boolean interrupted;
    public boolean erasing;
    public boolean isScaling;
    public boolean isLassoDragging;
    public boolean isRotating;
    public float touchX, touchY;
    public float touchPressure;
    public float lastTouchX, lastTouchY;
    public float lastDistance;
    public float rotationAngle;
    public float scaleFactor;
    public float eraserSize = 50.0F;
    public float threshold;
    public WindowManager.LayoutParams eraserLayoutParams;
    public WindowManager windowManager;
    public View floatingView;
    public float anchorX, anchorY;
    public int laserMode;
    public int strokeCount = 0;
    public int pressureStrokeCount = 0;
    public int undoCount = 0;

    public float defaultAlpha = 1.0F;
    public int defaultColor;
    public float defaultWidth;
    public PaintParams paintParams;

    public Path currentNormalPath;
    public PressurePath currentPressurePath;
    public final ArrayList<PressurePath> pressurePaths = new ArrayList<>(); // 压力路径列表
    public final ArrayList<Path> paths;
    public final ArrayList<Paint> paints;
    public final ArrayList<Integer> selectedIndices;
    public final ArrayList<Path> selectedPaths;
    public final ArrayList<Paint> selectedPaints;
    public final ArrayList<Integer> arrowList;
    public final ArrayList<Path> lassoPaths;
    public final HashMap<Integer, List<PressurePath>> cubePaths;

    public final Path lassoPath;
    public final RectF selectionBounds;
    public final RectF circleBounds;
    public final RectF copyButtonRect;
    public final RectF colorButtonBounds;
    public final RectF clipRect;
    public final RectF blurBounds;
    public final RectF colorBounds;
    public final RectF clipBounds;

    public float laserAlpha;
    public boolean animating;
    public final Handler handler;

    public Bitmap bitmap;
    public Canvas bufferCanvas;
    public boolean bitmapReady;
    public Bitmap cacheBitmap;
    public Canvas cacheCanvas;
    public final Drawable drawable;
    public ClearRecordStorageManager storageManager;



    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    public String viewId;

    public void setCurrentPaint(Paint paint) {
        if (paint == null) {
            return;
        }
        int color = paint.getColor();
        float strokeWidth = paint.getStrokeWidth();
        // Paint alpha is 0..255 and is stored here as 0..1, e.g. 51 becomes 0.2. createPaint
        // scales it back.
        float alpha = paint.getAlpha() / 255.0F;
        paintParams = new PaintParams(strokeWidth, alpha, color);
        paintParams.xfermode = paint.getXfermode();
        paintParams.style = paint.getStyle();
        paintParams.cap = paint.getStrokeCap();
        paintParams.join = paint.getStrokeJoin();
        invalidate();
    }

    public void setCurrentLaserMode(int mode) {
        this.laserMode = mode;
    }

    public void setDrawingMode(int mode) {
        // The current stroke is finished before the mode changes, so it is completed under the
        // mode it was started in.
        finishStroke();
        // 6：套索模式
        if (mode == 6) {
            if (pressurePaths != null && !pressurePaths.isEmpty() && getContext() != null) {
                OverlayToastUtil.show(2000, FloatingBallService.context,
                        getContext().getString(R.string.lasso_pressure_warning));
            }
        }
        currentDrawingMode = mode;
        // Drag and rotate flags only have meaning in lasso mode (6) and are cleared on leaving it.
        if (mode != 6) {
            isLassoDragging = false;
            isRotating = false;
        }
    }

    
    public void setShapeMode(int mode){
        shapeMode = mode;
        if (!animating) invalidate();
    }
    public void setGeoMode(int mode){
        geoMode = mode;
        if (!animating) invalidate();
    }
    public void setLineMode(int mode){
        lineMode = mode;
        if (!animating) invalidate();
    }

    public void setEraserWidth(float width) {
        eraserSize = width;
        // 0：橡皮擦模式
        if (currentDrawingMode == 0 && paintParams != null) {
            paintParams.width = width;
        }
        // updateViewLayout is only valid for a view already added to the window, hence the
        // getParent() check. The int cast truncates, e.g. 50.7 gives a 50 px ball.
        if (currentDrawingMode == 0 && floatingView != null && floatingView.getParent() != null) {
        	// 更新橡皮擦悬浮球大小
        	threshold = eraserSize;
            eraserLayoutParams.width = (int) eraserSize;
            eraserLayoutParams.height = (int) eraserSize;
            windowManager.updateViewLayout(floatingView, eraserLayoutParams);
        }
    }
    
    public void setPaintWidth(float width) {
        defaultWidth = width;
        if (paintParams != null) {
            paintParams.width = width;
        }
    }

    public void setPaintAlpha(float alpha) {
        defaultAlpha = alpha;
        if (paintParams != null) {
            paintParams.alpha = alpha;
        }
        invalidate();
    }

    public void setShapeAlpha(float alpha){
        shapeAlpha = alpha;
    }

    public void setLaserAlpha(float alpha){
        lsAlpha = alpha;
    }

    public void setFountainAlpha(float alpha){
        fpAlpha = alpha;
    }

    public void setBallpointAlpha(float alpha){
        bpAlpha = alpha;
    }

    public void setLineAlpha(float alpha){
        lineAlpha = alpha;
    }

    public void setGeoAlpha(float alpha){
        geoAlpha = alpha;
    }

    public void setPaintColor(int color) {
        defaultColor = color;
        if (paintParams != null) {
            paintParams.color = color;
        }
    }

    public void setShapeColor(int color){
        shapeColor = color;
    }

    public void setLSColor(int color){
        lsColor = color;
    }

    public void setFPColor(int color){
        fpColor = color;
    }

    public void setBPColor(int color){
        bpColor = color;
    }

    public void setLineColor(int color){
        lineColor = color;
    }

    public void setGeoColor(int color){
        geoColor = color;
    }

    /**
     * Unlike the per-tool alpha and color setters, each per-tool width setter also makes that
     * width the default.
     */
    public void setShapeWidth(float width){
        shapeWidth = width;
        defaultWidth = width;
    }

    public void setLSWidth(float width){
        lsWidth = width;
        defaultWidth = width;
    }

    public void setFPWidth(float width){
        fpWidth = width;
        defaultWidth = width;
    }

    public void setBPWidth(float width){
        bpWidth = width;
        defaultWidth =width;
    }

    public void setLineWidth(float width){
        lineWidth = width;
        defaultWidth = width;
    }

    public void setGeoWidth(float width){
        geoWidth = width;
        defaultWidth = width;
    }

    // 保存状态
    public static class DrawingState {
        public final Bitmap bitmap;
        
        public final ArrayList<Path> paths;
        public final ArrayList<Path> normalPathsCopy;
        public final ArrayList<Paint> normalPaintsCopy;
        
        public final java.util.ArrayList<DrawOperation> drawHistory;
        public final java.util.HashMap<Integer, java.util.List<PressurePath>> cubePaths;
        public final java.util.ArrayList<PressurePath> laserPaths;
        
		/**
		 * The lists and map are new containers, but the Path, Paint and PressurePath objects and
		 * the inner cube lists are shared with the caller. The bitmap is stored as the same
		 * reference.
		 */
		public DrawingState(Bitmap bitmap,
                    ArrayList<Path> paths,
                    ArrayList<Path> normalPathsCopy,
                    ArrayList<Paint> normalPaintsCopy,
                    java.util.ArrayList<DrawOperation> drawHistory,
                    java.util.HashMap<Integer, java.util.List<PressurePath>> cubePaths,
                    java.util.ArrayList<PressurePath> laserPaths) {
            this.bitmap = bitmap;
            this.paths = new ArrayList<>(paths);
            this.normalPathsCopy = new ArrayList<>(normalPathsCopy);
            this.normalPaintsCopy = new ArrayList<>(normalPaintsCopy);
            this.drawHistory = new ArrayList<>(drawHistory);
            this.cubePaths = new java.util.HashMap<>(cubePaths);
            this.laserPaths = new ArrayList<>(laserPaths);
        }
    }

    // 定义绘制操作类型
    public enum DrawOperationType {
        NORMAL_PATH,    // 普通路径
        PRESSURE_PATH,  // 压力路径
        CUBE_COMPLETE,  // 立方体完成绘制
        LASSO_DELETE,   // Lasso艮删除
        LASSO_MOVE,     // Lasso拖到
        LASSO_COLOR_CHANGE, // Lasso变颜色
        LASSO_ROTATE,   // Lasso转
        LASSO_SCALE     // Lasso伸缩
    }
    public static class PressurePoint {
        public final float x, y, pressure;

        public PressurePoint(float x, float y, float pressure) {
            this.x = x;
            this.y = y;
            this.pressure = pressure;
            System.currentTimeMillis();
        }
    }

    public static class PressurePath {
        public final ArrayList<PressurePoint> points = new ArrayList<>();
        public int color;
        public float startX;
        public float alpha;

    public PressurePath(float startX, float width, int color) {
			this.color = color;
			this.startX = startX;
			this.alpha = width;
		}
    }
    
    public static class DrawOperation {

    	/**
    	 * This constructor marks the operation as ungrouped with -1. The no-argument constructor
    	 * leaves groupId at 0 and type null.
    	 */
    	public DrawOperation(DrawOperationType ad, int index) {
    		super();
    		this.groupId = -1;
    		this.type = ad;
    		this.index = index;
    		System.currentTimeMillis();
    	}
    	public DrawOperation(DrawOperationType ad, int index,int groupId) {
    		super();
    		this.type = ad;
    		this.index = index;
    		this.groupId=groupId;
    		System.currentTimeMillis();
    	}
		public DrawOperation() {
		}
        public int groupId; // 分组ID，用于区分不同的操作组
        public ArrayList<Path> pathsA = null;
        public ArrayList<Paint> pathsB = null;
        public ArrayList<Path> pathsC = null;
        public ArrayList<Paint> pathsD = null;
        public ArrayList<Path> pathsE = null;
        public ArrayList<Paint> pathsF = null;
        public ArrayList<RectF> pathsG = null;
        public ArrayList<Path> pathsH = null;
        public ArrayList<Path> pathsI = null;
        public ArrayList<Path> pathsJ = null;
        public ArrayList<RectF> pathsK = null;
        public ArrayList<Path> pathsL = null;
        public ArrayList<Path> pathsM = null;
        public ArrayList<Paint> pathsN = null;
        public ArrayList<Paint> pathsO = null;
        public ArrayList<Paint> pathsP = null;
        public ArrayList<Integer> pathsQ = null;
        public ArrayList<Integer> pathsR = null;
        public ArrayList<Integer> pathsS = null;
        public ArrayList<Path> pathsT = null;
        public ArrayList<Path> pathsU = null;
        public ArrayList<PressurePath> pathsV = null;
        public ArrayList pathsW = null;
        public ArrayList<PressurePath> pathsX = null;
		public DrawOperationType type;
        public int index; // 在对应路径列表中的索引
    }



    public static class ClearRecordInfo {
        public String viewId; 
        public Bitmap bitmap;
        public String viewName;
        public long timestamp;
    	public int index;
         public int pathCount;
         public int paintCount;
         public int pressurePathCount;
         public int cubePathCount;
         public int laserPathCount;
         public int drawHistoryCount;
    }

    /**
     * Removal errors are logged and swallowed, so calling this on a view that is not attached does
     * nothing.
     */
    public final void removeEraserBall() {
        if (floatingView != null && floatingView.getParent() != null) {
            try {
                windowManager.removeView(floatingView);
            } catch (Exception e) {
                Log.e("EraserBall", "移除橡皮擦悬浮球失败", e);
            }
        }
    }

    /**
     * The old bitmap is recycled before it is replaced. Bitmap.createBitmap throws for a
     * non-positive width or height, so bitmapReady stays as it was in that case.
     */
    public final void resetBitmap(int floor, int i) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = Bitmap.createBitmap(floor, i, Bitmap.Config.ARGB_8888);
        bufferCanvas = new Canvas(bitmap);
        bitmapReady = true;
    }

    /**
     * The manager is created lazily with an empty record list, and only once.
     */
    public final void ensureStorageManager() {
        if (storageManager == null) {
            ClearRecordStorageManager manager = new ClearRecordStorageManager();
            manager.records = new ArrayList<>();
            storageManager = manager;
        }
    }
    
    /**
     * Physical diagonal from pixels and dpi, e.g. 1200x1920 px at 240 dpi is 5 x 8 in, about 9.4
     * in, so this counts as a tablet.
     */
    public final boolean isTablet() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float widthInches = metrics.widthPixels / metrics.xdpi;
        float heightInches = metrics.heightPixels / metrics.ydpi;
        double diagonalInches = Math.sqrt(widthInches * widthInches + heightInches * heightInches);
        return diagonalInches >= 7; // 7英寸以上
    }


    /**
     * Shifts all content by the same delta. Rects that are empty are left as they are, and the
     * anchor moves only when neither coordinate holds -1.
     */
    public final void offsetAll(float dx, float dy) {
        for (Path path : paths) {
            path.offset(dx, dy);
        }
        if (currentNormalPath != null && !currentNormalPath.isEmpty()) {
            currentNormalPath.offset(dx, dy);
        }

        if (!lassoPath.isEmpty()) {
            // The lasso is moved before the clip region is recomputed, so the clip follows the
            // moved lasso.
            lassoPath.offset(dx, dy);
            updateClipRegion();
        }

        if (!selectionBounds.isEmpty())
            selectionBounds.offset(dx, dy);
        if (!circleBounds.isEmpty())
            circleBounds.offset(dx, dy);
        if (!copyButtonRect.isEmpty())
            copyButtonRect.offset(dx, dy);
        if (!colorButtonBounds.isEmpty())
            colorButtonBounds.offset(dx, dy);
        if (!clipRect.isEmpty())
            clipRect.offset(dx, dy);
        if (!blurBounds.isEmpty())
            blurBounds.offset(dx, dy);
        if (!colorBounds.isEmpty())
            colorBounds.offset(dx, dy);
        if (!clipBounds.isEmpty())
            clipBounds.offset(dx, dy);

        if (anchorX != -1 && anchorY != -1) {
            anchorX += dx;
            anchorY += dy;
        }

        // 同时平移 lassoPaths 与 selectedPaths
        for (Path path : lassoPaths) {
            path.offset(dx,  dy);
        }
        for (Path path : selectedPaths) {
            path.offset(dx, dy);
        }

        // 重新绘制缓存位图
        redrawAllPaths();
        
        invalidate();
    }



    /**
     * With a 1 ms delay, a call at t=1000 redraws, one at t=1001 is dropped (difference 1 is not >
     * 1) and one at t=1002 redraws. lastInvalidateTime starts at 0, so the first call always
     * redraws.
     */
    public final void invalidateThrottled() {
    	long now = System.currentTimeMillis();
        if (now - lastInvalidateTime > INVALIDATE_DELAY) {
            invalidate();
            lastInvalidateTime = now;
        }
    }




    /**
     * The in-progress stroke is finished first so it is not added back after the lists are
     * cleared.
     */
    public final void clearAll2() {
        // 清空所有操作
    	finishStroke();
    	paths.clear();
        paints.clear();
        currentNormalPath.reset();

        pressurePaths.clear(); // 清空压力路径
        drawOperations.clear(); // 清空撤销历史
        cubePaths.clear();
        lassoPaths.clear();
        laserAlpha = 1.0f;
        animating = false;
        // Passing null removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
        dirty2 = false;

        densityScale = 1;

        // This repaints an empty cache only when cacheBitmap exists. Otherwise the old pixels stay
        // until the cache is created.
        redrawAllPaths();
    }




    // 重绘所有路径到缓存位图
    public final void redrawAllPaths() {
        if (cacheBitmap == null || cacheBitmap.isRecycled()) return;
        Log.d("biya", "重绘所有路径");

        cacheBitmap.eraseColor(Color.TRANSPARENT);


        // 重绘普通路径（跳过已被选中的路径）
        for (int i = 0; i < paths.size(); i++) {
            if (selectedIndices.contains(i)) continue;
            cacheCanvas.drawPath(paths.get(i), paints.get(i));
        }
        
        // 重绘压力路径（跳过已被选中的路径）
        for (int i = 0; i < pressurePaths.size(); i++) {
            // Pressure paths whose index appears in arrowList are skipped here. contains() is a
            // linear scan, so this loop grows with both list sizes.
            if (arrowList.contains(i)) continue;
            drawPressurePath(pressurePaths.get(i));
        }

        // 始终重绘已选中的路径
        for (int i = 0; i < selectedPaths.size(); i++) {
            cacheCanvas.drawPath(selectedPaths.get(i), selectedPaints.get(i));
        }

        invalidate();
    }


    /**
     * Unlike redrawAllPaths, this does not erase the cache first, so the selected paths are
     * painted over whatever it already holds.
     */
    public final void redrawNormalPaths() {
        if (cacheBitmap == null || cacheBitmap.isRecycled()) return;
        Log.d("biya", "仅重绘普通路径");


        for (int i = 0; i < selectedPaths.size(); i++) {
            cacheCanvas.drawPath(selectedPaths.get(i), selectedPaints.get(i));
        }

        invalidate();
    }

    public static class PaintParams {
        public int color;
        public float width;
        public float alpha;
        public Paint.Style style;
        public Paint.Cap cap;
        public Paint.Join join;
        public Xfermode xfermode;

        /**
         * New params default to stroke style, round caps and joins, and no xfermode.
         */
        public PaintParams(float width, float alpha, int color) {
            this.color = color;
            this.width = width;
            this.alpha = alpha;
            this.style = Paint.Style.STROKE;
            this.cap = Paint.Cap.ROUND;
            this.join = Paint.Join.ROUND;
            this.xfermode = null;
        }
        
        public final Paint createPaint() {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(color);
            paint.setStrokeWidth(width);
            // Scales 0..1 back to 0..255 and truncates, e.g. 0.5 gives 127, not 128.
            paint.setAlpha((int)(alpha * 255));
            paint.setStyle(style);
            paint.setStrokeCap(cap);
            paint.setStrokeJoin(join);
            // A null xfermode leaves the paint's default blending untouched.
            if (xfermode != null) {
                paint.setXfermode(xfermode);
            }
            return paint;
        }
    }
}
