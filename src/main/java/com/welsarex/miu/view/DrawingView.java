package com.welsarex.miu.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.welsarex.miu.R;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.ClearRecordStorageManager;

import java.util.ArrayList;
import java.util.HashMap;

import logging.DebugLog;
import tasks.ServiceTask;

public class DrawingView extends View {

    // ------------------- 字段定义 -------------------
    // 橡皮擦
    public static final int MODE_ERASER = 0;
    // 圆珠笔
    public static final int MODE_BP = 1;
    // 钢笔
    public static final int MODE_FP = 2;
    // 激光笔
    public static final int MODE_LS = 3;
    // 直线绘制
    public static final int MODE_LINE = 4;
    // 形状绘制
    public static final int MODE_SHAPE = 5;
    // 套索工具
    public static final int MODE_LASSO = 6;
    // 几何模式
    public static final int MODE_GEO = 7;

    public static final int GEO_MODE_CUBE = 0;
    public static final int GEO_MODE_SPHERE = 1;
    public static final int GEO_MODE_CYLINDER = 2;
    public static final int GEO_MODE_CONE = 3;
    public static final int GEO_MODE_TP = 4;

    // 直线模式：0=直线,1=虚线,2=箭头,3=波浪线
    public static final int LINE_MODE_STRAIGHT = 0;
    public static final int LINE_MODE_DASHED = 1;
    public static final int LINE_MODE_ARROW = 2;
    public static final int LINE_MODE_WAVY = 3;

    // 激光笔模式
    public static final int LASER_MODE_DOT = 0;
    public static final int LASER_MODE_LINE = 1;

    // 形状模式：4=矩形,5=圆形,6=椭圆,7=多边形
    public static final int SHAPE_MODE_RECTANGLE = 4;
    public static final int SHAPE_MODE_CIRCLE = 5;
    public static final int SHAPE_MODE_OVAL = 6;
    public static final int SHAPE_MODE_POLYGON = 7;

    public static final int DEFAULT_FADE_DURATION = 500;
    public static final int DEFAULT_SHOW_DURATION = 500;

    public static float minPressure = 0.5F;
    // 当前绘图模式
    public static int drawingMode = MODE_BP;
    public static int lineMode;
    public static int shapeMode = SHAPE_MODE_RECTANGLE;
    public static int geoMode;

    // 钢笔的宽度，颜色，透明度
    public static float fpWidth = 15.0F;
    public static int fpColor = Color.BLACK;
    public static float fpAlpha = 1.0F;
    // 圆珠笔的宽度，颜色，透明度
    public static float bpWidth = 5.0F;
    public static int bpColor = Color.BLACK;
    public static float bpAlpha = 1.0F;
    // 直线模式的宽度，颜色，透明度
    public static float lineWidth = 5.0F;
    public static int lineColor = Color.BLACK;
    public static float lineAlpha = 1.0F;
    // 几何模式的宽度，颜色，透明度
    public static float geoWidth = 5.0F;
    public static int geoColor = Color.BLACK;
    public static float geoAlpha = 1.0F;
    // 形状模式的宽度，颜色，透明度
    public static float shapeWidth = 5.0F;
    public static int shapeColor = Color.BLACK;
    public static float shapeAlpha = 1.0F;
    // 激光笔的宽度和颜色
    public static float lsWidth = 30.0F;
    public static int lsColor = Color.RED;

    // 双击判定阈值
    public static final int doubleTapTimeout;

    public float downX;
    public float downY;
    public float downX2;
    public float downY2;
    public float lastX2;
    public float lastY2;
    public Bitmap bitmap;
    public Canvas bufferCanvas;
    public float touchX;
    public float touchY;
    public float cursorX;
    public float cursorY;
    public PressurePath currentPath;
    public float lassoX;
    public float lassoY;
    public float anchorX2;
    public float anchorY2;
    public float lastX;
    public float lastY;
    public float lassoWidth;
    public float lassoHeight;
    public ClearRecordStorageManager storageManager;
    public View floatingView;
    public float laserX;
    public float fitOffsetX;
    public WindowManager.LayoutParams eraserLayoutParams;
    public float laserY;
    public float fitOffsetY;
    public WindowManager windowManager;
    public final ArrayList pressurePaths = new ArrayList<>();
    public int drawMode = 0;
    public int colorIndex = 0;
    public int eraserOffsetTop = 0;
    public int eraserOffsetRight = 0;
    public float eraserAlpha = 1.0F;
    public float eraserSize = 50.0F;
    public final float densityScale = 1.0F;
    public int laserMode = LASER_MODE_LINE;
    public boolean animating = false;
    public boolean isLassoDragging = false;
    public boolean isRotating = false;
    public boolean isErasing = false;
    public boolean geoClosed = false;
    public boolean dirty = false;
    public float lastPressure = 0.0F;
    public float lastDistance = 0.0F;
    public float angleScale = 0.0F;
    // 套索路径
    public final Path lassoPath = new Path();
    public final RectF selectionBounds = new RectF();
    public final RectF circleBounds = new RectF();
    public final RectF copyButtonRect = new RectF();
    public final RectF colorButtonBounds = new RectF();
    public final RectF clipRect = new RectF();
    public final RectF blurBounds = new RectF();
    public final RectF colorBounds = new RectF();
    public final RectF clipBounds = new RectF();
    public final Region clipRegion = new Region();
    public final ArrayList selectedIndices = new ArrayList<>();
    public final ArrayList selectedPaths = new ArrayList<>();
    public final ArrayList selectedPressurePaths = new ArrayList<>();
    public final ArrayList selectedShapes = new ArrayList<>();
    public final ArrayList selectedPaints = new ArrayList<>();
    public boolean hasClipboard = false;
    public final ArrayList clipboardPaths = new ArrayList<>();
    public final ArrayList clipboardShapes = new ArrayList<>();
    public final ArrayList clipboardPressurePaths = new ArrayList<>();
    public final HashMap clipboardIndexMap = new HashMap<>();
    public boolean lassoClosed = false;
    public final ArrayList arrowList = new ArrayList<>();
    public final ArrayList allPaths = new ArrayList<>();
    public Path currentStrokePath = new Path();
    public int defaultColor = Color.BLACK;
    public float defaultWidth = 20.0F;
    public float anchorX = -1.0F;
    public float anchorY = -1.0F;
    public boolean hasPending = false;
    // 上一次点击的时间
    public long lastTapTime = 0L;
    // 是否正在等待第二次点击
    public boolean doubleTapPending = false;
    public long lastInvalidateTime = 0L;
    public final ArrayList laserPoints = new ArrayList<>();
    public float laserAlpha = 1.0F;
    public boolean laserFading = false;
    public long laserStartTime = 0L;
    public final Handler handler = new Handler();
    public final boolean allowDoubleTap = true;
    public boolean bitmapReady = true;
    public final ArrayList drawOperations = new ArrayList<>();
    public final int maxOperations = 20;
    public final ArrayList cubeList = new ArrayList<>();
    public final HashMap cubePaths = new HashMap<>();
    // 当前操作的 geo，-1 表示无
    public int activeCubeIndex = -1;
    public int secondPointerId = -1;
    public boolean flipped = false;
    // 上一次旋转角度，-1 表示无效
    public float lastAngle = -1.0F;
    public float geoScale = 1.0F;
    public boolean isHorizontalDrag = false;
    public boolean axisLocked = false;
    public final Paint overlayPaint = new Paint();
    public boolean gestureStarted = false;
    public final ArrayList currentPoints = new ArrayList<>();

    // 双击超时后，若开启了双击关闭则通知服务收起
    public final Runnable closeRunnable = () -> {
        // The preference is read on every run, so toggling the setting takes effect without
        // rebuilding the view. If doubleTapPending was cleared before the timeout elapsed, nothing
        // happens.
        if (FloatingBallService.context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE)
                .getBoolean("switch_db_click_to_close", false)) {
            if (doubleTapPending && System.currentTimeMillis() - lastTapTime >= doubleTapTimeout
                    && getContext() instanceof FloatingBallService) {
                FloatingBallService service = (FloatingBallService) getContext();
                // Collapse is posted only while the service is expanded. Running it again on an
                // already collapsed service is a no-op here.
                if (service.isExpanded) {
                    service.mainHandler.post(new ServiceTask(service, 18));
                }
            }
        }
    };

    public boolean isScaling = false;
    public float dimScale = 1.0F;
    public final Handler laserHandler = new Handler();
    public long lastFrameTime = 0L;
    public float brushSize = 50.0F;
    public final ArrayList lassoPaths = new ArrayList<>();
    public String viewId = "default";
    public final HashMap clearRecordsByView = new HashMap<>();
    public PaintParams paintParams;
    public Bitmap cacheBitmap;
    public Canvas cacheCanvas;
    public final Paint dashedBorderPaint;
    public final Paint boundsPaint;
    public final Paint clearPaint;
    public final Paint basePaint;
    public final Paint gridPaint;
    public final Paint labelPaint;
    public final Paint backgroundPaint;
    public final Paint clearPaint2;
    public final Drawable deleteIcon;
    public final Drawable colorIcon;
    public final Drawable overlayDrawable;
    public final Drawable colorIcon2;
    public final Drawable resizeIcon;
    public final Drawable rotateIcon;
    public final Path geoPath;
    public final Path geoDashPath;
    public BroadcastReceiver configReceiver;

    static {
        ViewConfiguration.getTapTimeout();
        // The double-tap window is the system timeout plus 200 ms. If the system value is 300 ms,
        // taps up to 500 ms apart count as a double tap.
        doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout() + 200;
        int heightPixels = Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * 构造函数 - 初始化DrawingView所有组件和配置
     *
     * @param context FloatingBallService实例
     */
    public DrawingView(FloatingBallService context) {
        super(context);
        new ArrayList<>();
        new PointF();

        // This is built from defaultWidth at construction time. Later changes to defaultWidth do
        // not reach this object.
        paintParams = new PaintParams(defaultWidth, 1.0F, Color.BLACK);

        // 1. 获取屏幕参数
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        // 2. 初始化缓存位图和画布
        cacheBitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        cacheCanvas = new Canvas(cacheBitmap);
        resetBitmap(metrics.widthPixels, metrics.heightPixels);

        // 3. 从SharedPreferences加载激光笔模式
        try {
            // If the key is missing, the stored int is used as is, or LINE when none is stored.
            // Any failure reading prefs also falls back to LINE.
            laserMode = getContext().getSharedPreferences("FloatingBallPrefs", Context.MODE_PRIVATE)
                    .getInt("ls_mode", LASER_MODE_LINE);
        } catch (Exception e) {
            Log.e("biya", "加载激光笔模式失败", e);
            laserMode = LASER_MODE_LINE; // 使用默认值
        }

        // 4. 初始化粗体虚线边框的画笔
        dashedBorderPaint = new Paint();
        dashedBorderPaint.setAntiAlias(true);
        dashedBorderPaint.setColor(ContextCompat.getColor(FloatingBallService.context, R.color.pink_nor));
        dashedBorderPaint.setStyle(Paint.Style.STROKE);
        dashedBorderPaint.setStrokeWidth(6f); // 加粗边框
        // Dash pattern of 8 px drawn and 12 px gap.
        dashedBorderPaint.setPathEffect(new DashPathEffect(new float[]{8, 12}, 0));

        // 5. 初始化虚线边框的画笔
        boundsPaint = new Paint();
        boundsPaint.setAntiAlias(true);
        boundsPaint.setColor(ContextCompat.getColor(FloatingBallService.context, R.color.pink_nor));
        boundsPaint.setStyle(Paint.Style.STROKE);
        boundsPaint.setStrokeWidth(5f);           // 边框宽度
        // Dash pattern of 10 px drawn and 5 px gap, which is denser than the bold border.
        boundsPaint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));

        // 6. 初始化清除画笔（透明）
        clearPaint = new Paint();
        clearPaint.setAntiAlias(true);
        clearPaint.setColor(Color.TRANSPARENT);
        clearPaint.setStyle(Paint.Style.FILL);

        // 7. 初始化基础文本画笔
        basePaint = new Paint();
        basePaint.setAntiAlias(true);
        basePaint.setColor(ContextCompat.getColor(FloatingBallService.context, R.color.pink_nor));
        basePaint.setTextSize(48f);
        basePaint.setTextAlign(Paint.Align.CENTER);

        // 8. 初始化背景画笔（透明）
        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setColor(Color.TRANSPARENT);
        gridPaint.setStyle(Paint.Style.FILL);

        // 9. 初始化文本标签画笔
        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(ContextCompat.getColor(FloatingBallService.context, R.color.pink_nor));
        labelPaint.setTextSize(48f);
        labelPaint.setTextAlign(Paint.Align.CENTER);

        // 10. 初始化背景画笔（透明）
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(Color.TRANSPARENT);
        backgroundPaint.setStyle(Paint.Style.FILL);

        // 11. 初始化文本画笔2
        clearPaint2 = new Paint();
        clearPaint2.setAntiAlias(true);
        clearPaint2.setColor(ContextCompat.getColor(FloatingBallService.context, R.color.pink_nor));
        clearPaint2.setTextSize(48f);
        clearPaint2.setTextAlign(Paint.Align.CENTER);
        Drawable tempDeleteIcon, tempColorIcon, tempOverlayDrawable, tempColorIcon2, tempResizeIcon, tempRotateIcon;

        // 12. 初始化套索图标（加载失败时为 null）
        try {
            tempDeleteIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_delete_lasso);
        } catch (Throwable t) {
            tempDeleteIcon = null;
        }
        // Each icon goes through a local temporary because a final field cannot be assigned in
        // both a try and its catch. Any of these icons may be null, so drawing code must check
        // before use.
        deleteIcon = tempDeleteIcon;

        try {
            tempColorIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_more_lasso);
        } catch (Throwable t) {
            tempColorIcon = null;
        }
        colorIcon = tempColorIcon;

        try {
            tempOverlayDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_palette_lasso);
        } catch (Throwable t) {
            tempOverlayDrawable = null;
        }
        overlayDrawable = tempOverlayDrawable;

        try {
            tempColorIcon2 = ContextCompat.getDrawable(getContext(), R.drawable.ic_copy_lasso);
        } catch (Throwable t) {
            tempColorIcon2 = null;
        }
        colorIcon2 = tempColorIcon2;

        try {
            tempResizeIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_zoom_lasso);
        } catch (Throwable t) {
            tempResizeIcon = null;
        }
        resizeIcon = tempResizeIcon;

        try {
            tempRotateIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_rotate_lasso);
        } catch (Throwable t) {
            tempRotateIcon = null;
        }
        rotateIcon = tempRotateIcon;

        // 13. 设置焦点属性
        setFocusable(true);
        setFocusableInTouchMode(true);

        // 14. 记录视图几何信息
        logViewGeometry();

        // 15. 初始化几何图形路径
        geoPath = new Path(); // 几何图形路径
        geoDashPath = new Path(); // 虚线边框路径

        // 16. 注册系统配置变化监听器（用于处理屏幕方向变化）
        if (getContext() != null) {
            IntentFilter configFilter = new IntentFilter();
            configFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
            configReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (Intent.ACTION_CONFIGURATION_CHANGED.equals(intent.getAction())) {
                        Configuration newConfig = context.getResources().getConfiguration();
                        Log.d("DrawingView", "检测到屏幕方向变化: " + newConfig.orientation);

                        // 延迟处理，确保系统完成方向变化
                        handler.postDelayed(() -> {
                            handleSizeChanged(DrawingView.this);
                        }, 200);
                    }
                }
            };
            getContext().registerReceiver(configReceiver, configFilter);
        }
    }

    /**
     * 配置变化处理 - 按新尺寸重建位图，缩放原有内容并重绘所有路径
     *
     * @param dv DrawingView实例
     */
    public static void handleSizeChanged(DrawingView dv) {
        // 打印日志：屏幕方向变化检测
        Log.d("DrawingView", "检测到屏幕方向变化，重新调整绘图区域");

        // 1. 获取新的视图尺寸
        int newWidth = dv.getWidth();
        int newHeight = dv.getHeight();

        // 2. 检查尺寸是否有效，无效时稍后重试
        if (newWidth <= 0 || newHeight <= 0) {
            // While the view has no size yet, this retries every 100 ms until layout gives
            // positive dimensions. There is no retry limit.
            dv.postDelayed(() -> handleSizeChanged(dv), 100);
            return;
        }

        // 3. 检查位图是否需要重新创建
        if (dv.cacheBitmap == null || dv.cacheBitmap.isRecycled() ||
                dv.cacheBitmap.getWidth() != newWidth ||
                dv.cacheBitmap.getHeight() != newHeight) {

            // 打印日志：位图尺寸不匹配，需要重新创建
            Log.d("DrawingView", "位图尺寸不匹配，重新创建: " +
                    (dv.cacheBitmap != null ? dv.cacheBitmap.getWidth() + "x" + dv.cacheBitmap.getHeight() : "null") +
                    " -> " + newWidth + "x" + newHeight);

            // 4. 保存当前绘制内容
            Bitmap oldBitmap = null;
            if (dv.cacheBitmap != null && !dv.cacheBitmap.isRecycled()) {
                // The copy has to be taken here, before the recycle below. Once the old bitmap is
                // recycled, its pixels can no longer be read, so nothing could be scaled into the
                // new one.
                oldBitmap = dv.cacheBitmap.copy(Bitmap.Config.ARGB_8888, false);
            }

            // 5. 回收旧位图
            if (dv.cacheBitmap != null && !dv.cacheBitmap.isRecycled()) {
                dv.cacheBitmap.recycle();
            }

            // 6. 创建新位图和画布
            dv.cacheBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
            dv.cacheCanvas = new Canvas(dv.cacheBitmap);

            // 7. 清空新位图（透明）
            dv.cacheCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            // 8. 如果有旧位图内容，按比例缩放到新位图
            if (oldBitmap != null && !oldBitmap.isRecycled()) {
                // 计算缩放比例
                float scaleX = (float) newWidth / oldBitmap.getWidth();
                float scaleY = (float) newHeight / oldBitmap.getHeight();
                // Min of the two ratios keeps the aspect ratio, and the content is centred. For
                // example, going from 1080x2400 to 2400x1080 gives scaleX 2.22 and scaleY 0.45, so
                // scale is 0.45. The content becomes 486x1080, giving offsetX (2400-486)/2 = 957
                // and offsetY 0.
                float scale = Math.min(scaleX, scaleY); // 保持宽高比

                // 计算居中位置
                float scaledWidth = oldBitmap.getWidth() * scale;
                float scaledHeight = oldBitmap.getHeight() * scale;

                float offsetX = (newWidth - scaledWidth) / 2f;
                float offsetY = (newHeight - scaledHeight) / 2f;

                // 创建变换矩阵
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                // postTranslate applies after the scale, so the offset is in new-bitmap pixels and
                // is not itself scaled.
                matrix.postTranslate(offsetX, offsetY);

                // 绘制缩放后的内容
                dv.cacheCanvas.drawBitmap(oldBitmap, matrix, null);
                // 同步缩放路径数据
                dv.zoomAt(scale, offsetX, offsetY);

                // 回收临时位图
                oldBitmap.recycle();
                Log.d("DrawingView", "已保存并缩放绘制内容，缩放比例: " + scale);
            }

            // 9. 重置缓冲位图
            dv.resetBitmap(newWidth, newHeight);

            // 10. 重绘所有路径
            dv.redrawAllPaths();

            // 11. 请求重绘
            dv.invalidate();
        }
    }

    // 用三次贝塞尔曲线把点列连成平滑路径
    public static Path createSmoothPath(ArrayList points) {
        // This is a Catmull-Rom style curve with tangents of (next - previous)/6. At the ends, the
        // missing neighbour is the endpoint itself. With (0,0),(6,0),(12,6), the first segment
        // gets control points (1,0) and (4,-1). With fewer than 2 points, the result is an empty
        // path. Elements must be PointF, or the casts throw.
        Path path = new Path();
        if (points.size() >= 2) {
            path.moveTo(((PointF) points.get(0)).x, ((PointF) points.get(0)).y);
            for (int i = 0; i < points.size() - 1; i++) {
                PointF previous = (PointF) (i > 0 ? points.get(i - 1) : points.get(i));
                PointF current = (PointF) points.get(i);
                PointF next = (PointF) points.get(i + 1);
                PointF afterNext;
                if (i != points.size() - 2) {
                    afterNext = (PointF) points.get(i + 2);
                } else {
                    afterNext = next;
                }
                path.cubicTo(
                        current.x + (next.x - previous.x) / 6.0F,
                        current.y + (next.y - previous.y) / 6.0F,
                        next.x - (afterNext.x - current.x) / 6.0F,
                        next.y - (afterNext.y - current.y) / 6.0F,
                        next.x, next.y);
            }
        }
        return path;
    }

    /**
     * The return value mixes ranges. Line mode gives lineMode (0..3), shape mode gives shapeMode
     * (4..7), and MODE_GEO falls through to default and returns 7. So a 0 can mean eraser or a
     * straight line, and a 7 can mean geometry or a polygon shape.
     */
    public static int getDrawingMode() {
        int mode = drawingMode;
        switch (mode) {
            case MODE_ERASER:
                Log.d("DrawDebug",
                        "\u5f53\u524d\u7ed8\u56fe\u6a21\u5f0f\uff1a\u6a61\u76ae\u64e6 \u2192 \u8fd4\u56de\u503c\uff1a0");
                return 0;
            case MODE_BP:
                Log.d("DrawDebug",
                        "\u5f53\u524d\u7ed8\u56fe\u6a21\u5f0f\uff1a\u5706\u73e0\u7b14\uff08Ball Point\uff09 \u2192 \u8fd4\u56de\u503c\uff1a1");
                return 1;
            case MODE_FP:
                Log.d("DrawDebug",
                        "\u5f53\u524d\u7ed8\u56fe\u6a21\u5f0f\uff1a\u94a2\u7b14\uff08Fountain Pen\uff09 \u2192 \u8fd4\u56de\u503c\uff1a2");
                return 2;
            case MODE_LS:
                Log.d("DrawDebug",
                        "\u5f53\u524d\u7ed8\u56fe\u6a21\u5f0f\uff1a\u6fc0\u5149\u7b14\uff08Laser Pointer\uff09 \u2192 \u8fd4\u56de\u503c\uff1a3");
                return 3;
            case MODE_LINE: {
                // 直线模式返回当前线型
                int currentLineMode = lineMode;
                DebugLog.logWithValue(currentLineMode,
                        "\u5f53\u524d\u7ed8\u56fe\u6a21\u5f0f\uff1a\u76f4\u7ebf\u7ed8\u5236 \u2192 \u5f53\u524d\u7ebf\u578b\u6a21\u5f0f\uff1a",
                        "DrawDebug");
                return currentLineMode;
            }
            case MODE_SHAPE: {
                // 形状模式返回当前形状
                int currentShapeMode = shapeMode;
                DebugLog.logWithValue(currentShapeMode,
                        "\u5f53\u524d\u7ed8\u56fe\u6a21\u5f0f\uff1a\u5f62\u72b6\u7ed8\u5236 \u2192 \u5f53\u524d\u5f62\u72b6\u6a21\u5f0f\uff1a",
                        "DrawDebug");
                return currentShapeMode;
            }
            case MODE_LASSO:
                Log.d("DrawDebug",
                        "\u5f53\u524d\u7ed8\u56fe\u6a21\u5f0f\uff1a\u5957\u7d22\u5de5\u5177 \u2192 \u8fd4\u56de\u503c\uff1a6");
                return 6;
            default:
                Log.d("DrawDebug",
                        "\u5f53\u524d\u7ed8\u56fe\u6a21\u5f0f\uff1a\u672a\u77e5\u6a21\u5f0f\uff08" + drawingMode
                        + "\uff09 \u2192 \u8fd4\u56de\u539f\u503c\uff1a" + mode);
                return mode;
        }
    }

    private int getStatusBarHeight() {
        int result = 0;
        // The lookup returns 0 when the platform defines no status_bar_height dimension.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    // 根据全局宽度生成激光笔核心画笔
    public static Paint createLaserCorePaint() {
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setStrokeCap(Paint.Cap.ROUND);

        p.setColor(Color.WHITE);
        // The core is 0.35 of lsWidth and always white. With the default width of 30, that is 10.5
        // px.
        p.setStrokeWidth(lsWidth * 0.35f); // 核心线比较细
        return p;
    }

    // 根据全局宽度/颜色生成光晕画笔
    public static Paint createLaserGlowPaint() {
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setColor(lsColor);
        // The glow is 0.75 of lsWidth in lsColor. With the default width of 30, that is 22.5 px,
        // wider than the core.
        p.setStrokeWidth(lsWidth * 0.75f); // 光晕比核心粗一些
        return p;
    }

    /**
     * Holds stroke settings that produce a fresh Paint on each createPaint call. It defaults to a
     * round-capped, round-joined stroke with no transfer mode.
     */
    public static class PaintParams {
        public int color;
        public float width;
        public float alpha;
        public Paint.Style style;
        public Paint.Cap cap;
        public Paint.Join join;
        public Xfermode xfermode; // 用于橡皮擦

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
            // Alpha 0..1 maps to 0..255 with truncation, so 0.5 gives 127. This call must follow
            // setColor, because setColor replaces the alpha with the colour's own.
            paint.setAlpha((int) (alpha * 255));
            paint.setStyle(style);
            paint.setStrokeCap(cap);
            paint.setStrokeJoin(join);
            // A Paint keeps no transfer mode unless one is set. Only eraser-style params carry a
            // non-null xfermode.
            if (xfermode != null) paint.setXfermode(xfermode);
            return paint;
        }
    }

    /**
     * Points are kept in input order, and callers append to the list directly.
     */
    public static class PressurePath {
        public final ArrayList<PointF> points = new ArrayList<>();
        public int color;
        public float startX;
        public float alpha;

        public PressurePath(float width, float alpha, int color) {
            this.color = color;
            this.startX = width;
            this.alpha = alpha;
        }
    }
}
