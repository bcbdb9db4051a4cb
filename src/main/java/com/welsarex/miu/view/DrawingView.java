/*
 * Provides a full-screen drawing overlay for FloatingBallService: touches become strokes, lasso
 * edits, laser trails and 3D outline shapes, and finished work is rasterized into a cache bitmap
 * that onDraw composites under the live previews. onTouchEvent applies the AppSettings switches
 * and either runs the two-finger pan and pinch state machine or passes the event to handleTouch1,
 * which dispatches on the static currentDrawingMode to handleTouch, the stylus pressure branch,
 * the laser, handleLassoTouch, geometry, eraser, or line and shape code. Committed strokes are
 * appended to the index-aligned paths and paints lists or to pressurePaths, drawn once into
 * cacheCanvas, and logged in drawOperations so that undo can reverse them by position.
 * redrawAllPaths rebuilds the cache from those lists after any transform, selection change or
 * undo. Separately, pushUndoState and undoState keep whole-state snapshots, and saveClearRecord,
 * saveSnapshot and restoreClearRecord file snapshots per view id.
 */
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
import android.graphics.BlurMaskFilter;
import com.welsarex.miu.model.ClearRecord;
import java.util.Arrays;
import java.util.List;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import com.welsarex.miu.util.OverlayToastUtil;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.view.HapticFeedbackConstants;
import com.welsarex.miu.view.color.VirgoColorBoard;
import java.util.HashSet;





/**
 * Two kinds of state live here: static tool settings (mode numbers and per-tool width, color and
 * alpha) shared by every instance in the process, and per-instance drawing data. Committed normal
 * strokes sit in the parallel lists paths and paints, so any insertion or removal must touch both
 * at the same index, because redraw, undo and the lasso all read paints.get(i) for paths.get(i).
 */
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
    // 荧光笔
    public static final int MODE_HIGHLIGHTER = 8;

    /**
     * Values for geoMode, read by the geometry branch of handleTouch1: 0 cube, 1 sphere, 2
     * cylinder, 3 cone, 4 triangular pyramid. Only the cube fills a separate dashed path, and only
     * the cube is committed as a solid and dashed pair linked through cubePaths.
     */
    public static final int GEO_MODE_CUBE = 0;
    public static final int GEO_MODE_SPHERE = 1;
    public static final int GEO_MODE_CYLINDER = 2;
    public static final int GEO_MODE_CONE = 3;
    public static final int GEO_MODE_TP = 4;

    // 直线模式：0=直线,1=虚线,2=箭头,3=波浪线
    public static final int LINE_MODE_STRAIGHT = 0;
    /**
     * lineMode values read by the line branch of handleTouch1. Straight and arrow show the same
     * live line while moving; arrow adds its head only on release. Dashed and wavy rebuild their
     * whole path from the start point on every move.
     */
    public static final int LINE_MODE_DASHED = 1;
    public static final int LINE_MODE_ARROW = 2;
    public static final int LINE_MODE_WAVY = 3;

    // 激光笔模式
    public static final int LASER_MODE_DOT = 0;
    /**
     * laserMode values. With DOT only a glowing dot follows the finger and nothing is kept; with
     * LINE each stroke is stored in lassoPaths and fades out after release.
     */
    public static final int LASER_MODE_LINE = 1;

    // 形状模式：4=矩形,5=圆形,6=椭圆,7=多边形
    public static final int SHAPE_MODE_RECTANGLE = 4;
    /**
     * Shape values start at 4 because buildShapePath switches on the literal numbers 4 to 7, and 7
     * builds a triangle. getDrawingMode returns these numbers directly in shape mode, so they
     * overlap the drawing mode numbers: a rectangle reports 4, the same as MODE_LINE.
     */
    public static final int SHAPE_MODE_CIRCLE = 5;
    public static final int SHAPE_MODE_OVAL = 6;
    public static final int SHAPE_MODE_POLYGON = 7;

    public static final int DEFAULT_FADE_DURATION = 500;
    public static final int DEFAULT_SHOW_DURATION = 500;

    /**
     * Lower clamp for stylus pressure before it is raised to the power pressureSensitivity;
     * setMinPressure keeps it within 0.1 to 1. At the default 0.5 and power 3 the lightest touch
     * still gives a factor of 0.125, so a fountain stroke never gets thinner than an eighth of its
     * base width.
     */
    public static float minPressure = 0.5F;
    // 压感灵敏度：笔压的幂次
    public static int pressureSensitivity = 3;
    // 当前绘图模式
    public static int drawingMode = MODE_BP;
    /**
     * Static, so shared by all instances; getDrawingMode reports this value instead of MODE_LINE
     * while line mode is active.
     */
    public static int lineMode;
    public static int shapeMode = SHAPE_MODE_RECTANGLE;
    /**
     * Read on every geometry MOVE, so changing it in the middle of a drag changes the preview from
     * the next move on.
     */
    public static int geoMode;

    // 钢笔的宽度，颜色，透明度
    public static float fpWidth = 15.0F;
    /**
     * Like every per-tool setting here this is static, so all DrawingView instances share it.
     * Setters such as setFPColor write it and the next startStroke or fountain ACTION_DOWN reads
     * it; strokes already committed keep their own Paint or PressurePath color and do not change.
     */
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
    /**
     * Geometry style is read each frame when onDraw builds the preview paint and again when
     * ACTION_UP commits the shape, so a change between those moments alters both the preview and
     * the stored result.
     */
    public static int geoColor = Color.BLACK;
    public static float geoAlpha = 1.0F;
    // 形状模式的宽度，颜色，透明度
    public static float shapeWidth = 5.0F;
    /**
     * Shape style is copied into paintParams once by startStroke at ACTION_DOWN; changing it
     * during a drag does not affect the shape being drawn.
     */
    public static int shapeColor = Color.BLACK;
    public static float shapeAlpha = 1.0F;
    // 激光笔的宽度和颜色
    public static float lsWidth = 30.0F;
    /**
     * Laser width scales every laser paint: createLaserPaint uses half of it with a blur radius of
     * 0.8 times it, the glow 0.75 times and the white core 0.35 times. At the default 30 that
     * gives 15, 24, 22.5 and 10.5 pixels.
     */
    public static int lsColor = Color.RED;
    // 荧光笔的宽度，颜色，透明度
    public static float hlWidth = 30.0F;
    public static int hlColor = Color.YELLOW;
    /**
     * Highlighter alpha 0.4 becomes paint alpha 102 through PaintParams.createPaint, which
     * multiplies by 255 and truncates. startStroke also gives the highlighter a BUTT cap, so its
     * strokes end flat at their endpoints instead of extending with round caps.
     */
    public static float hlAlpha = 0.4F;
    // 序号标记的宽度，颜色，透明度
    public static float seqWidth = 5.0F;
    public static int seqColor = Color.RED;
    public static float seqAlpha = 1.0F;

    // 双击判定阈值
    public static final int doubleTapTimeout;

    /**
     * Position of the last ACTION_DOWN in the plain stroke handlers; handleTouch compares the
     * ACTION_UP position against it, and a move under 8 pixels on both axes counts as a tap for
     * double-tap detection.
     */
    public float downX;
    public float downY;
    /**
     * Press position used only to cancel a pending double-tap close: a move of more than 20 pixels
     * on either axis from here clears doubleTapPending or hasPending.
     */
    public float downX2;
    public float downY2;
    /**
     * Previous finger x during a lasso drag; the matching previous y is kept in lastPressure. Each
     * MOVE offsets the selection by the difference and then stores the new position.
     */
    public float lastX2;
    public float lastY2;
    /**
     * Offscreen layer for laser strokes, sized by resetBitmap. onDraw repaints all laser paths
     * into it only when bitmapReady is set and otherwise reuses the last result, so an idle laser
     * costs one bitmap draw per frame.
     */
    public Bitmap bitmap;
    public Canvas bufferCanvas;
    /**
     * During a lasso rotation touchX holds the pointer's last angle in radians around the
     * selection centre and touchY the total rotation so far; each MOVE rotates by the change from
     * touchX.
     */
    public float touchX;
    public float touchY;
    /**
     * Last position of the second finger in a two-finger gesture; fitOffsetX and fitOffsetY hold
     * the first finger. Both pairs are refreshed on every gesture MOVE, so the pan delta is always
     * measured from the previous event.
     */
    public float cursorX;
    public float cursorY;
    /**
     * Pressure stroke being drawn with a stylus in fountain-pen mode. It is created on
     * ACTION_DOWN, grows on ACTION_MOVE, is previewed by onDraw, and is set back to null on
     * ACTION_UP whether or not it was kept.
     */
    public PressurePath currentPath;
    public float lassoX;
    public float lassoY;
    public float anchorX2;
    public float anchorY2;
    /**
     * Last accepted point of the stroke in progress. addPointIfMoved needs a change of at least
     * one pixel from it; the laser branch uses it as the quadratic control point; the arrow commit
     * uses it as the shaft start, and since the line branch never updates it while moving it still
     * holds the press point there.
     */
    public float lastX;
    public float lastY;
    public float lassoWidth;
    public float lassoHeight;
    /**
     * Created on first use by ensureStorageManager; every storage call goes through that method
     * first, so the field is non-null afterwards.
     */
    public ClearRecordStorageManager storageManager;
    /**
     * Eraser ball shown as a separate overlay window. It is created once and reused; a non-null
     * getParent() is the test for whether it is currently added to the WindowManager.
     */
    public View floatingView;
    /**
     * During a lasso scale gesture, the distance from the selection centre to the finger at the
     * previous event. Dividing the new distance by it gives an incremental factor, which is
     * applied before the new distance is stored here.
     */
    public float laserX;
    public float fitOffsetX;
    /**
     * Window parameters of the eraser ball, created with floatingView; showEraserBall,
     * updateEraserPosition and setEraserWidth rewrite size and position before each add or update.
     */
    public WindowManager.LayoutParams eraserLayoutParams;
    public float laserY;
    public float fitOffsetY;
    public WindowManager windowManager;
    /**
     * Committed pressure strokes. PRESSURE_PATH operations store positions in this list, and
     * arrowList holds positions of selected ones that redrawAllPaths skips. Neither zoom nor
     * offsetAll moves these strokes, and the two-finger gesture refuses to start while this list
     * is non-empty.
     */
    public final ArrayList<PressurePath> pressurePaths = new ArrayList<>();
    public int drawMode = 0;
    public int colorIndex = 0;
    /**
     * Pixel offsets read from AppSettings. The eraser methods load eraser_offset_* into them,
     * while stylus fountain strokes load fountain_offset_* into the same fields, so each user
     * reloads them right before use instead of relying on the last value.
     */
    public int eraserOffsetTop = 0;
    public int eraserOffsetRight = 0;
    public float eraserAlpha = 1.0F;
    /**
     * Eraser stroke width in pixels; it is also the eraser ball's width and height.
     */
    public float eraserSize = 50.0F;
    public float densityScale = 1.0F;
    /**
     * Loaded in the constructor from ls_mode in FloatingBallPrefs, falling back to LASER_MODE_LINE
     * if reading fails.
     */
    public int laserMode = LASER_MODE_LINE;
    /**
     * True while the laser fade runnable is scheduled; a new touch in laser mode, cancelPending
     * and clearAll clear it. The mode setters skip their own invalidate while it is set because
     * the fade already redraws every 16 ms.
     */
    public boolean animating = false;
    public boolean isLassoDragging = false;
    public boolean isRotating = false;
    /**
     * Set while a finger is down in laser dot mode; onDraw draws the glowing dot at anchorX and
     * anchorY only while it is true.
     */
    public boolean isErasing = false;
    /**
     * Set from a geometry ACTION_DOWN until ACTION_UP or ACTION_CANCEL; the MOVE handler rebuilds
     * the shape and onDraw previews geoPath only while it is set.
     */
    public boolean geoClosed = false;
    /**
     * True while a lasso outline is being drawn, from the ACTION_DOWN that starts it to the
     * ACTION_UP that closes it. onDraw shows the dashed outline only in this state and the
     * selection box and buttons otherwise.
     */
    public boolean dirty = false;
    public float lastPressure = 0.0F;
    /**
     * Pinch pivot x, the midpoint of both fingers when the second one went down; dimScale holds
     * the pivot y. The pivot stays fixed for the whole gesture.
     */
    public float lastDistance = 0.0F;
    public float angleScale = 0.0F;
    // 套索路径
    public final Path lassoPath = new Path();
    /**
     * Union of the selected paths' bounds, grown by 10 pixels on every side. An empty rectangle
     * means nothing is selected, and the button rectangles below are placed around it by
     * updateSelectionBounds.
     */
    public final RectF selectionBounds = new RectF();
    /**
     * Hit and draw area of the delete button, above and left of the selection box.
     */
    public final RectF circleBounds = new RectF();
    /**
     * Despite its name this is the resize button: onDraw draws resizeIcon here and
     * handleLassoTouch starts scaling when it is pressed. It sits below and right of the selection
     * box.
     */
    public final RectF copyButtonRect = new RectF();
    public final RectF colorButtonBounds = new RectF();
    /**
     * Rotate button area above and right of the selection box; onDraw draws rotateIcon here and
     * pressing it starts a rotation.
     */
    public final RectF clipRect = new RectF();
    /**
     * Area of the "more" button below and left of the selection box. Pressing it toggles erasing,
     * which shows or hides the two buttons in colorBounds and clipBounds; onDraw draws its icon
     * only while erasing is set.
     */
    public final RectF blurBounds = new RectF();
    /**
     * Expanded color button, placed by layoutButtons to the left of blurBounds; it is hit-tested
     * only while erasing is set.
     */
    public final RectF colorBounds = new RectF();
    /**
     * Expanded copy button, placed by layoutButtons below blurBounds; it is hit-tested only while
     * erasing is set.
     */
    public final RectF clipBounds = new RectF();
    /**
     * Rasterized lasso area built by updateClipRegion. Selection samples path points against it,
     * and a press inside it starts a drag when there is no selection box.
     */
    public final Region clipRegion = new Region();
    /**
     * Positions in paths of the selected strokes, read in parallel with selectedPaths and
     * selectedPaints, which hold copies. While a selection exists the copies are what gets edited
     * and drawn; stored paths change only when a commit writes the copies back.
     */
    public final ArrayList<Integer> selectedIndices = new ArrayList<>();
    public final ArrayList<Path> selectedPaths = new ArrayList<>();
    public final ArrayList<PressurePath> selectedPressurePaths = new ArrayList<>();
    public final ArrayList selectedShapes = new ArrayList<>();
    public final ArrayList<Paint> selectedPaints = new ArrayList<>();
    /**
     * Set by the lasso copy button; the next ACTION_DOWN in handleTouch1, whatever the mode,
     * pastes the clipboard centred on the finger and clears the flag.
     */
    public boolean hasClipboard = false;
    public final ArrayList<Path> clipboardPaths = new ArrayList<>();
    public final ArrayList clipboardShapes = new ArrayList<>();
    public final ArrayList<PressurePath> clipboardPressurePaths = new ArrayList<>();
    /**
     * Cube pairs inside the clipboard, as clipboard position of the solid path to clipboard
     * position of its dashed partner. Paste maps both through the new positions and restores the
     * link in cubePaths.
     */
    public final HashMap<Integer, Integer> clipboardIndexMap = new HashMap<>();
    public boolean lassoClosed = false;
    /**
     * Positions in pressurePaths of selected pressure strokes; redrawAllPaths and the lasso
     * redraws skip them.
     */
    public final ArrayList<Integer> arrowList = new ArrayList<>();
    public final ArrayList allPaths = new ArrayList<>();
    public Path currentStrokePath = new Path();
    /**
     * Style used by startStroke for modes without their own settings and restored into paintParams
     * after each line or shape commit.
     */
    public int defaultColor = Color.BLACK;
    public float defaultWidth = 20.0F;
    /**
     * Laser dot position, with -1 meaning unset. zoom and offsetAll move it only when both
     * coordinates differ from -1, so the sentinel survives panning and zooming.
     */
    public float anchorX = -1.0F;
    public float anchorY = -1.0F;
    /**
     * Set on ACTION_DOWN in the laser, geometry and line or shape branches; the laser branch
     * clears it once the finger moves more than 20 pixels from the press.
     */
    public boolean hasPending = false;
    // 上一次点击的时间
    public long lastTapTime = 0L;
    // 是否正在等待第二次点击
    public boolean doubleTapPending = false;
    public long lastInvalidateTime = 0L;
    public final ArrayList laserPoints = new ArrayList<>();
    /**
     * Opacity of the whole laser layer from 0 to 1; the fade runnable lowers it and onDraw sets
     * every laser paint to 255 times this value.
     */
    public float laserAlpha = 1.0F;
    public boolean laserFading = false;
    public long laserStartTime = 0L;
    /**
     * Created without a looper, so it is bound to the thread that constructs the view. It carries
     * the laser fade and the delayed orientation resize; cancelPending and clearAll remove every
     * callback on it, including a resize that is still waiting.
     */
    public final Handler handler = new Handler();
    public final boolean allowDoubleTap = true;
    /**
     * When true, the next onDraw repaints the laser paths into the offscreen bitmap and clears the
     * flag. resetBitmap, a new laser stroke and every fade step set it again.
     */
    public boolean bitmapReady = true;
    /**
     * Undo log consumed by undo(). Each entry stores list positions as they were when it was
     * recorded, so the entries line up with the lists only when undone newest first.
     */
    public final ArrayList<DrawOperation> drawOperations = new ArrayList<>();
    public final int maxOperations = 20;
    public final ArrayList cubeList = new ArrayList<>();
    /**
     * Links the solid path of a cube to its dashed partner by position in paths. The lasso selects
     * a dashed path only through its solid partner, copy and paste keep the pair, and undoing a
     * CUBE_COMPLETE removes both paths and the key.
     */
    public final HashMap<Integer, Integer> cubePaths = new HashMap<>();
    // 当前操作的 geo，-1 表示无
    public int activeCubeIndex = -1;
    /**
     * Pointer id of the second finger in a two-finger gesture; activeCubeIndex holds the first
     * finger's id. Both are -1 while no gesture is tracked.
     */
    public int secondPointerId = -1;
    /**
     * True while two fingers are tracked for pan or pinch. Lifting either tracked finger clears
     * it, but gestureStarted keeps the remaining finger from drawing until every finger is up.
     */
    public boolean flipped = false;
    // 上一次旋转角度，-1 表示无效
    public float lastAngle = -1.0F;
    public float geoScale = 1.0F;
    /**
     * With switch_free_move off the pan is locked to one axis: the first pan event sets axisLocked
     * and picks horizontal if its x change is larger, and that choice lasts until the gesture
     * ends.
     */
    public boolean isHorizontalDrag = false;
    public boolean axisLocked = false;
    /**
     * Reused on every frame for the white halo under selected strokes; its stroke width is
     * rewritten for each stroke before drawing.
     */
    public final Paint overlayPaint = new Paint();
    public boolean gestureStarted = false;
    /**
     * Raw points of the current stroke in the modes that use createSmoothPath. The live preview in
     * currentPath2 is a polyline through these points, while the committed path is the smoothed
     * curve rebuilt from them on ACTION_UP.
     */
    public final ArrayList<PointF> currentPoints = new ArrayList<>();

    // 双击超时后，若开启了双击关闭则通知服务收起
    public final Runnable closeRunnable = () -> {
        // The preference is read each time the runnable runs, so turning the option off also stops
        // a close that is already scheduled.
        if (FloatingBallService.context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE)
                .getBoolean("switch_db_click_to_close", false)) {
            // All three conditions are needed: a tap must still be pending, at least
            // doubleTapTimeout must have passed since it, and the context must be the service so
            // that it can be cast.
            if (doubleTapPending && System.currentTimeMillis() - lastTapTime >= doubleTapTimeout
                    && getContext() instanceof FloatingBallService) {
                FloatingBallService service = (FloatingBallService) getContext();
                // Collapse is posted only while the toolbar is showing. Running it again on an
                // already collapsed service is a no-op here.
                if (service.toolbarShowing) {
                    service.mainHandler.post(service::removeToolbar);
                }
            }
        }
    };

    public boolean isScaling = false;
    public float dimScale = 1.0F;
    public final Handler laserHandler = new Handler();
    public long lastFrameTime = 0L;
    /**
     * During a lasso rotation, the pivot x taken from the selection centre when rotation started;
     * brushScale holds the pivot y. The pivot stays fixed for the whole rotation even though the
     * selection box is recomputed on each move.
     */
    public float brushSize = 50.0F;
    /**
     * Finished laser strokes, despite the name. onDraw paints each with the blurred, glow and core
     * paints; after a new stroke at most 50 are kept, oldest removed first, and the fade runnable
     * clears the list when it ends.
     */
    public final ArrayList<Path> lassoPaths = new ArrayList<>();
    /**
     * Key under which clear records and snapshots are filed; it stays "default" until setViewId
     * changes it.
     */
    public String viewId = "default";
    /**
     * Clear records per view id, each a DrawingState snapshot. saveClearRecord keeps at most 20
     * per id and recycles the oldest bitmap when trimming; saveSnapshot appends without that
     * limit.
     */
    public final HashMap<String, List<DrawingState>> clearRecordsByView = new HashMap<>();
    /**
     * Style of the stroke in progress. startStroke replaces it on every press, the line and shape
     * commit resets it to the defaults, and zoom scales its width. Committed strokes get their own
     * Paint from createPaint, so later changes here do not alter them.
     */
    public PaintParams paintParams;
    /**
     * Raster of everything committed, drawn into through cacheCanvas. It is replaced on size
     * changes, undoState and restoreClearRecord, so code must read cacheCanvas again after any of
     * those instead of holding an old reference.
     */
    public Bitmap cacheBitmap;
    public Canvas cacheCanvas;
    /**
     * Dashed outline for the lasso while it is being drawn: a 6 pixel stroke with 8 pixels on and
     * 12 off.
     */
    public final Paint dashedBorderPaint;
    public final Paint boundsPaint;
    public final Paint clearPaint;
    public final Paint basePaint;
    public final Paint gridPaint;
    public final Paint labelPaint;
    public final Paint backgroundPaint;
    public final Paint clearPaint2;
    /**
     * Lasso button icons, each null if its drawable failed to load. onDraw skips a null icon, but
     * its button area is still hit-tested, so the button still works without being drawn.
     */
    public final Drawable deleteIcon;
    public final Drawable colorIcon;
    public final Drawable overlayDrawable;
    public final Drawable colorIcon2;
    public final Drawable resizeIcon;
    public final Drawable rotateIcon;
    /**
     * Live geometry preview: geoPath holds the solid lines and geoDashPath the hidden cube edges.
     * Both are cleared at ACTION_DOWN, rebuilt on every MOVE and copied into new Path objects on
     * commit.
     */
    public final Path geoPath;
    public final Path geoDashPath;
    /**
     * Listener for configuration broadcasts, registered in the constructor and unregistered in
     * onDetachedFromWindow, which also nulls it so a second detach does nothing.
     */
    public BroadcastReceiver configReceiver;

    static {
        ViewConfiguration.getTapTimeout();
        // Double-tap window used by handleDoubleTapClose and closeRunnable: the system double-tap
        // timeout plus 200 ms. With the platform's usual 300 ms that allows 500 ms between the two
        // taps.
        doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout() + 200;
        int heightPixels = Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * 构造函数 - 初始化DrawingView所有组件和配置
     *
     * @param context FloatingBallService实例
     */
    public DrawingView(FloatingBallService context) {
        // The service is the view's context; handleDoubleTapClose and closeRunnable cast
        // getContext() back to FloatingBallService to hide its toolbar.
        super(context);
        new ArrayList<>();
        new PointF();

        // The first stroke style before any startStroke runs: default width 20, full opacity,
        // black.
        paintParams = new PaintParams(defaultWidth, 1.0F, Color.BLACK);

        // 1. 获取屏幕参数
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        // 2. 初始化缓存位图和画布
        cacheBitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        // The view has no size yet, so the cache is sized to the whole display; onSizeChanged
        // replaces it once layout gives a real size. resetBitmap gives the laser layer the same
        // display size.
        cacheCanvas = new Canvas(cacheBitmap);
        resetBitmap(metrics.widthPixels, metrics.heightPixels);

        // 3. 从SharedPreferences加载激光笔模式
        try {
            // A failure reading the preference is caught so construction continues in laser line
            // mode.
            laserMode = getContext().getSharedPreferences("FloatingBallPrefs", Context.MODE_PRIVATE)
                    .getInt("ls_mode", LASER_MODE_LINE);
        } catch (Exception e) {
            Log.e("biya", "加载激光笔模式失败", e);
            laserMode = LASER_MODE_LINE; // 使用默认值
        }

        // 4. 初始化粗体虚线边框的画笔
        dashedBorderPaint = new Paint();
        dashedBorderPaint.setAntiAlias(true);
        // The color is read through the static FloatingBallService.context, so the service must
        // have set it before constructing this view; the same holds for every pink paint below.
        dashedBorderPaint.setColor(ContextCompat.getColor(FloatingBallService.context, R.color.pink_nor));
        dashedBorderPaint.setStyle(Paint.Style.STROKE);
        dashedBorderPaint.setStrokeWidth(6f); // 加粗边框
        // Dash pattern of 8 pixels drawn and 12 skipped, starting at phase 0.
        dashedBorderPaint.setPathEffect(new DashPathEffect(new float[]{8, 12}, 0));

        // 5. 初始化虚线边框的画笔
        boundsPaint = new Paint();
        boundsPaint.setAntiAlias(true);
        boundsPaint.setColor(ContextCompat.getColor(FloatingBallService.context, R.color.pink_nor));
        boundsPaint.setStyle(Paint.Style.STROKE);
        boundsPaint.setStrokeWidth(5f);           // 边框宽度
        // Selection box border: 5 pixels wide, 10 pixels drawn and 5 skipped.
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
        // Temporaries let each final icon field be assigned exactly once after its try block;
        // assigning a final field in both a try and its catch would not compile.
        Drawable tempDeleteIcon, tempColorIcon, tempOverlayDrawable, tempColorIcon2, tempResizeIcon, tempRotateIcon;

        // 12. 初始化套索图标（加载失败时为 null）
        try {
            // Each icon loads in its own try, so one missing drawable leaves only its own field
            // null.
            tempDeleteIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_delete_lasso);
        } catch (Throwable t) {
            tempDeleteIcon = null;
        }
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
        // copyIcon and colorIcon2 refer to the same Drawable object, so setBounds on one moves the
        // other.
        copyIcon = tempColorIcon2;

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
        logViewInfo();

        // 15. 初始化几何图形路径
        geoPath = new Path(); // 几何图形路径
        geoDashPath = new Path(); // 虚线边框路径

        // 16. 注册系统配置变化监听器（用于处理屏幕方向变化）
        if (getContext() != null) {
            // Orientation changes arrive as ACTION_CONFIGURATION_CHANGED broadcasts; the receiver
            // waits 200 ms on handler so the new size is in place before handleSizeChanged reads
            // getWidth and getHeight.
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
                            // Because this runs through handler, a cancelPending or clearAll
                            // within those 200 ms drops it.
                            handleSizeChanged(DrawingView.this);
                        }, 200);
                    }
                }
            };
            // Registered on the service context; it stays registered until onDetachedFromWindow
            // runs.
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
        // Resizes the cache to the view and carries both pixels and vector lists over. It does
        // nothing when the cache already matches the view, so when onSizeChanged has already
        // resized the cache this call leaves the lists untouched.
        int newHeight = dv.getHeight();

        // 2. 检查尺寸是否有效，无效时稍后重试
        if (newWidth <= 0 || newHeight <= 0) {
            // Before layout both sizes are 0; the call reposts itself every 100 ms until the view
            // has a positive size.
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
                // The copy must be taken before the recycle below, because a recycled bitmap's
                // pixels can no longer be read. It is immutable since it is only drawn from.
                oldBitmap = dv.cacheBitmap.copy(Bitmap.Config.ARGB_8888, false);
            }

            // 5. 回收旧位图
            if (dv.cacheBitmap != null && !dv.cacheBitmap.isRecycled()) {
                dv.cacheBitmap.recycle();
            }

            // 6. 创建新位图和画布
            dv.cacheBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
            // A new canvas is needed because the old one still targets the recycled bitmap.
            dv.cacheCanvas = new Canvas(dv.cacheBitmap);

            // 7. 清空新位图（透明）
            dv.cacheCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            // 8. 如果有旧位图内容，按比例缩放到新位图
            if (oldBitmap != null && !oldBitmap.isRecycled()) {
                // 计算缩放比例
                float scaleX = (float) newWidth / oldBitmap.getWidth();
                float scaleY = (float) newHeight / oldBitmap.getHeight();
                // The smaller ratio keeps the aspect ratio so all old content fits. Rotating a
                // 1080x2400 cache to 2400x1080 gives scaleX 2.22 and scaleY 0.45, so scale 0.45
                // and the old picture shrinks to 486x1080.
                float scale = Math.min(scaleX, scaleY); // 保持宽高比

                // 计算居中位置
                float scaledWidth = oldBitmap.getWidth() * scale;
                float scaledHeight = oldBitmap.getHeight() * scale;

                // Centres the scaled picture; in the example above offsetX is (2400 - 486) / 2 =
                // 957 and offsetY is 0.
                float offsetX = (newWidth - scaledWidth) / 2f;
                float offsetY = (newHeight - scaledHeight) / 2f;

                // 创建变换矩阵
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                // setScale followed by postTranslate scales first and shifts second, the same
                // order as the zoom and offsetAll calls below use for the vector lists.
                matrix.postTranslate(offsetX, offsetY);

                // 绘制缩放后的内容
                dv.cacheCanvas.drawBitmap(oldBitmap, matrix, null);
                // 同步缩放路径数据：与位图相同，先缩放再平移
                dv.zoom(scale, 0, 0);
                // zoom about the origin and then offsetAll apply the bitmap's transform to the
                // lists. Both end in redrawAllPaths, which erases the cache and repaints it from
                // the lists, so the final pixels come from the transformed lists rather than the
                // scaled copy; pressure strokes are transformed by neither call.
                dv.offsetAll(offsetX, offsetY);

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
        Path path = new Path();
        // With fewer than two points the path stays empty; callers check for more than one point
        // before committing.
        if (points.size() >= 2) {
            path.moveTo(((PointF) points.get(0)).x, ((PointF) points.get(0)).y);
            for (int i = 0; i < points.size() - 1; i++) {
                // Each segment uses four neighbouring points. At the first segment the previous
                // point repeats the current one and at the last the point after next repeats next,
                // so the curve has no pull beyond the stroke's ends.
                PointF previous = (PointF) (i > 0 ? points.get(i - 1) : points.get(i));
                PointF current = (PointF) points.get(i);
                PointF next = (PointF) points.get(i + 1);
                PointF afterNext;
                if (i != points.size() - 2) {
                    afterNext = (PointF) points.get(i + 2);
                } else {
                    afterNext = next;
                }
                // Catmull-Rom to cubic Bezier: control points are current + (next - previous) / 6
                // and next - (afterNext - current) / 6. For (0,0), (10,0), (20,10) the first
                // segment gets controls (1.67, 0) and (6.67, -1.67) and ends at (10, 0).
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
     * Reads currentDrawingMode, the field the touch handlers dispatch on. Line and shape modes
     * return lineMode or shapeMode instead, so the result is ambiguous: 0 means eraser or a
     * straight line, 4 means line mode or a rectangle. Geometry and highlighter fall to the
     * default and return their own numbers.
     */
    public static int getDrawingMode() {
        int mode = currentDrawingMode;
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
                        "\u5f53\u524d\u7ed8\u56fe\u6a21\u5f0f\uff1a\u672a\u77e5\u6a21\u5f0f\uff08" + currentDrawingMode
                        + "\uff09 \u2192 \u8fd4\u56de\u539f\u503c\uff1a" + mode);
                return mode;
        }
    }

    /**
     * Looks up the platform dimension "status_bar_height"; returns 0 when the resource id is not
     * found.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    // 根据全局宽度生成激光笔核心画笔
    public static Paint createLaserCorePaint() {
        // Built fresh on each call, so changes to lsWidth take effect on the next frame. The white
        // core is 0.35 times the laser width; callers override its alpha with the layer alpha.
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setStrokeCap(Paint.Cap.ROUND);

        p.setColor(Color.WHITE);
        p.setStrokeWidth(lsWidth * 0.35f); // 核心线比较细
        return p;
    }

    // 根据全局宽度/颜色生成光晕画笔
    public static Paint createLaserGlowPaint() {
        // Colored glow at 0.75 times the laser width, drawn between the blurred paint and the
        // white core; it reads lsColor at call time.
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setColor(lsColor);
        p.setStrokeWidth(lsWidth * 0.75f); // 光晕比核心粗一些
        return p;
    }

    /**
     * Mutable style bundle for the stroke in progress. createPaint turns it into a new Paint, so
     * committed strokes keep the values they had at commit time.
     */
    public static class PaintParams {
        public int color;
        public float width;
        public float alpha;
        public Paint.Style style;
        public Paint.Cap cap;
        public Paint.Join join;
        public Xfermode xfermode; // 用于橡皮擦

        /**
         * Every stroke starts as a round-capped, round-joined outline with no transfer mode;
         * startStroke changes the cap for the highlighter and the mode for the eraser afterwards.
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

        /**
         * A new Paint on every call, so callers may keep or modify the result without affecting
         * other strokes.
         */
        public final Paint createPaint() {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(color);
            paint.setStrokeWidth(width);
            // setAlpha after setColor replaces the color's own alpha channel. Alpha 1 gives 255,
            // 0.4 gives 102 after truncation.
            paint.setAlpha((int) (alpha * 255));
            paint.setStyle(style);
            paint.setStrokeCap(cap);
            paint.setStrokeJoin(join);
            // With CLEAR set, drawing this paint into cacheCanvas removes pixels instead of adding
            // them, which is how eraser strokes work.
            if (xfermode != null) paint.setXfermode(xfermode);
            return paint;
        }
    }

    /**
     * Stroke whose width varies per point. The constructor's width argument is stored in startX,
     * and drawPressurePath uses startX as the base diameter that each point's pressure factor
     * multiplies.
     */
    public static class PressurePath {
        public ArrayList<PressurePoint> points = new ArrayList<>();
        public int color;
        public float startX;
        public float alpha;

        public PressurePath(float width, float alpha, int color) {
            this.color = color;
            this.startX = width;
            this.alpha = alpha;
        }
    }
    public float currentPressure;
    public PressurePath currentPressurePath;
    public int strokeCount = 0;
    public int pointCount = 0;
    public int touchMode;
    /**
     * True from a press on the resize button until ACTION_UP; handleLassoTouch then treats each
     * MOVE as a scale step. clearSelectedItems resets it.
     */
    public boolean interrupted;
    /**
     * In the lasso, true while the "more" button is expanded and the color and copy buttons are
     * shown; clearSelectedItems collapses it.
     */
    public boolean erasing;
    /**
     * Committed normal strokes and their paints at the same positions. Stored Path and Paint
     * objects are edited in place by lasso commits, zoom and undo, so no other owner should rely
     * on them staying unchanged.
     */
    public final ArrayList<Path> paths = new ArrayList<>();
    public final ArrayList<Paint> paints = new ArrayList<>();
    /**
     * Whole-state snapshots for undoState, separate from the per-operation drawOperations log; at
     * most maxUndo entries are kept and the oldest bitmap is recycled when the limit is passed.
     */
    public final ArrayList<DrawingState> undoStack = new ArrayList<>();
    public final int maxUndo = 20;
    public boolean isDrawing;
    public boolean laserActive;
    public final Paint pathPaint = new Paint();
    public final Paint bitmapPaint = new Paint();
    public final Paint selectionPaint = new Paint();
    public final Paint eraserPaint = new Paint();
    public final Paint borderPaint = new Paint();
    public final Paint highlightPaint = new Paint();

    // ===================== 内部类定义 =====================

    /**
     * 绘图状态类 - 用于保存完整的绘图状态（包括所有Map和列表）
     */
    public static class DrawingState {
        /**
         * Snapshot bitmap, stored as passed in; the code that removes a state from its list is the
         * one that recycles it.
         */
        public final Bitmap bitmap;
        public final ArrayList paths;
        /**
         * Callers pass the paints list into normalPathsCopy and pressure paths into
         * normalPaintsCopy; every restore and count reads them back in those same positions, so
         * the argument order must not change.
         */
        public final ArrayList normalPathsCopy;
        public final ArrayList normalPaintsCopy;
        public final ArrayList drawHistory;
        public final HashMap cubePaths;
        public final ArrayList laserPaths;

        public DrawingState(Bitmap bitmap,
                          ArrayList paths,
                          ArrayList normalPathsCopy,
                          ArrayList normalPaintsCopy,
                          ArrayList drawHistory,
                          HashMap cubePaths,
                          ArrayList laserPaths) {
            this.bitmap = bitmap;
            // These are shallow copies: the Path, Paint and PressurePath objects are shared with
            // the live lists, so an in-place edit such as a lasso commit or zoom also changes what
            // a saved state holds.
            this.paths = new ArrayList<>(paths);
            this.normalPathsCopy = new ArrayList<>(normalPathsCopy);
            this.normalPaintsCopy = new ArrayList<>(normalPaintsCopy);
            this.drawHistory = new ArrayList<>(drawHistory);
            this.cubePaths = new HashMap<>(cubePaths);
            this.laserPaths = new ArrayList<>(laserPaths);
        }
    }


    // ===================== 激光笔工厂方法 =====================
    /**
     * 创建激光笔画笔
     */
    public static Paint createLaserPaint() {
        // Returned with alpha 0, so it draws nothing until the caller sets an alpha. The blur
        // makes it the soft outer halo of a laser trail.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(lsColor);
        paint.setStrokeWidth(lsWidth * 0.5f);
        paint.setMaskFilter(new BlurMaskFilter(lsWidth * 0.8f, BlurMaskFilter.Blur.NORMAL));
        paint.setAlpha(0);
        return paint;
    }

    /**
     * 设置最小压力值
     */
    public static void setMinPressure(float minPressure) {
        // Clamps to 0.1 through 1: 0.05 becomes 0.1 and 1.5 becomes 1.
        DrawingView.minPressure = Math.max(0.1f, Math.min(1.0f, minPressure));
    }

    // ===================== 图形选择 =====================
    /**
     * 清空所有选择
     */
    public final void clearSelectedItems() {
        // Drops the selection copies and every button area, but leaves lassoPath, clipRegion and
        // isLassoDragging alone; finishLassoSelection resets those itself. It does not commit
        // anything, so callers that need the edits kept call applyLassoMove first.
        selectedIndices.clear();
        selectedPaths.clear();
        selectedPaints.clear();
        arrowList.clear();
        selectedPressurePaths.clear();
        selectionBounds.setEmpty();
        circleBounds.setEmpty();
        copyButtonRect.setEmpty();
        colorButtonBounds.setEmpty();
        clipRect.setEmpty();
        blurBounds.setEmpty();
        colorBounds.setEmpty();
        clipBounds.setEmpty();
        // Clearing the rotate, scale and expanded flags stops a later MOVE from continuing a
        // gesture on a selection that no longer exists.
        isRotating = false;
        interrupted = false;
        erasing = false;
        invalidate();
    }

    /**
     * 恢复到指定清除时的状态
     */
    public final boolean restoreClearRecord(int index, String viewId) {
        // Restores the index-th record of viewId into the view. If memory has no list for the id,
        // records are first loaded from storageManager, and the request fails unless a stored
        // record carries that index. After loading, index is checked as a position in the
        // in-memory list.
        Log.d("ClearRecord", "开始恢复清除记录 - viewId: " + viewId + ", index: " + index);

        if (viewId == null || viewId.isEmpty()) {
            Log.w("ClearRecord", "恢复失败：viewId为空");
            return false;
        }

        List<DrawingState> records = clearRecordsByView.get(viewId);
        if (records == null || records.isEmpty()) {
            Log.d("ClearRecord", "内存中没有记录，尝试从内存存储加载 - viewId: " + viewId);
            Log.d("ClearRecord", "开始从内存存储加载清除记录 - viewId: " + viewId + ", index: " + index);

            // 从内存存储加载该viewId的全部记录
            boolean loaded = false;
            // Each break out of this labelled block leaves loaded false, so the method returns
            // false after the block.
            loadFromStorage:
            try {
                ensureStorageManager();
                if (storageManager == null) {
                    Log.w("ClearRecord", "从内存存储加载失败：存储管理器未初始化");
                    break loadFromStorage;
                }
                ArrayList<ClearRecord> allRecords = storageManager.loadRecords();
                Log.d("ClearRecord", "从内存存储加载到 " + allRecords.size() + " 条记录");

                ArrayList<ClearRecord> matching = new ArrayList<>();
                for (ClearRecord record : allRecords) {
                    if (record != null && viewId.equals(record.getViewId())) {
                        matching.add(record);
                    }
                }
                if (matching.isEmpty()) {
                    Log.w("ClearRecord", "在内存存储中未找到该viewId的任何记录: " + viewId + ", 总记录数: " + allRecords.size());
                    break loadFromStorage;
                }
                // Sorted by stored index so the in-memory list is appended in ascending order.
                matching.sort((left, right) -> Integer.compare(left.getIndex(), right.getIndex()));
                Log.d("ClearRecord", "找到该viewId的 " + matching.size() + " 条记录: " + viewId);

                boolean indexFound = false;
                for (ClearRecord record : matching) {
                    if (record.getIndex() == index) {
                        indexFound = true;
                        break;
                    }
                }
                if (!indexFound) {
                    Log.w("ClearRecord", "请求的索引不存在: " + viewId + ", index: " + index + ", 可用索引: "
                            + Arrays.toString(matching.stream().mapToInt(ClearRecord::getIndex).toArray()));
                    break loadFromStorage;
                }

                if (!clearRecordsByView.containsKey(viewId)) {
                    clearRecordsByView.put(viewId, new ArrayList<>());
                    Log.d("ClearRecord", "为viewId创建新的历史记录列表: " + viewId);
                }
                // Every matching record with a live bitmap is appended, not only the requested
                // one; records with a missing or recycled bitmap are skipped.
                for (ClearRecord record : matching) {
                    if (record.getFullBitmap() == null) {
                        Log.w("ClearRecord", "跳过位图为空的记录: " + viewId + ", index: " + record.getIndex());
                        continue;
                    }
                    if (record.getFullBitmap().isRecycled()) {
                        Log.w("ClearRecord", "跳过位图已被回收的记录: " + viewId + ", index: " + record.getIndex());
                        continue;
                    }
                    // Records rebuilt from storage carry only the bitmap; their lists are empty,
                    // so after restoring one the picture exists only as pixels in cacheBitmap and
                    // has no strokes behind it.
                    DrawingState loadedState = new DrawingState(record.getFullBitmap(), new ArrayList<>(),
                            new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new HashMap<>(),
                            new ArrayList<>());
                    clearRecordsByView.get(viewId).add(loadedState);
                    Log.d("ClearRecord", "已加载记录到内存: " + viewId + ", index: " + record.getIndex()
                            + ", 位图尺寸: " + record.getFullBitmap().getWidth() + "x"
                            + record.getFullBitmap().getHeight());
                }
                Log.d("ClearRecord", "从内存存储加载完成: " + viewId + ", 共加载 "
                        + clearRecordsByView.get(viewId).size() + " 条记录");
                loaded = true;
            } catch (Exception e) {
                Log.e("ClearRecord", "从内存存储加载指定记录失败 - viewId: " + viewId + ", index: " + index, e);
            }

            if (!loaded) {
                Log.w("ClearRecord", "从内存存储加载记录失败 - viewId: " + viewId + ", index: " + index);
                return false;
            }
            records = clearRecordsByView.get(viewId);
            if (records == null || records.isEmpty()) {
                Log.w("ClearRecord", "从内存存储加载后仍然没有记录 - viewId: " + viewId);
                return false;
            }
        }

        if (index < 0) {
            Log.w("ClearRecord", "恢复失败：索引为负数 - index: " + index);
            return false;
        }
        // Here index is a list position; if the loader skipped records with unusable bitmaps,
        // positions and stored indices no longer match.
        if (index >= records.size()) {
            Log.w("ClearRecord", "恢复失败：索引超出范围 - index: " + index + ", 总记录数: " + records.size());
            return false;
        }

        DrawingState state = records.get(index);
        if (state == null) {
            Log.w("ClearRecord", "恢复失败：DrawingState为空 - viewId: " + viewId + ", index: " + index);
            return false;
        }

        Bitmap drawingState = state.bitmap;
        if (drawingState == null) {
            Log.w("ClearRecord", "恢复失败：位图为空 - viewId: " + viewId + ", index: " + index);
            return false;
        }

        if (drawingState.isRecycled()) {
            Log.w("ClearRecord", "恢复失败：位图已被回收 - viewId: " + viewId + ", index: " + index);
            return false;
        }

        try {
            // 1. 恢复位图
            if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
                // The view's own cache is recycled; the record's bitmap is kept so the same record
                // can be restored again.
                cacheBitmap.recycle();
            }
            // The new cache takes the record's size and config, not the view's, so a record saved
            // in another orientation restores at its saved size.
            cacheBitmap = Bitmap.createBitmap(drawingState.getWidth(), drawingState.getHeight(), drawingState.getConfig());
            cacheCanvas = new Canvas(cacheBitmap);
            // Copies pixels into a fresh mutable bitmap instead of drawing on the record's bitmap,
            // which leaves the record intact.
            cacheCanvas.drawBitmap(drawingState, 0, 0, null);

            // 2. 恢复主要路径列表
            paths.clear();
            paths.addAll(state.paths);

            paints.clear();
            paints.addAll(state.normalPathsCopy);

            pressurePaths.clear();
            pressurePaths.addAll(state.normalPaintsCopy);

            drawOperations.clear();
            drawOperations.addAll(state.drawHistory);

            cubePaths.clear();
            cubePaths.putAll(state.cubePaths);

            lassoPaths.clear();
            lassoPaths.addAll(state.laserPaths);

            // No redrawAllPaths here: the restored bitmap already shows the content, and for
            // records loaded from storage the lists would redraw nothing.
            invalidate();

            Log.d("ClearRecord", "恢复清除记录成功 - viewId: " + viewId + ", index: " + index +
                    ", 位图尺寸: " + drawingState.getWidth() + "x" + drawingState.getHeight() +
                    ", 路径数量: " + state.paths.size());
            return true;

        } catch (Exception e) {
            Log.e("ClearRecord", "恢复清除记录时发生异常 - viewId: " + viewId + ", index: " + index, e);
            return false;
        }
    }

    /**
     * 撤销到上一个保存的状态
     */
    public final boolean undoState() {
        // Restores the newest whole-state snapshot. An entry whose bitmap is null or recycled is
        // still removed and the method returns false, so a caller can call again to reach an older
        // entry.
        if (undoStack.isEmpty()) {
            return false;
        }
        DrawingState state = undoStack.remove(undoStack.size() - 1);
        if (state != null) {
            Bitmap drawingState = state.bitmap;
            if (drawingState != null && !drawingState.isRecycled()) {
                // 恢复位图
                if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
                    cacheBitmap.recycle();
                }
                // Rebuilt at the snapshot's own size and config, then filled with its pixels.
                cacheBitmap = Bitmap.createBitmap(drawingState.getWidth(), drawingState.getHeight(),
                    drawingState.getConfig());
                cacheCanvas = new Canvas(cacheBitmap);
                cacheCanvas.drawBitmap(drawingState, 0, 0, null);

                // 恢复所有路径列表
                paths.clear();
                paths.addAll(state.paths);

                paints.clear();
                paints.addAll(state.normalPathsCopy);
                pressurePaths.clear();
                pressurePaths.addAll(state.normalPaintsCopy);
                drawOperations.clear();
                drawOperations.addAll(state.drawHistory);

                // 恢复Map
                cubePaths.clear();
                cubePaths.putAll(state.cubePaths);

                // 恢复列表
                lassoPaths.clear();
                lassoPaths.addAll(state.laserPaths);

                // 回收位图
                drawingState.recycle();

                // 触发重绘
                invalidate();
                // The snapshot bitmap was recycled just before, since its entry is gone from the
                // stack.
                return true;
            }
        }
        return false;
    }

    /**
     * 保存清除记录到列表
     */
    public final void saveClearRecord(String viewId) {
        // Files the current state under viewId in memory and also hands a record to
        // storageManager. Nothing is saved when there is no live cache bitmap or when all six
        // lists are empty.
        if (cacheBitmap == null || cacheBitmap.isRecycled()) {
            Log.w("ClearRecord", "保存失败：mBitmap为空或已被回收！");
            return;
        }

        if (paths.isEmpty() && pressurePaths.isEmpty() && drawOperations.isEmpty() &&
            cubePaths.isEmpty() && lassoPaths.isEmpty()) {
            Log.d("ClearRecord", "路径为空，跳过保存清除记录，viewId=" + viewId);
            return;
        }

        Log.d("ClearRecord", "开始保存画布状态，viewId=" + viewId);

        // A pixel copy, so later drawing into the cache does not change the record.
        Bitmap bitmapCopy = Bitmap.createBitmap(cacheBitmap.getWidth(), cacheBitmap.getHeight(),
                                                cacheBitmap.getConfig());
        Canvas tempCanvas = new Canvas(bitmapCopy);
        tempCanvas.drawBitmap(cacheBitmap, 0, 0, null);
        Log.d("ClearRecord", "生成位图副本: " + bitmapCopy.getWidth() + "x" + bitmapCopy.getHeight());

        // The lists are copied shallowly by DrawingState; strokes edited in place later also
        // change inside this record.
        DrawingState state = new DrawingState(bitmapCopy, paths, paints,
                            pressurePaths, drawOperations,
                            cubePaths, lassoPaths);

        List<DrawingState> viewRecords = clearRecordsByView.computeIfAbsent(viewId, k -> new ArrayList<>());
        viewRecords.add(state);
        Log.d("ClearRecord", "已保存到历史列表 viewId=" + viewId +
              " 当前记录数=" + viewRecords.size() + " 总视图数=" + clearRecordsByView.size());

        // 限制每个viewId的最大记录数
        if (viewRecords.size() > 20) {
            // The 21st save removes and recycles the oldest record's bitmap, so each view id keeps
            // at most 20.
            DrawingState oldState = viewRecords.remove(0);
            if (oldState.bitmap != null && !oldState.bitmap.isRecycled()) {
                oldState.bitmap.recycle();
                Log.d("ClearRecord", "历史超出上限，已回收最旧位图");
            }
        }

        // 额外保存到内存存储
        try {
            ensureStorageManager();

            ClearRecord storageRecord = new ClearRecord();
            storageRecord.setViewId(viewId);
            // The stored index is the in-memory position after trimming: once a view has 20
            // records every further save gets index 19.
            storageRecord.setIndex(clearRecordsByView.get(viewId).size() - 1);
            storageRecord.setTimestamp(System.currentTimeMillis());
            storageRecord.setViewName("画布视图 " + viewId);
            // The same bitmapCopy object is stored in memory and passed to the storage record.
            storageRecord.setFullBitmap(bitmapCopy);
            storageRecord.setPathCount(state.paths != null ? state.paths.size() : 0);
            storageRecord.setPaintCount(state.normalPathsCopy != null ? state.normalPathsCopy.size() : 0);
            storageRecord.setPressurePathCount(state.normalPaintsCopy != null ? state.normalPaintsCopy.size() : 0);
            storageRecord.setDrawHistoryCount(state.drawHistory != null ? state.drawHistory.size() : 0);
            storageRecord.setCubePathCount(state.cubePaths != null ? state.cubePaths.size() : 0);
            storageRecord.setLaserPathCount(state.laserPaths != null ? state.laserPaths.size() : 0);

            // A storage failure is only logged; the in-memory record is kept either way.
            boolean saved = storageManager.saveRecord(storageRecord);
            if (saved) {
                Log.d("ClearRecord", "清除记录已保存到内存存储");
            } else {
                Log.w("ClearRecord", "保存清除记录到内存存储失败");
            }
        } catch (Exception e) {
            Log.e("ClearRecord", "保存到内存存储时发生错误", e);
        }

        Log.d("ClearRecord", String.format("保存详情: paths=%d, paints=%d, pressurePaths=%d, drawHistory=%d, cubePaths=%d, laserPaths=%d",
                paths.size(), paints.size(), pressurePaths.size(), drawOperations.size(), cubePaths.size(), lassoPaths.size()));
        Log.d("ClearRecord", "画布状态保存完成 ✅");
    }

    /**
     * 将当前状态压入撤销栈
     */
    public final void pushUndoState() {
        // Pushes a copy of the cache and shallow copies of the lists. Unlike
        // pushUndoStateRecycling it only checks for null, so it must not be called while
        // cacheBitmap is recycled.
        if (cacheBitmap == null) return;
        Bitmap snapshot = Bitmap.createBitmap(cacheBitmap.getWidth(), cacheBitmap.getHeight(), cacheBitmap.getConfig());
        Canvas tempCanvas = new Canvas(snapshot);
        tempCanvas.drawBitmap(cacheBitmap, 0, 0, null);

        DrawingState state = new DrawingState(snapshot, paths, paints,
                            pressurePaths, drawOperations,
                            cubePaths, lassoPaths);
        undoStack.add(state);
        // At most maxUndo (20) snapshots; the oldest is removed and its bitmap recycled.
        if (undoStack.size() > maxUndo) {
            DrawingState oldState = undoStack.remove(0);
            if (oldState.bitmap != null && !oldState.bitmap.isRecycled()) {
                oldState.bitmap.recycle();
            }
        }
    }

    /**
     * 将当前状态压入撤销栈（位图已回收时跳过）
     */
    public final void pushUndoStateRecycling() {
        // Same as pushUndoState, but it also returns when the cache is recycled and tolerates null
        // entries when trimming.
        if (cacheBitmap == null || cacheBitmap.isRecycled()) return;
        Bitmap snapshot = Bitmap.createBitmap(cacheBitmap.getWidth(), cacheBitmap.getHeight(), cacheBitmap.getConfig());
        Canvas tempCanvas = new Canvas(snapshot);
        tempCanvas.drawBitmap(cacheBitmap, 0, 0, null);

        DrawingState state = new DrawingState(snapshot, paths, paints,
                            pressurePaths, drawOperations,
                            cubePaths, lassoPaths);
        undoStack.add(state);
        if (undoStack.size() > maxUndo) {
            DrawingState oldState = undoStack.remove(0);
            if (oldState != null && oldState.bitmap != null && !oldState.bitmap.isRecycled()) {
                oldState.bitmap.recycle();
            }
        }
    }
    /**
     * Private names for modes 0 and 3, used as case labels in startStroke.
     */
    private static final int MODE_ERASING = 0;
    private static final int MODE_LASER_BRUSH = 3;

    /**
     * The mode every touch handler, startStroke and onDraw dispatch on; setDrawingMode writes it.
     * It is static, so all instances share one mode.
     */
    public static int currentDrawingMode = 1;
    public static float lsAlpha = 1.0F;
    /**
     * Start point of the line being drawn, set on ACTION_DOWN; dashed and wavy lines rebuild from
     * it on every move.
     */
    public float lineStartX;
    public float lineStartY;
    public float rotationAngle;
    /**
     * In geometry mode this holds the press y, while brushRadius holds the press x.
     */
    public float dragStartX;
    /**
     * Press point stored by startStroke; buildShapePath starts each rebuilt path with a moveTo
     * here.
     */
    public float brushSizeMin;
    public float brushScaleMin;
    public float defaultAlpha = 1.0F;
    public final Path clipPath = new Path();
    public final RectF selectionRect = new RectF();
    public final RectF handleRect = new RectF();
    public final RectF scaleRect = new RectF();
    public final RectF rotateRect = new RectF();
    public final RectF deleteRect = new RectF();
    public final RectF copyRect = new RectF();
    public final RectF colorRect = new RectF();
    /**
     * Live path for the non-pressure modes; onDraw previews it. The line and shape commit stores
     * this object itself and then replaces the field with a new Path, so the stored copy is not
     * reset.
     */
    public Path currentPath2 = new Path();
    public final ArrayList laserPaths = new ArrayList<>();
    public int pointerCount;
    public boolean movePreview;
    /**
     * Starts at 0, so the first zoom clamps it to 0.5 (0 times any factor is 0, raised to the
     * minimum). The factor applied to the content is the raw scale, not this clamped value.
     */
    public float zoomScale;
    /**
     * Eraser ball size in pixels, copied from eraserSize before the ball's window is sized.
     */
    public float dragThreshold;
    public final Path previewPath = new Path();

    /**
     * One sample of a pressure stroke. pressure is already the clamped and powered factor, so it
     * multiplies the base width directly.
     */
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
     * Scales the vector content by the relative factor scale about (focusX, focusY). It moves
     * paths, the live currentPath2, clipPath, eight auxiliary rectangles, the laser anchor and
     * laserPaths, and multiplies every stored stroke width; pressure strokes, lassoPaths and the
     * lasso selection are not transformed. It ends with a full redraw.
     */
    public final void zoom(float scale, float focusX, float focusY) {
        // 缩放比例限制在 0.5 到 3 之间
        zoomScale = Math.max(0.5f, Math.min(zoomScale * scale, 3.0f));
        Matrix matrix = new Matrix();
        // postScale about the focus keeps that point fixed: with focus (100,100) and scale 2,
        // (150,100) moves to (200,100).
        matrix.postScale(scale, scale, focusX, focusY);
        for (Path path : paths) {
            path.transform(matrix);
        }
        if (currentPath2 != null && !currentPath2.isEmpty()) {
            currentPath2.transform(matrix);
        }
        // clipRegion is rebuilt from lassoPath by updateClipRegion, not from clipPath.
        if (!clipPath.isEmpty()) {
            clipPath.transform(matrix);
            updateClipRegion();
        }
        // Mapping left-top and right-bottom as two points keeps each rectangle correct for a
        // positive scale.
        for (RectF rect : new RectF[]{clipRect, selectionRect, handleRect, scaleRect,
                rotateRect, deleteRect, copyRect, colorRect}) {
            if (!rect.isEmpty()) {
                float[] corners = {rect.left, rect.top, rect.right, rect.bottom};
                matrix.mapPoints(corners);
                rect.set(corners[0], corners[1], corners[2], corners[3]);
            }
        }
        // -1 表示锚点未设置
        if (anchorX != -1.0f && anchorY != -1.0f) {
            float[] anchor = {anchorX, anchorY};
            matrix.mapPoints(anchor);
            anchorX = anchor[0];
            anchorY = anchor[1];
        }
        for (Path path : (ArrayList<Path>) laserPaths) {
            path.transform(matrix);
        }
        // Widths scale with the geometry so lines keep their proportion; they compound over
        // gestures, so two pinches of 2 turn width 5 into 20.
        for (Paint paint : paints) {
            paint.setStrokeWidth(paint.getStrokeWidth() * scale);
        }
        if (paintParams != null) {
            paintParams.width *= scale;
        }
        // Rebuilds the cache from the transformed lists, since its old pixels no longer match
        // them.
        redrawAllPaths();
        invalidate();
    }

    /**
     * 在指定位置显示橡皮膜识别气泡
     */
    public final void showEraserBall(float screenX, float screenY) {
        // Shows the eraser ball as an overlay window centred on the given point. Without the
        // overlay permission nothing is shown and the method returns; otherwise the window is
        // created once and later calls only move and resize it.
        Log.d("EraserBall", "尝试显示橡皮圈，坐标: x=" + screenX + ", y=" + screenY);

        // 检查悬浮窗权限
        if (!android.provider.Settings.canDrawOverlays(getContext())) {
            Log.w("EraserBall", "没有悬浮窗权限，无法显示橡皮圈");
            return;
        }

        // 初始化floatingView
        if (floatingView == null) {
            // The WindowManager is fetched once and reused by the update and remove calls.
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

            // Real position and size are set in the try block below before the window is added.
            eraserLayoutParams.x = 0;
            eraserLayoutParams.y = 0;
            Log.d("EraserBall", "初始化橡皮擦悬浮球");
        }
        logViewInfo();

        try {
            // 设置橡皮膜大小
            dragThreshold = eraserSize;
            // The ball is resized to the current eraser width on every call.
            eraserLayoutParams.height = eraserLayoutParams.width = (int) dragThreshold;
            // Mode 0 is Context.MODE_PRIVATE.
            SharedPreferences sprf = getContext().getSharedPreferences("AppSettings", 0);
            eraserOffsetTop = sprf.getInt("eraser_offset_top", 0);
            eraserOffsetRight = sprf.getInt("eraser_offset_right", 0);
            // On phones the status bar height is added back, cancelling the half subtracted below;
            // tablets keep the subtraction.
            int appBarHeight = !isTablet() ? getStatusBarHeight() : 0;
            // Position is an offset from the view's centre plus the configured right offset: in a
            // 1080 wide view a touch at x 540 with no offset gives 0.
            eraserLayoutParams.x = (int) (screenX - getWidth() / 2 + eraserOffsetRight );
            // For a 2400 high phone view with an 80 pixel status bar, a touch at y 1200 gives 1200
            // - 1200 - 40 + 40 = 0; on a tablet the same touch gives -40.
            eraserLayoutParams.y = (int) (screenY - getHeight() / 2 - getStatusBarHeight() / 2
                    + appBarHeight / 2 - eraserOffsetTop);

            Log.d("EraserBall", "橡皮擦大小: " + dragThreshold + "px");
            Log.d("EraserBall", "悬浮球Window坐标: x=" + eraserLayoutParams.x + ", y=" + eraserLayoutParams.y);

            // 检查view是否已经被添加
            if (floatingView.getParent() == null) {
                // The first call adds the window; later calls only update its layout.
                windowManager.addView(floatingView, eraserLayoutParams);
                Log.d("EraserBall", "悬浮球已添加到 WindowManager");
            } else {
                windowManager.updateViewLayout(floatingView, eraserLayoutParams);
                Log.d("EraserBall", "悬浮球布局已更新");
            }
        } catch (Exception e) {
            Log.e("EraserBall", "显示橡皮擦悬浮球失败", e);
        }
    }

    /**
     * Starts a new live path at the press point and chooses the stroke style from the static
     * settings for currentDrawingMode. Geometry and lasso fall to the default style. The press
     * point is also stored for buildShapePath and as the last accepted point.
     */
    public final void startStroke(float x, float y) {
        currentPath2 = new Path();
        currentPath2.moveTo(x, y);

        switch (currentDrawingMode) {
            case MODE_ERASING:
                // The eraser draws with CLEAR, and the stored paint keeps that mode, so
                // redrawAllPaths replays the erase in order and it clears only normal strokes
                // drawn before it.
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
            // BUTT cap keeps highlighter ends flat at the stroke's endpoints.
            case MODE_HIGHLIGHTER:
                paintParams = new PaintParams(hlWidth, hlAlpha, hlColor);
                paintParams.cap = Paint.Cap.BUTT;
                break;
            default:
                // Defaults come from defaultWidth, defaultAlpha and defaultColor, which the
                // set*Width and paint setters update.
                paintParams = new PaintParams(defaultWidth * 1.0f, defaultAlpha, defaultColor);
                break;
        }
        brushSizeMin = x;
        brushScaleMin = y;
        lastX = x;
        lastY = y;

    }

    /**
     * Stops the laser fade and shows existing laser trails at full opacity again.
     * removeCallbacksAndMessages(null) clears everything on handler, including a pending
     * orientation resize.
     */
    public final void cancelPending() {
        animating = false;
        handler.removeCallbacksAndMessages(null);
        laserAlpha = 1.0f;
        // Forces the laser layer to be repainted at the restored opacity on the next frame.
        bitmapReady = true;
        invalidate();
    }

    // ==================== 撤销操作 ====================

    public final void undo() {
        // Reverses the newest entry in drawOperations. It only edits the lists and redraws;
        // whole-state snapshots in undoStack are left alone.
        if (drawOperations.isEmpty())
            return;
        // A live lasso selection is committed first, so its copies are written back before
        // positions are used.
        if (dirty || !selectedPaths.isEmpty() || !selectedPressurePaths.isEmpty()) {
            finishLassoSelection();
        }
        DrawOperation operation = drawOperations.remove(drawOperations.size() - 1);
        int index = operation.index;
        // The case labels are the ordinals of the operation type's constants; reordering those
        // constants changes which branch runs.
        switch (operation.type.ordinal()) {
            // NORMAL_PATH: removes the path and paint at the recorded position, only if the
            // position is still in range.
            case 0:
                // 撤销新增的普通路径
                if (index >= 0 && index < paths.size()) {
                    paths.remove(index);
                    if (index < paints.size()) {
                        paints.remove(index);
                    }
                    redrawAllPaths();
                }
                break;
            // PRESSURE_PATH: removes the pressure stroke at the recorded position.
            case 1:
                // 撤销新增的压感路径
                if (index >= 0 && index < pressurePaths.size()) {
                    pressurePaths.remove(index);
                    redrawAllPaths();
                }
                break;
            // CUBE_COMPLETE: the second, higher position is removed first so the first position
            // still points at the solid path; for a pair at 4 and 5, 5 goes then 4. The cube link
            // is dropped afterwards.
            case 2: {
                // 撤销成对添加的两条路径
                int secondIndex = operation.secondIndex;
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
                cubePaths.remove(Integer.valueOf(index));
                redrawAllPaths();
                break;
            }
            // LASSO_DELETE: copies of the deleted strokes are inserted back at their recorded
            // positions in recorded order; a position past the list's end is skipped.
            case 3: {
                // 恢复被删除的路径
                ArrayList removedPaths = operation.deletedPaths;
                if (removedPaths != null && operation.deletedPaints != null) {
                    for (int n = 0; n < removedPaths.size(); n++) {
                        Path path = (Path) removedPaths.get(n);
                        Paint paint = operation.deletedPaints.get(n);
                        int position = operation.deletedIndices.get(n);
                        // A position equal to the size is allowed, which appends at the end.
                        if (position <= paths.size()) {
                            paths.add(position, new Path(path));
                            if (position <= paints.size()) {
                                paints.add(position, new Paint(paint));
                            }
                        }
                    }
                }
                // Pressure copies are rebuilt point by point, so the restored strokes share
                // nothing with the saved ones.
                ArrayList removedPressurePaths = operation.deletedPressurePaths;
                if (removedPressurePaths != null) {
                    for (int n = 0; n < removedPressurePaths.size(); n++) {
                        PressurePath saved = (PressurePath) removedPressurePaths.get(n);
                        int position = operation.deletedPressureIndices.get(n);
                        if (position <= pressurePaths.size()) {
                            PressurePath restored = new PressurePath(saved.startX, saved.alpha, saved.color);
                            for (PressurePoint point : saved.points) {
                                restored.points.add(new PressurePoint(point.x, point.y, point.pressure));
                            }
                            pressurePaths.add(position, restored);
                        }
                    }
                }
                redrawAllPaths();
                break;
            }
            // LASSO_MOVE: overwrites the stored paths and paints in place with their pre-move
            // copies; Path.set and Paint.set copy contents, so the saved copies stay separate.
            case 4: {
                // 恢复移动前的路径
                ArrayList movedPaths = operation.movedPaths;
                if (movedPaths != null && operation.movedPaints != null) {
                    for (int n = 0; n < movedPaths.size(); n++) {
                        Path path = (Path) movedPaths.get(n);
                        Paint paint = operation.movedPaints.get(n);
                        int position = operation.movedPathIndices.get(n);
                        if (position >= 0 && position < paths.size()) {
                            paths.get(position).set(path);
                            if (position < paints.size()) {
                                paints.get(position).set(paint);
                            }
                        }
                    }
                }
                ArrayList movedPressurePaths = operation.movedPressurePaths;
                if (movedPressurePaths != null) {
                    for (int n = 0; n < movedPressurePaths.size(); n++) {
                        PressurePath saved = (PressurePath) movedPressurePaths.get(n);
                        int position = operation.movedPressureIndices.get(n);
                        if (position >= 0 && position < pressurePaths.size()) {
                            PressurePath target = pressurePaths.get(position);
                            target.points.clear();
                            for (PressurePoint point : saved.points) {
                                target.points.add(new PressurePoint(point.x, point.y, point.pressure));
                            }
                            target.startX = saved.startX;
                            target.color = saved.color;
                            target.alpha = saved.alpha;
                        }
                    }
                }
                redrawAllPaths();
                break;
            }
            // LASSO_COLOR_CHANGE: only each stroke's color is reset; width and other paint
            // settings stay as they are.
            case 5: {
                // 恢复修改前的颜色
                ArrayList oldPathColors = operation.recoloredOldPaints;
                if (oldPathColors != null) {
                    ArrayList recoloredPathIndices = operation.recoloredIndices;
                    if (recoloredPathIndices != null) {
                        for (int n = 0; n < oldPathColors.size(); n++) {
                            int color = ((Paint) oldPathColors.get(n)).getColor();
                            int position = (Integer) recoloredPathIndices.get(n);
                            // Only the color is restored. The recorded old paints and indices are
                            // read in parallel.
                            if (position >= 0 && position < paints.size()) {
                                paints.get(position).setColor(color);
                            }
                        }
                    }
                }
                // Recolors recorded by handleLassoTouch leave this list null, so for them only
                // normal strokes are restored.
                ArrayList oldPressureColors = operation.oldPressureColors;
                if (oldPressureColors != null) {
                    ArrayList recoloredPressureIndices = operation.recoloredPressureIndices;
                    if (recoloredPressureIndices != null) {
                        for (int n = 0; n < oldPressureColors.size(); n++) {
                            int color = (Integer) oldPressureColors.get(n);
                            int position = (Integer) recoloredPressureIndices.get(n);
                            if (position >= 0 && position < pressurePaths.size()) {
                                pressurePaths.get(position).color = color;
                            }
                        }
                    }
                }
                redrawAllPaths();
                break;
            }
            // LASSO_SCALE: same in-place restore as a move, from the copies taken before scaling.
            case 7: {
                // 恢复缩放前的路径
                ArrayList resizedPaths = operation.scaledPaths;
                if (resizedPaths != null) {
                    ArrayList resizedPaints = operation.scaledPaints;
                    if (resizedPaints != null) {
                        for (int n = 0; n < resizedPaths.size(); n++) {
                            Path path = (Path) resizedPaths.get(n);
                            Paint paint = (Paint) resizedPaints.get(n);
                            int position = operation.scaledIndices.get(n);
                            if (position >= 0 && position < paths.size()) {
                                paths.get(position).set(path);
                                if (position < paints.size()) {
                                    paints.get(position).set(paint);
                                }
                            }
                        }
                    }
                }
                ArrayList resizedPressurePaths = operation.scaledPressurePaths;
                if (resizedPressurePaths != null) {
                    for (int n = 0; n < resizedPressurePaths.size(); n++) {
                        PressurePath saved = (PressurePath) resizedPressurePaths.get(n);
                        int position = operation.scaledPressureIndices.get(n);
                        if (position >= 0 && position < pressurePaths.size()) {
                            PressurePath target = pressurePaths.get(position);
                            target.points.clear();
                            for (PressurePoint point : saved.points) {
                                target.points.add(new PressurePoint(point.x, point.y, point.pressure));
                            }
                            target.startX = saved.startX;
                            target.color = saved.color;
                            target.alpha = saved.alpha;
                        }
                    }
                }
                redrawAllPaths();
                break;
            }
            // LASSO_ROTATE: same in-place restore, from the copies taken before rotation.
            case 6: {
                // 恢复旋转前的路径
                ArrayList rotatedPaths = operation.rotatedPaths;
                if (rotatedPaths != null) {
                    ArrayList rotatedPaints = operation.rotatedPaints;
                    if (rotatedPaints != null) {
                        for (int n = 0; n < rotatedPaths.size(); n++) {
                            Path path = (Path) rotatedPaths.get(n);
                            Paint paint = (Paint) rotatedPaints.get(n);
                            int position = operation.rotatedIndices.get(n);
                            if (position >= 0 && position < paths.size()) {
                                paths.get(position).set(path);
                                if (position < paints.size()) {
                                    paints.get(position).set(paint);
                                }
                            }
                        }
                    }
                }
                ArrayList rotatedPressurePaths = operation.rotatedPressurePaths;
                if (rotatedPressurePaths != null) {
                    for (int n = 0; n < rotatedPressurePaths.size(); n++) {
                        PressurePath saved = (PressurePath) rotatedPressurePaths.get(n);
                        int position = operation.rotatedPressureIndices.get(n);
                        if (position >= 0 && position < pressurePaths.size()) {
                            PressurePath target = pressurePaths.get(position);
                            target.points.clear();
                            for (PressurePoint point : saved.points) {
                                target.points.add(new PressurePoint(point.x, point.y, point.pressure));
                            }
                            target.startX = saved.startX;
                            target.color = saved.color;
                            target.alpha = saved.alpha;
                        }
                    }
                }
                redrawAllPaths();
                break;
            }
            // BLINK_MARK and any other type do nothing here.
            default:
                break;
        }
    }

    // 双击检测相关变量
    public float lastTapX;
    public float lastTapY;
    public float dragStartY;

    // 形状的起点
    public float pointerRadius;
    /**
     * Shape origin y; pointerRadius holds the origin x. Both are set on ACTION_DOWN and read by
     * buildShapePath.
     */
    public float pressStartY;

    // 套索功能相关变量
    public boolean isLassoSelecting;

    public boolean isDrawingCube;
    /**
     * Geometry press x; dragStartX holds the press y.
     */
    public float brushRadius;

    // 为true时不主动重绘
    public boolean suppressInvalidate;
    public boolean eraserEnabled;
    /**
     * Rotation pivot y; brushSize holds the pivot x.
     */
    public float brushScale;

    // 是否正在创建快照
    public boolean dirty2;
    /**
     * Created at field initialization, so it posts to the constructing thread; saveSnapshot posts
     * its redraw and its save on it in that order.
     */
    public final Handler delayHandler = new Handler();
    public long animStartTime;

    /**
     * undo switches on ordinal(), so the position of each constant decides which branch handles
     * it.
     */
    public enum DrawOperationType {
        /**
         * One stroke added to paths and paints; index is its position.
         */
        NORMAL_PATH,
        /**
         * One stroke added to pressurePaths; index is its position.
         */
        PRESSURE_PATH,
        /**
         * A cube pair; index is the solid path and secondIndex the dashed one.
         */
        CUBE_COMPLETE,

        // 套索操作类型
        LASSO_DELETE,
        /**
         * Holds copies of the selected strokes from before they moved.
         */
        LASSO_MOVE,
        /**
         * Holds the selected strokes' old paints; undo reads only their colors.
         */
        LASSO_COLOR_CHANGE,
        LASSO_ROTATE,
        LASSO_SCALE,
        // 闪烁标记（套索选中内容的标记副本）
        BLINK_MARK
    }

    /**
     * 清除记录信息类
     */
    public static class ClearRecordInfo {
        /**
         * Flat description of one clear record, built by getClearRecordsInfo from a DrawingState
         * and its position.
         */
        public Bitmap bitmap;
        public int cubePathCount;
        public int drawHistoryCount;
        public int index;
        public int laserPathCount;
        public int paintCount;
        public int pathCount;
        public int pressurePathCount;
        public long timestamp;
        public String viewId;
        public String viewName;
    }

    /**
     * 更新橡皮擦悬浮窗的位置
     */
    public final void updateEraserPosition(float x, float y) {
        // Follows the finger with the eraser ball; it does nothing unless the ball is attached and
        // the mode is eraser.
        if (floatingView == null || floatingView.getParent() == null) {
            return;
        }

        // 只在橡皮模式下更新位置
        if (currentDrawingMode == 0) {
            // 更新宽高参数
            if (eraserLayoutParams.width != (int) eraserSize) {
                // Resizes only when the eraser width changed since the window was last laid out.
                dragThreshold = eraserSize;
                eraserLayoutParams.width = (int) eraserSize;
                eraserLayoutParams.height = (int) eraserSize;
            }

            // 获取偏移配置
            SharedPreferences prefs = getContext().getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
            // Reloaded on every move, since the fountain branch writes other offsets into the same
            // fields.
            eraserOffsetTop = prefs.getInt("eraser_offset_top", 0);
            eraserOffsetRight = prefs.getInt("eraser_offset_right", 0);

            int statusBarOffset = isTablet() ? 0 : getStatusBarHeight();

            // 计算悬浮窗位置
            eraserLayoutParams.x = (int) (x - getWidth() / 2 + eraserOffsetRight);
            // Same formula as showEraserBall: an offset from the view's centre, corrected by half
            // the status bar on tablets.
            eraserLayoutParams.y = (int) (y - (getHeight() ) / 2 - getStatusBarHeight() / 2 + statusBarOffset / 2 - eraserOffsetTop);
            Log.d("EraserBall", "悬浮球Window坐标: x=" + eraserLayoutParams.x + ", y=" + eraserLayoutParams.y);
            // updateViewLayout is used because the window was already added by showEraserBall.
            windowManager.updateViewLayout(floatingView, eraserLayoutParams);
        }
    }

    /**
     * 更新剪贴区域
     */
    public final void updateClipRegion() {
        // 计算路径边界
        RectF bounds = new RectF();
        // The clip rectangle comes from bounds truncated to int, so a lasso with bounds 10.7 to
        // 99.6 gets a region from 10 to 99 and the sliver past 99 is left out.
        lassoPath.computeBounds(bounds, true);

        // 设置剪贴区域
        clipRegion.setPath(lassoPath, new Region(
                (int) bounds.left,
                (int) bounds.top,
                (int) bounds.right,
                (int) bounds.bottom));
    }

    /**
     * Cancels a pending double-tap close once the finger moves more than 20 pixels on either axis
     * from the press.
     */
    public final void cancelLongPressIfMoved(float x, float y) {
        if (doubleTapPending) {
            float dx = Math.abs(x - downX2);
            float dy = Math.abs(y - downY2);

            if (dx > 20 || dy > 20) {
                doubleTapPending = false;
                removeCallbacks(closeRunnable);
            }
        }
    }

    /**
     * 添加有效点到当前路径
     *
     * @param x 点的X坐标
     * @param y 点的Y坐标
     * @return 是否成功添加了点
     */
    public final boolean addPointIfMoved(float x, float y) {
        // 计算与最后一个点的距离，只有当距离大于阈值时才添加点
        float dx = Math.abs(x - lastX);
        // Accepts the point only if it moved at least one pixel on either axis, which keeps
        // duplicate samples out of currentPoints and the smoothing.
        float dy = Math.abs(y - lastY);
        final float touchTolerance = 1f;

        if (dx >= touchTolerance || dy >= touchTolerance) {
            // The live preview gets a straight segment; smoothing happens only on commit.
            currentPath2.lineTo(x, y);
            currentPoints.add(new PointF(x, y));

            // 限流重绘，避免频繁重绘导致卡顿
            invalidateThrottled();

            lastX = x;
            lastY = y;
            return true;
        }
        return false;
    }

    /**
     * Rebuilds the whole shape from the origin to (x, y) on each call, so each move replaces the
     * previous preview.
     */
    public final void buildShapePath(float x, float y) {
        currentPath2.reset();
        currentPath2.moveTo(brushSizeMin, brushScaleMin);
        switch (shapeMode) {
            // Corners are sorted with min and max, so dragging in any direction gives the same
            // rectangle.
            case 4: // 矩形
                float minX = Math.min(pointerRadius, x);
                float minY = Math.min(pressStartY, y);
                float maxX = Math.max(pointerRadius, x);
                float maxY = Math.max(pressStartY, y);
                currentPath2.addRect(minX, minY, maxX, maxY, Path.Direction.CW);
                break;
            case 5: // 圆形
                // 半径 = 两点距离
                double dx = Math.pow(x - pointerRadius, 2);
                double dy = Math.pow(y - pressStartY, 2);
                // The radius is the drag distance from the press point, which is the centre: a
                // press at (100,100) dragged to (130,140) gives radius 50.
                float radius = (float) Math.sqrt((dy + dx));
                currentPath2.addCircle(pointerRadius, pressStartY, radius, Path.Direction.CW);
                break;
            case 6: // 椭圆
                RectF oval = new RectF(pointerRadius, pressStartY, x, y);
                currentPath2.addOval(oval, Path.Direction.CW);
                break;
            // Apex x is midway between origin and finger; apex y mirrors the drag above the
            // origin. Pressing at y 100 and releasing at y 160 puts the apex at 40 and the base at
            // 160.
            case 7: // 三角形
                // 顶点（上方）、左下角、右下角
                float midX = (pointerRadius + x) / 2f;
                float apexY = pressStartY - (y - pressStartY); // 在上方形成尖角
                currentPath2.moveTo(midX, apexY);
                currentPath2.lineTo(pointerRadius, y);
                currentPath2.lineTo(x, y);
                currentPath2.close();
                break;
            default:
                break;
        }
    }

    /**
     * Places the two expanded lasso buttons relative to blurBounds: color to its left at the same
     * top, copy directly below it, each 28 dp with a 6 dp gap. At density 2.75 that is 77 pixels
     * with a 16.5 pixel gap.
     */
    public final void layoutButtons() {
        boolean b = selectionBounds.isEmpty();
        // These locals shadow the fields of the same names: here colorRect is colorBounds and
        // clipRect is clipBounds, not the rotate button rectangle.
        RectF colorRect = colorBounds;
        RectF clipRect = clipBounds;

        if (b) {
            colorRect.setEmpty();
            clipRect.setEmpty();
            return;
        }

        float density = getResources().getDisplayMetrics().density;
        float btnSize = 28 * density;
        float gap = 6 * density;

        float leftX = blurBounds.left - btnSize - gap;
        float colorTop = blurBounds.top;
        colorRect.set(leftX, colorTop, leftX + btnSize, colorTop + btnSize);

        float clipTop = blurBounds.bottom + gap;
        clipRect.set(blurBounds.left, clipTop, blurBounds.left + btnSize, clipTop + btnSize);
    }

    /**
     * Recomputes the selection box from the selected path copies and places every button around
     * it. Only selectedPaths count toward the box. For bounds (100,100,300,200) at density 2:
     * delete (32,32,88,88), resize (312,212,368,268), more (32,212,88,268), rotate
     * (312,32,368,88).
     */
    public final void updateSelectionBounds() {
        if (selectedPaths.isEmpty() && selectedPressurePaths.isEmpty()) {
            selectionBounds.setEmpty();
            return;
        }

        RectF totalBounds = new RectF();
        boolean first = true;

        // 遍历选中的路径，计算整体边界框
        for (Path path : selectedPaths) {
            // computeBounds with exact true includes curve extremes rather than only control
            // points.
            RectF bounds = new RectF();
            path.computeBounds(bounds, true);

            if (first) {
                totalBounds.set(bounds);
                first = false;
            } else {
                totalBounds.union(bounds);
            }
        }

        // 外扩 10px，留出点击范围
        totalBounds.inset(-10, -10);
        // The 10 pixel margin keeps the box clear of the strokes' own edges.
        selectionBounds.set(totalBounds);

        if (selectionBounds.isEmpty()) {
            circleBounds.setEmpty();
        } else {
            // 按钮半径 = 14dp
            float density = getResources().getDisplayMetrics().density;
            // 28 dp buttons with a 6 dp gap, all placed outside the box corners.
            float circleSize = 28 * density;
            float padding = 6 * density;
            // 浮球位置：左上角外侧
            float circleLeft = selectionBounds.left - circleSize - padding;
            float circleTop = selectionBounds.top - circleSize - padding;
            circleBounds.set(circleLeft, circleTop, circleLeft + circleSize, circleTop + circleSize);
        }

        if (selectionBounds.isEmpty()) {
            copyButtonRect.setEmpty();
        } else {
            // The resize button's right-bottom corner is offset by button size plus gap from the
            // box's right-bottom corner.
            float density = getResources().getDisplayMetrics().density;
            float circleSize = 28 * density;
            float padding = 6 * density;
            // 复制按钮：右下角外侧
            float copyLeft = selectionBounds.right + circleSize + padding;
            float copyTop = selectionBounds.bottom + circleSize + padding;
            copyButtonRect.set(copyLeft - circleSize, copyTop - circleSize, copyLeft, copyTop);
        }

        if (selectionBounds.isEmpty()) {
            colorButtonBounds.setEmpty();
        } else {
            // This rectangle starts 6 dp inside the left edge and sits below the box.
            float density = getResources().getDisplayMetrics().density;
            float circleSize = 28 * density;
            float padding = 6 * density;
            // 修改按钮：左下角外侧
            float colorLeft = selectionBounds.left + padding;
            float colorTop = selectionBounds.bottom + circleSize + padding;
            colorButtonBounds.set(colorLeft, colorTop - circleSize, colorLeft + circleSize, colorTop);
        }
        if (selectionBounds.isEmpty()) {
            blurBounds.setEmpty();
        } else {
            // The more button sits below the box's left corner, to the left of the box.
            float density = getResources().getDisplayMetrics().density;
            float circleSize = 28 * density;
            float padding = 6 * density;
            // 模糊按钮：左下角外侧
            float blurLeft = selectionBounds.left - circleSize - padding;
            float blurTop = selectionBounds.bottom + circleSize + padding;
            blurBounds.set(blurLeft, blurTop - circleSize, blurLeft + circleSize, blurTop);
        }

        if (selectionBounds.isEmpty()) {
            clipRect.setEmpty();
        } else {
            // The rotate button sits above the box's right corner.
            float density = getResources().getDisplayMetrics().density;
            float circleSize = 28 * density;
            float padding = 6 * density;
            // 剪贴板按钮：右上角外侧
            float clipX = selectionBounds.right + circleSize + padding;
            float clipY = selectionBounds.top - circleSize - padding;
            clipRect.set(clipX - circleSize, clipY, clipX, clipY + circleSize);
        }
        // While the menu is expanded, its two buttons are re-laid out around the new blurBounds.
        if (erasing) {
            layoutButtons();
        }
    }

    /**
     * 结束框选：提交移动结果并清空选区
     */
    public final void finishLassoSelection() {
        // Commits the selection copies only when stored lists are non-empty, then clears
        // selection, lasso outline and region.
        if ((!selectedPaths.isEmpty() || !selectedPressurePaths.isEmpty()) && !paths.isEmpty() && !paints.isEmpty()) {
            applyLassoMove();
        }
        clearSelectedItems();
        lassoPath.reset();
        clipRegion.setEmpty();
        isLassoSelecting = false;
        isLassoDragging = false;
        selectionBounds.setEmpty();
        circleBounds.setEmpty();
        copyButtonRect.setEmpty();
        colorButtonBounds.setEmpty();
        // suppressInvalidate lets callers batch this with other changes and redraw once
        // themselves.
        if (!suppressInvalidate) {
            invalidate();
        }
    }

    // ===================== 绘图状态保存和恢复 =====================

    public final void applyLassoMove() {
        // 只要有一条路径真的移动了，就在修改前记录一次原始状态
        for (int i = 0; i < selectedIndices.size(); i++) {
            // Compares stored and selected bounds to see whether anything moved; only the first
            // changed path matters, after which one record is added.
            Path targetPath = paths.get(selectedIndices.get(i));
            Path sourcePath = selectedPaths.get(i);

            // 检查路径是否真的移动了
            RectF originalBounds = new RectF();
            RectF newBounds = new RectF();
            targetPath.computeBounds(originalBounds, true);
            sourcePath.computeBounds(newBounds, true);

            // Equal bounds count as unmoved, so a drag back to the start point records nothing.
            if (originalBounds.equals(newBounds)) {
                continue;
            }

            ArrayList originalPaths = new ArrayList();
            ArrayList pathPaintsCopy = new ArrayList();
            ArrayList pressurePathCopies = new ArrayList();
            ArrayList pathIndices = new ArrayList();
            ArrayList pathHistory = new ArrayList();
            for (Integer indexValue : selectedIndices) {
                // Copies are taken from the stored paths, which still hold the pre-move geometry
                // because the edits so far went into the selection copies.
                int index = indexValue;
                if (index >= 0 && index < paths.size()) {
                    Path originalPath = paths.get(index);
                    originalPaths.add(new Path(originalPath));
                    pathIndices.add(indexValue);

                    if (index < paints.size()) {
                        Paint originalPaint = paints.get(index);
                        pathPaintsCopy.add(new Paint(originalPaint));
                    }
                }
            }

            DrawOperation operation = new DrawOperation();
            operation.cubeIndex = -1;
            operation.path = null;
            operation.paint = null;
            operation.cubePath = null;
            operation.pressurePath = null;
            operation.pressurePoints = null;
            operation.originalPaths = null;
            operation.originalPaints = null;
            operation.originalPressurePaths = null;
            operation.originalIndices = null;
            operation.oldColors = null;
            operation.newColors = null;
            operation.rotationAngle = null;
            operation.rotationPivot = null;
            operation.scaleFactor = null;
            operation.scalePivot = null;
            operation.laserPath = null;
            operation.interpolator = null;
            operation.spreadsheetView = null;
            operation.viewId = null;
            // Only type, the moved lists and the indices matter to undo; the other fields stay
            // null.
            operation.type = DrawOperationType.LASSO_MOVE;
            operation.movedPaths = originalPaths;
            operation.movedPaints = pathPaintsCopy;
            // This list is always empty, and movedPressurePaths stays null, so undo restores
            // normal strokes only.
            operation.pressurePaths = pressurePathCopies;
            operation.movedPathIndices = pathIndices;
            operation.drawHistory = pathHistory;
            System.currentTimeMillis();
            drawOperations.add(operation);
            // One LASSO_MOVE record per commit, however many paths moved.
            break;
        }

        // 将移动后的路径和画笔写回
        for (int i = 0; i < selectedIndices.size(); i++) {
            // Every selected stroke is written back, moved or not.
            int index = selectedIndices.get(i);
            Path targetPath = paths.get(index);
            Path sourcePath = selectedPaths.get(i);
            Paint targetPaint = paints.get(index);
            Paint sourcePaint = selectedPaints.get(i);
            // Path.set copies geometry, so the stored path and the selection copy stay separate
            // objects.
            targetPath.set(sourcePath);
            targetPaint.setStrokeWidth(sourcePaint.getStrokeWidth());
            targetPaint.setColor(sourcePaint.getColor());
        }
        // Redraws so the stored strokes, now updated, replace the copies' old pixels.
        redrawAllPaths();
    }

    /**
     * Files a snapshot of the current view through storageManager and, on success, in
     * clearRecordsByView. The save runs later on delayHandler, and dirty2 blocks a second call
     * until it has finished.
     */
    public final void saveSnapshot() {
        // 检查是否正在创建快照，避免重复点击
        if (dirty2) {
            // A save is already queued; this call is ignored.
            return;
        }

        // 检查当前绘图数据是否为空，如果为空则不创建记录
        if (paths.isEmpty() && pressurePaths.isEmpty() && drawOperations.isEmpty() && cubePaths.isEmpty() && lassoPaths.isEmpty()) {
            // With every list empty, a missing or recycled cache means there is nothing to save.
            if (cacheBitmap == null || cacheBitmap.isRecycled()) {
                return;
            }
        }

        // The flag is set until the posted save below has run, so a second call before then
        // returns at the check above instead of saving twice.
        dirty2 = true;
        // 重置缩放比例
        densityScale = 1.0f;
        // 记录动画开始时间
        animStartTime = System.currentTimeMillis();

        // 在主线程开始动画重绘
        delayHandler.post(new Runnable() {
            @Override
            public void run() {
                // While dirty2 is set, onDraw draws the whole scene inside a layer at sceneAlpha.
                invalidate();
            }
        });

        // A pixel copy, so later drawing, undo or a resize does not change the record.
        Bitmap snapshot = cacheBitmap != null && !cacheBitmap.isRecycled() ? cacheBitmap.copy(Bitmap.Config.ARGB_8888, false) : null;
        // 在主线程保存快照，与绘制共用路径列表和记录表
        delayHandler.post(() -> {
            try {
                ensureStorageManager();

                // The live lists are passed, not copies; the bitmap is the pixel copy taken above.
                // A negative result means the save failed and nothing is added in memory.
                int snapshotIndex = storageManager.saveRecord(
                        viewId,
                        paths,
                        paints,
                        pressurePaths,
                        drawOperations,
                        cubePaths,
                        lassoPaths,
                        snapshot
                );

                if (snapshotIndex >= 0) {
                    // 快照保存成功，添加清除记录信息
                    List recordsList = (List) clearRecordsByView.get(viewId);
                    // Records from saveSnapshot are not trimmed to 20 as saveClearRecord does.
                    if (recordsList == null) {
                        recordsList = new ArrayList();
                        clearRecordsByView.put(viewId, recordsList);
                    }
                    // Argument order matters: paints land in normalPathsCopy and pressurePaths in
                    // normalPaintsCopy. getClearRecordsInfo reads its counts in that same order.
                    // The lists are copied shallowly; the bitmap is the pixel copy taken above.
                    recordsList.add(new DrawingState(snapshot, paths, paints, pressurePaths, drawOperations, cubePaths, lassoPaths));
                }
            } catch (Exception e) {
                Log.e("ClearRecord", "保存快照失败", e);
            }
            // Cleared even after a failure, so a later call can save again.
            dirty2 = false;
            invalidate();
        });
    }

    /**
     * 获取本地存储清除记录的数量
     */
    public int getLocalStorageRecordsCount() {
        // Counts the storage manager's records directly from its list; any failure gives 0.
        try {
            int count = 0;
            ensureStorageManager();
            ClearRecordStorageManager storageManager = this.storageManager;
            try {
                count = storageManager.clearRecords.size();
            } catch (Exception e) {
                Log.e("ClearRecordStorage", "获取内存记录数量失败", e);
            }
            return count;
        } catch (Exception e) {
            Log.e("ClearRecord", "获取内存存储记录数量失败", e);
            return 0;
        }
    }

    /**
     * 获取本地存储空间使用情况（字节）
     */
    public long getLocalStorageSize() {
        try {
            ensureStorageManager();
            // Any failure gives 0 bytes.
            return storageManager.getMemoryUsage();
        } catch (Exception e) {
            Log.e("ClearRecord", "获取内存存储空间使用情况失败", e);
            return 0;
        }
    }

    /**
     * Lists every live record across all view ids, newest first by a computed timestamp.
     */
    public List<ClearRecordInfo> getClearRecordsInfo() {
        List<ClearRecordInfo> recordsInfoList = new ArrayList<>();

        // 遍历所有视图的所有快照
        for (Map.Entry entry : clearRecordsByView.entrySet()) {
            String viewId = (String) entry.getKey();
            List recordsList = (List) entry.getValue();

            // 为每个快照创建一个ClearRecordInfo对象
            for (int i = 0; i < recordsList.size(); i++) {
                // Records whose bitmap is null or recycled are left out, so info.index can skip
                // numbers.
                DrawingState state = (DrawingState) recordsList.get(i);
                if (state != null && state.bitmap != null && !state.bitmap.isRecycled()) {
                    ClearRecordInfo info = new ClearRecordInfo();
                    info.viewId = viewId;
                    info.index = i;
                    // Timestamps are computed from position: in a view with 3 records, index 0
                    // gets now minus 3 minutes and index 2 now minus 1 minute, so within a view
                    // the highest index sorts first.
                    info.timestamp = System.currentTimeMillis() - (recordsList.size() - i) * 60000; // 模拟不同的时间戳
                    info.viewName = "画布视图 " + viewId;
                    info.bitmap = state.bitmap;

                    // 从DrawingState中获取各个属性
                    info.pathCount = state.paths != null ? state.paths.size() : 0;
                    // paintCount reads normalPathsCopy and pressurePathCount reads
                    // normalPaintsCopy, matching the order in which the states were built.
                    info.paintCount = state.normalPathsCopy != null ? state.normalPathsCopy.size() : 0;
                    info.pressurePathCount = state.normalPaintsCopy != null ? state.normalPaintsCopy.size() : 0;
                    info.drawHistoryCount = state.drawHistory != null ? state.drawHistory.size() : 0;
                    info.cubePathCount = state.cubePaths != null ? state.cubePaths.size() : 0;
                    info.laserPathCount = state.laserPaths != null ? state.laserPaths.size() : 0;

                    recordsInfoList.add(info);
                }
            }
        }

        // 按时间戳排序，最新的记录排在前面
        recordsInfoList.sort((first, second) -> Long.compare(second.timestamp, first.timestamp));

        // Across views, records interleave by their distance from the end of each list.
        return recordsInfoList;
    }

    /**
     * 获取当前选择的形状类型
     */
    public int getCurrentShapeMode() {
        return shapeMode;
    }

    /**
     * 获取当前选择的激光模式
     */
    public int getCurrentLaserMode() {
        return laserMode;
    }

    /**
     * 获取当前选择的线条样式
     */
    public int getCurrentLineMode() {
        return lineMode;
    }

    public int getCurrentGeoMode() {
        return geoMode;
    }

    /**
     * 获取内存中的总清除次数
     */
    public int getTotalClearRecordsCount() {
        // Sums only the in-memory lists, not storage.
        int count = 0;

        // 内存记录数量
        for (List recordsList : clearRecordsByView.values()) {
            count += recordsList.size();
        }

        return count;
    }

    /**
     * 获取当前绘图视图的唯一标识符
     * @return 视图唯一标识符
     */
    public String getViewId() {
        return viewId;
    }

    /**
     * 输出视图位置和尺寸的调试信息
     */
    public final void logViewInfo() {
        // Logs screen position, view size and display size.
        int[] location = new int[2];
        getLocationOnScreen(location);
        Log.d("ViewDebug", "View屏幕位置: (" + location[0] + ", " + location[1] + ")");
        Log.d("ViewDebug", "View大小: " + getWidth() + "x" + getHeight());
        Log.d("ViewDebug",
                "屏幕大小: " + Resources.getSystem().getDisplayMetrics().widthPixels + "x"
                + Resources.getSystem().getDisplayMetrics().heightPixels);
    }

    /**
     * 将压感路径绘制到缓存Canvas
     */
    public final void drawPressurePath(PressurePath path) {
        // Rasterizes one pressure stroke into cacheCanvas as filled circles. Each sample draws a
        // circle of diameter base width times its pressure factor; gaps between samples are filled
        // with interpolated circles. Strokes with fewer than two points draw nothing.
        if (path.points.size() < 2)
            return;
        if (path.points.size() < 2)
            return;

        // 创建画笔用于绘制
        Paint paint = new Paint();
        // setAlpha after setColor replaces the color's own alpha with the stroke's alpha.
        paint.setColor(path.color);
        paint.setAlpha((int) (path.alpha * 255));
        paint.setAntiAlias(true);
        // FILL with overlapping circles: with alpha below 1 the overlaps blend twice and show
        // darker.
        paint.setStyle(Paint.Style.FILL);

        // 计算基础宽度（使用startX作为基础宽度）
        float baseWidth = path.startX;

        if (path.points.size() < 1)
            return;

        if (path.points.size() == 1) {
            // 只有一个点，绘制圆点
            PressurePoint point = path.points.get(0);
            // 每个点都根据压力动态调整宽度
            float width = baseWidth * point.pressure;
            width = width / 2f;
            cacheCanvas.drawCircle(point.x, point.y, width, paint);
            return;
        }

        // 绘制连续的压感笔迹
        for (int i = 0; i < path.points.size(); i++) {
            // Each sample is drawn before any gap filling, so a stroke of two distant points still
            // shows its end dots.
            PressurePoint currentPoint = path.points.get(i);

            // 每个点都根据压力动态调整宽度
            float currentWidth = baseWidth * currentPoint.pressure;
            currentWidth = currentWidth / 2f;

            // 绘制当前点的圆点（这是笔迹的核心）
            cacheCanvas.drawCircle(currentPoint.x, currentPoint.y, currentWidth, paint);

            if (i < path.points.size() - 1) {
                PressurePoint nextPoint = path.points.get(i + 1);

                float dx = nextPoint.x - currentPoint.x;
                float dy = nextPoint.y - currentPoint.y;
                // Straight distance to the next sample decides how many circles fill the gap.
                float distance = (float) Math.sqrt(dy * dy + dx * dx);
                // 两点距离达到此阈值时才插值补点
                float minDistance = (currentPoint.pressure + nextPoint.pressure) * baseWidth / 4f * 0.3f;

                // Gaps shorter than the spacing need no fill. Spacing is (p1 + p2) times base
                // width / 4 times 0.3: base 15 and pressures 1 give 2.25 pixels.
                if (!(distance < minDistance)) {
                    // For a 9 pixel gap at 2.25 spacing this is 4, so 3 circles are added between
                    // the two samples.
                    int numInterpolations = (int) Math.ceil(distance / minDistance);

                    // Positions and radii are interpolated linearly between the two samples, so
                    // the width changes smoothly across the gap.
                    for (int j = 1; j < numInterpolations; j++) {
                        float ratio = (float) j / numInterpolations;
                        float interpX = dx * ratio + currentPoint.x;
                        float interpY = dy * ratio + currentPoint.y;
                        // 使用线性插值，并根据压力动态调整宽度
                        float interpWidth = ((nextPoint.pressure - currentPoint.pressure) * ratio + currentPoint.pressure) * baseWidth / 2f;

                        // 绘制插值点，使用圆点而不是线段，保持无弧度
                        cacheCanvas.drawCircle(interpX, interpY, interpWidth, paint);
                    }
                }
            }
        }
    }

    /**
     * 处理双击事件，检测是否为双击
     *
     * @return true表示检测到双击，需要关闭工具栏；false表示普通的触摸事件
     */
    public final boolean handleDoubleTapClose(MotionEvent event, float touchX, float touchY) {
        // Decides whether this tap completes a double tap that should hide the service toolbar.
        // Stylus and eraser tools never count, and every path except a completed double tap stores
        // this tap as the previous one.
        long currentTime = System.currentTimeMillis();

        // 检查是否启用了双击关闭工具栏功能
        boolean enableDoubleClickClose = FloatingBallService.context.getSharedPreferences("AppSettings",
                Context.MODE_PRIVATE).getBoolean("switch_db_click_to_close", false);

        // With the option off, the tap is still recorded so turning it on works from the next tap.
        if (!enableDoubleClickClose) {
            // 功能未启用，更新触摸时间但不执行关闭操作
            lastTapTime = currentTime;
            lastTapX = touchX;
            lastTapY = touchY;
            return false;
        }

        // 检查事件类型，只处理触屏事件
        if (event != null) {
            // Tool type of the first pointer decides; finger taps only.
            int eventType = event.getToolType(0);
            // 只处理触屏事件，忽略笔事件
            if (eventType == MotionEvent.TOOL_TYPE_STYLUS || eventType == MotionEvent.TOOL_TYPE_ERASER) {
                lastTapTime = currentTime;
                lastTapX = touchX;
                lastTapY = touchY;
                return false;
            }
        }

        // 检查是否为双击（短时间内两次点击且位置接近）
        if (currentTime - lastTapTime < doubleTapTimeout
                && Math.abs(touchX - lastTapX) < 20
                && Math.abs(touchY - lastTapY) < 20) {

            // 检测到双击，准备关闭工具栏
            Log.d("PenToolbar", "检测到双击，关闭工具栏");

            // 取消可能的延迟任务
            removeCallbacks(closeRunnable);

            // 检查上下文是否为服务
            if (getContext() instanceof FloatingBallService) {
                // The toolbar is hidden through the service's main handler, and only while it is
                // showing.
                FloatingBallService service = (FloatingBallService) getContext();
                // 检查工具栏是否显示
                if (service.toolbarShowing) {
                    service.mainHandler.post(() -> {
                        service.removeToolbar();
                    });
                }
            }

            // 重置双击记录
            lastTapTime = 0;
            // lastTapTime is reset to 0 above so a third quick tap starts a new pair.
            return true;
        }

        // 记录本次触摸信息，为下次双击检测做准备
        lastTapTime = currentTime;
        // A first tap, or one too slow or too far away, becomes the new previous tap.
        lastTapX = touchX;
        lastTapY = touchY;

        return false;
    }

    public boolean isLoadingDrawingRecords;

    public float startX;
    /**
     * Layer opacity onDraw uses while dirty2 is set.
     */
    public float sceneAlpha;

    public float startY;
    /**
     * Same Drawable object as colorIcon2; onDraw draws it at clipBounds.
     */
    public final Drawable copyIcon;

    /**
     * Freehand stroke for ballpoint, highlighter and finger fountain pen. DOWN starts the path and
     * point list, MOVE adds points of at least one pixel, and UP either reports a double tap or
     * commits the smoothed stroke. Actions are compared unmasked.
     */
    public final boolean handleTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            // startStroke picks the style for the current mode before the first point is stored.
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                lastX = x;
                lastY = y;

                // 步骤1: 初始化绘制属性
                startStroke(x, y);

                // The press point is the first sample, so a drag of one sample already gives a
                // two-point stroke.
                currentPoints.clear();
                currentPoints.add(new PointF(x, y));
                return true;

            case MotionEvent.ACTION_MOVE:
                // addPointIfMoved already throttles a redraw; this second call is skipped when it
                // falls in the same millisecond.
                if (addPointIfMoved(x, y)) {
                    invalidateThrottled();
                }
                return true;

            // The extra pointer's values are read and ignored; two-finger handling happens in
            // onTouchEvent.
            case MotionEvent.ACTION_POINTER_DOWN:
                int p = event.getActionIndex();
                event.getX(p);
                event.getY(p);
                event.getPointerId(p);
                return true;

            // Under 8 pixels on both axes the release counts as a tap and is offered to double-tap
            // detection first.
            case MotionEvent.ACTION_UP:
                float dx = Math.abs(x - downX);
                float dy = Math.abs(y - downY);

                // 点击检测阈值
                boolean isClick = dx < 8.0f && dy < 8.0f;

                // A completed double tap discards the stroke.
                if (isClick && handleDoubleTapClose(event, x, y)) return true;

                // 步骤1: 完成绘制并添加到现有路径
                if (currentPoints.size() > 1) {
                    // The committed stroke is the smoothed curve, not the polyline shown while
                    // drawing.
                    Path path = createSmoothPath(currentPoints);
                    paths.add(path);
                    if (paintParams != null) {
                        Paint paint = paintParams.createPaint();
                        paints.add(paint);
                        // Drawn once into the cache now; later changes need redrawAllPaths.
                        cacheCanvas.drawPath(path, paint);
                        drawOperations.add(new DrawOperation(DrawOperationType.NORMAL_PATH, paths.size() - 1));
                    }
                }

                // 步骤2: 重置绘制状态
                currentPath2.reset();
                // Both the live path and its points are cleared so the preview disappears.
                currentPoints.clear();
                invalidateThrottled();
                return true;

        }

        return false;
    }

    @Override
    public final void onDetachedFromWindow() {
        // Unregisters the configuration receiver; callbacks still queued on handler are left to
        // run.
        super.onDetachedFromWindow();

        // 确定取消注册屏幕方向变化监听器
        if (configReceiver != null && getContext() != null) {
            // Unregistering can throw if it was never registered on this context; that is only
            // logged.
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
        // Composites in order: committed cache, geometry preview, live pressure stroke, selected
        // strokes with halo, laser trails, laser dot, live normal stroke, then the lasso outline
        // or selection box and buttons.
        super.onDraw(canvas);

        // 整体透明度图层
        if (dirty2) {
            // The layer is closed by the restore at the end of this method; both checks read
            // dirty2, so they pair up unless dirty2 changes during a draw.
            canvas.saveLayerAlpha(0, 0, getWidth(), getHeight(), (int) (sceneAlpha * 255), Canvas.ALL_SAVE_FLAG); // 创建 saveLayer 用于整场景 alpha
        }

        // 绘制缓存位图（历史内容）
        if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
            // The cache holds every committed stroke, including selected copies drawn by
            // redrawAllPaths.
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
            // The preview paint is rebuilt from the static geometry settings each frame, so style
            // changes show immediately.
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
                        // Hidden cube edges share the solid paint and add a 10 on, 5 off dash.
                        Paint dashPaint = new Paint(geoPaint);
                        dashPaint.setPathEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
                        canvas.drawPath(geoDashPath, dashPaint);
                    }
                }
            }
        }

        // 绘制未提交的压感路径
        if (currentPath != null && currentPath.points.size() > 1) {
            // Live pressure stroke, drawn with the same circle model as drawPressurePath but onto
            // the view canvas.
            PressurePath pressurePath2 = currentPath;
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
                    float pressureWidth = pressurePath2.startX * point.pressure;
                    float radius = pressureWidth / 2;
                    canvas.drawCircle(point.x, point.y, radius, paint);
                } else {
                    // 绘制连续的线段，each segment with its own pressure width
                    for (int index = 0; index < paths2.size(); index++) {
                        // Each sample becomes a filled circle of diameter base width times
                        // pressure.
                        PressurePoint currentPoint = paths2.get(index);

                        // 绘制当前点为圆点笔触
                        float currentWidth = pressurePath2.startX * currentPoint.pressure;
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
                            float minDistance = ((currentWidth + pressurePath2.startX * nextPoint.pressure) / 4) * 0.3f;
                            // Gap fill spacing is the sum of both diameters over 4 times 0.3,
                            // equal to the spacing in drawPressurePath.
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
                                float interpWidth = pressurePath2.startX * interpPressure;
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
            // Selected copies are drawn on top with a white halo 20 pixels wider than the stroke,
            // at alpha 150.
            Paint overlapPaint = this.overlayPaint;
            overlapPaint.setColor(Color.argb(150, 255, 255, 255));

            for (int i = 0; i < selectedPaths.size(); i++) {
                Path selectedPath = selectedPaths.get(i);
                Paint selectedPaint = selectedPaints.get(i);

                // The shared paint is rewritten per stroke, since selected strokes can differ in
                // width.
                overlapPaint.setStrokeWidth(selectedPaint.getStrokeWidth() + 20);
                overlapPaint.setStyle(Paint.Style.STROKE);
                canvas.drawPath(selectedPath, overlapPaint);
                canvas.drawPath(selectedPath, selectedPaint);
            }
        }

        // 激光路径
        if (!lassoPaths.isEmpty()) {
            // allowDoubleTap is final and true, so laser trails render through the offscreen
            // bitmap.
            if (allowDoubleTap) {

                // 使用离屏层绘制激光路径
                if (bitmapReady) {
                    // The layer is rebuilt only when bitmapReady is set; a null or recycled bitmap
                    // leaves the last result.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.eraseColor(0);
                        // One alpha for all trails, so they fade together.
                        int layerAlpha = (int) (255 * laserAlpha); // 全局层透明度
                        for (Path segment : lassoPaths) {
                            Paint core = createLaserPaint();
                            core.setAlpha(layerAlpha);

                            Paint glow = createLaserGlowPaint();
                            glow.setAlpha(layerAlpha);
                            Paint hot = createLaserCorePaint();
                            hot.setAlpha(layerAlpha);

                            // Three passes per trail: blurred halo, colored glow, then the white
                            // core on top.
                            bufferCanvas.drawPath(segment, core);
                            bufferCanvas.drawPath(segment, glow);
                            bufferCanvas.drawPath(segment, hot);
                        }
                        // Until something sets bitmapReady again, later frames reuse this layer.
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
        if (laserMode == 0 && currentDrawingMode == 3 && isErasing) {
            // Laser dot radii from the width: at 30, an outer glow of 36, a solid middle of 16.5
            // and a white centre of 7.5.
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
            // Alpha 120 for the blurred outer glow and 200 for the solid middle keep the centre
            // brightest.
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
            // Live laser stroke: a transparent stroke with a colored shadow gives the halo, then
            // the glow and core paints.
            if (currentDrawingMode == 3) {
                // The view switches to a software layer here so the shadow layer on a path
                // renders; this setting stays after the stroke.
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
                // The halo color is the laser color at 90 percent of its own alpha.
                occ.setShadowLayer(halo, 0f, 0f, Color.argb(Math.round(Color.alpha(lsColor) * 0.9f), Color.red(lsColor), Color.green(lsColor), Color.blue(lsColor)));
                canvas.drawPath(currentPath2, occ);
                canvas.drawPath(currentPath2, createLaserGlowPaint());
                canvas.drawPath(currentPath2, createLaserCorePaint());
            } else if (paintParams != null) {
                // A new paint per frame from paintParams, so width or color changes show
                // immediately.
                Paint mPaint = paintParams.createPaint();
                canvas.drawPath(currentPath2, mPaint);
            }
        }
        // 绘制套索路径或选中区域
        if (!lassoPath.isEmpty() && dirty) {
            // While the outline is being drawn the box and buttons are not shown.
            canvas.drawPath(lassoPath, dashedBorderPaint);
        } else if (!selectionBounds.isEmpty() && (!selectedPaths.isEmpty() || !selectedPressurePaths.isEmpty())) {
            canvas.drawRect(selectionBounds, boundsPaint);
            // Each button is drawn only if its rectangle is set and its icon loaded.
            if (!circleBounds.isEmpty() && deleteIcon != null) {
                deleteIcon.setBounds((int) circleBounds.left, (int) circleBounds.top, (int) circleBounds.right, (int) circleBounds.bottom);
                deleteIcon.draw(canvas);
            }

            // 绘制缩放按钮
            if (!copyButtonRect.isEmpty() && resizeIcon != null) {

                // copyButtonRect holds the resize button.
                resizeIcon.setBounds((int) copyButtonRect.left, (int) copyButtonRect.top,
                        (int) copyButtonRect.right, (int) copyButtonRect.bottom);
                resizeIcon.draw(canvas);
            }

            // 绘制颜色按钮
            if (!colorBounds.isEmpty() && overlayDrawable != null) {
                // colorBounds, the expanded color button, is drawn whenever set; layoutButtons
                // sets it only while the menu is expanded.
                overlayDrawable.setBounds((int) colorBounds.left, (int) colorBounds.top,
                        (int) colorBounds.right, (int) colorBounds.bottom);
                overlayDrawable.draw(canvas);
            }

            // 绘制模糊按钮
            if (erasing && !blurBounds.isEmpty() && colorIcon != null) {

                // The "more" icon is drawn only while erasing is set.
                colorIcon.setBounds((int) blurBounds.left, (int) blurBounds.top,
                        (int) blurBounds.right, (int) blurBounds.bottom);
                colorIcon.draw(canvas);
            }

            // 绘制复制按钮
            if (erasing && !clipBounds.isEmpty() && copyIcon != null) {

                // The expanded copy icon, drawn only while the menu is expanded.
                copyIcon.setBounds((int) clipBounds.left, (int) clipBounds.top,
                        (int) clipBounds.right, (int) clipBounds.bottom);
                copyIcon.draw(canvas);
            }

            // clipRect holds the rotate button.
            if (!clipRect.isEmpty() && rotateIcon != null) {
                rotateIcon.setBounds((int) clipRect.left, (int) clipRect.top,
                        (int) clipRect.right, (int) clipRect.bottom);
                rotateIcon.draw(canvas);

            }
        }

        if (dirty2) {
            canvas.restore();
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Resizes the cache when the view size changes, keeping a centred, uniformly scaled copy
        // of the old pixels. The vector lists are not transformed, and the redrawAllPaths below
        // repaints the cache from them, replacing the scaled copy.
        super.onSizeChanged(w, h, oldw, oldh);

        // 如果尺寸真正改变了
        if (w != oldw || h != oldh) {
            // 保存当前绘画状态的副本以便重新绘制
            Bitmap oldCacheBitmap = null;
            if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
                // 创建当前绘画内容的副本
                if (oldw > 0 && oldh > 0) {
                    // The first layout has oldw and oldh of 0, so no copy is taken and no ratio is
                    // computed from a zero size.
                    oldCacheBitmap = cacheBitmap.copy(Bitmap.Config.ARGB_8888, false);
                }
            }

            // 释放旧的缓存位图
            if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
                // The copy above was taken before this recycle.
                cacheBitmap.recycle();
            }

            // 创建新的缓存位图
            cacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            // Recreated against the new bitmap.
            cacheCanvas = new Canvas(cacheBitmap);

            // 清除新缓存位图
            cacheCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            // 如果之前有绘画内容，将其绘制到新的缓存位图上
            if (oldCacheBitmap != null && !oldCacheBitmap.isRecycled()) {
                // 根据屏幕比例缩放绘制内容
                float scaleX = (float) w / oldw;
                float scaleY = (float) h / oldh;
                // The smaller ratio keeps aspect: 1080x2400 to 2400x1080 gives min(2.22, 0.45) =
                // 0.45.
                float scale = Math.min(scaleX, scaleY);

                // 计算缩放后的位图尺寸
                float scaledWidth = oldCacheBitmap.getWidth() * scale;
                // Scaled from the old bitmap's real size, which for the first display-sized cache
                // can differ from oldw and oldh.
                float scaledHeight = oldCacheBitmap.getHeight() * scale;

                // 计算居中位置
                float centerX = (w - scaledWidth) / 2f;
                // Centres the scaled copy in the new size.
                float centerY = (h - scaledHeight) / 2f;

                // 创建缩放矩阵
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                matrix.postTranslate(centerX, centerY);

                // 绘制到新的缓存位图
                cacheCanvas.drawBitmap(oldCacheBitmap, matrix, null);

                // The temporary copy is recycled once drawn.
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
    public Drawable primaryIcon, secondaryIcon;

    /**
     * Routes touches between single-finger drawing in handleTouch1 and a two-finger pan/pinch
     * state machine, gated by three AppSettings switches that are read afresh on every event.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // In touch-pen mode a single finger is ignored; only a stylus draws. Each switch is read
        // from preferences on every event.
        if (FloatingBallService.context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE).getBoolean("touchpen_mode",false)&&event.getPointerCount()==1&&event.getToolType(0)!=MotionEvent.TOOL_TYPE_STYLUS){
            return false;
        }
        // Two or more fingers are refused while two-finger movement is off.
        if (!FloatingBallService.context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE).getBoolean("switch_double_finger_move", false)&&event.getPointerCount()>=2){
            return false;
        }
        if (!FloatingBallService.context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE).getBoolean("switch_double_finger_move", false)){
        // With that option off, every remaining event goes straight to drawing.
        return handleTouch1(event);
        }



        // Gesture state machine: flipped while both tracked fingers are down, gestureStarted until
        // the last finger lifts.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new press is swallowed while a gesture is still flagged, so a leftover gesture
                // never turns into a stroke.
                if (flipped || gestureStarted) {
                    return true;
                }
                return handleTouch1(event);

            // Final lift or cancel ends the gesture and resets all tracking; without a gesture it
            // goes to the drawing handler.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (gestureStarted) {
                    flipped = false;
                    gestureStarted = false;
                    axisLocked = false;
                    activeCubeIndex = secondPointerId = -1;
                    lastAngle = -1f;
                }else return handleTouch1(event);

                return true;

            // A second finger starts pan and pinch only if no gesture is active.
            case MotionEvent.ACTION_POINTER_DOWN:
                // 仅在未进入双指移动时，检测双指触发
                if (!flipped && event.getPointerCount() >= 2) {
                    // 如果已有压力笔触，警告用户
                    if (pressurePaths != null && !pressurePaths.isEmpty()) {
                        // Pressure strokes are not moved by zoom or offsetAll, so the gesture is
                        // refused while any exist.
                        if (this.getContext() != null) {
                            OverlayToastUtil.showOverlayToast(FloatingBallService.context, this.getContext().getString(R.string.pressure_stroke_double_finger_warning), 3000);
                        }
                        // Returning false leaves the event unconsumed; no gesture state is set.
                        return false;
                    }

                    // Both flags are set together; flipped ends when a tracked finger lifts and
                    // gestureStarted when all do.
                    flipped = true; // 立即切换为“移动模式”
                    gestureStarted = true;
                    axisLocked = false;
                    // activeCubeIndex is reused to hold the first finger's pointer id.
                    activeCubeIndex = event.getPointerId(0);
                    secondPointerId = event.getPointerId(1);

                    // 记录初始位置（避免首次 MOVE 跳变）
                    fitOffsetX = event.getX(0);
                    fitOffsetY = event.getY(0);
                    cursorX = event.getX(1);
                    cursorY = event.getY(1);
                    // In eraser mode the ball follows the midpoint of the two fingers.
                    if (currentDrawingMode == 0) {
                        // 显示橡皮擦悬浮窗
                        showEraserBall((fitOffsetX + cursorX) / 2, (fitOffsetY + cursorY) / 2);
                    }
                    // The initial finger distance goes in lastAngle, and the midpoint in
                    // lastDistance and dimScale as the pinch pivot.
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

            // Lifting either tracked finger ends movement; gestureStarted stays set so the
            // remaining finger does not draw.
            case MotionEvent.ACTION_POINTER_UP:
                // 仅处理双指移动状态（立即复位）
                if (flipped) {
                    int upId = event.getPointerId(event.getActionIndex());
                    // Only the two tracked pointers end the gesture; a third finger lifting does
                    // not.
                    if (upId == activeCubeIndex || upId == secondPointerId) {
                        flipped = false;
                        if (currentDrawingMode == 0) {
                            // 移除橡皮擦悬浮窗
                            removeEraserBall();
                        }
                        invalidate();
                        activeCubeIndex = secondPointerId = -1;
                        return true;
                    }
                }
                break;

            // Pointer indexes are looked up by id every move, since indexes change when other
            // fingers come or go.
            case MotionEvent.ACTION_MOVE:
                if (flipped) { // 双指移动状态：立即响应双指移动
                    int idx1 = event.findPointerIndex(activeCubeIndex);
                    int idx2 = event.findPointerIndex(secondPointerId);
                    // If either tracked pointer is missing from this event, it falls through to
                    // the final return true.
                    if (idx1 != -1 && idx2 != -1) {
                        float x1 = event.getX(idx1), y1 = event.getY(idx1);
                        float x2 = event.getX(idx2), y2 = event.getY(idx2);
                        float currentX = (x1 + x2) / 2, currentY = (y1 + y2) / 2;
                        // The eraser ball follows the midpoint while two fingers move.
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
                            // A change of more than 10 pixels in finger distance since the last
                            // applied scale counts as a pinch. lastAngle updates only when a scale
                            // is applied, so a slow pinch accumulates: 200 to 215 pixels gives a
                            // factor of 1.075.
                            if (selectedPaths.isEmpty() && selectedPressurePaths.isEmpty()) {
                                // ===== 没有选中路径时缩放整个画板 =====
                                float pivotX = lastDistance;
                                float pivotY = dimScale;

                                Log.d("biya", String.format("缩放全部路径: scale=%.3f, pivot=(%.1f, %.1f), totalPaths=%d, totalPressurePaths=%d",
                                        scaleFactor, pivotX, pivotY, paths.size(), pressurePaths.size()));
                                // With nothing selected, the whole board scales about the fixed
                                // initial midpoint.
                                zoom(scaleFactor, pivotX, pivotY);
                            } else {
                                // ===== 缩放选中的路径 =====
                                // 计算缩放中心：普通选中路径的中心点，如果没有则使用双指缩放中心
                                PointF pivotPoint;
                                // A selection scales about the centre of the selected paths'
                                // combined bounds; union starts from an empty rectangle, which
                                // RectF.union replaces with the first bounds.
                                if (!selectedPaths.isEmpty()) {
                                    // 计算选中普通路径的中心
                                    RectF bounds = new RectF();
                                    for (Path p : selectedPaths) {
                                        RectF tempBounds = new RectF();
                                        p.computeBounds(tempBounds, true);
                                        bounds.union(tempBounds);
                                    }
                                    // With only pressure strokes selected, the pivot is the finger
                                    // midpoint instead.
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
                                // The same matrix moves the selected copies, the lasso and all
                                // button rectangles, so they stay aligned.
                                scaleMatrix.postScale(scaleFactor, scaleFactor, centerX, centerY);

                                // 对选中的普通路径应用缩放
                                for (Path p : selectedPaths) {
                                    p.transform(scaleMatrix);
                                }

                                // The lasso outline scales only while a drag is marked active.
                                if (!lassoPath.isEmpty() && isLassoDragging) {
                                    lassoPath.transform(scaleMatrix);
                                    updateClipRegion();
                                }
                                // 缩放各种辅助边界
                                if (!selectionBounds.isEmpty()) {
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
                                    // Stroke widths scale with the selection, multiplying at each
                                    // step.
                                    p.setStrokeWidth(p.getStrokeWidth() * scaleFactor);
                                }

                                // Redraws the cache so the scaled copies appear in it.
                                redrawAllPaths();
                                invalidate();
                            }
                            // The new distance becomes the reference for the next comparison.
                            lastAngle = distance; // 更新间距参考值
                        } else {
                            // 双指平移逻辑
                            float avgDx = (fitOffsetX + cursorX) / 2; // 上一次两指平均画布坐标X
                            float avgDy = (fitOffsetY + cursorY) / 2; // 上一次两指平均画布坐标Y

                            // Pan delta is the change of the finger midpoint since the previous
                            // event.
                            float moveDx = currentX - avgDx; // 本次两指平均画布坐标X变化量
                            float moveDy = currentY - avgDy; // 本次两指平均画布坐标Y变化量

                            // Free move pans both axes at once.
                            if (FloatingBallService.context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE).getBoolean("switch_free_move", true)) {
                                // 开启自由平移模式
                                offsetAll(moveDx, moveDy);
                            } else {
                                // The axis is chosen once per gesture by the larger component: a
                                // first move of 6 right and 2 down locks to horizontal.
                                if (!axisLocked) {
                                    isHorizontalDrag = Math.abs(moveDx) > Math.abs(moveDy);
                                    axisLocked = true;
                                }


                                // Only the locked axis moves.
                                if (isHorizontalDrag) {
                                    offsetAll(moveDx, 0);
                                } else {
                                    offsetAll(0, moveDy);
                                }
                            }
                        }

                        // 更新两指位置参考值（用于下一次比较）
                        fitOffsetX = x1;
                        // Both finger positions are refreshed on every move, pan or pinch.
                        fitOffsetY = y1;
                        cursorX = x2;
                        cursorY = y2;
                        return true; // 消耗事件
                    }
                } else if (event.getPointerCount() < 3 && !flipped && !gestureStarted) {
                    // 非双指移动状态：走原有单指绘图逻辑
                    return handleTouch1(event);
                }
                break;
        }

        // Remaining cases consume the event.
        return true;
    }

    /**
     * Hit areas extend 20 pixels past each button, so a 56 pixel button answers to a 96 pixel
     * square.
     */
    private static final float BUTTON_CLICK_TOLERANCE = 20f;
    /**
     * Paints of the clipboard strokes, at the same positions as clipboardPaths.
     */
    public final ArrayList<Paint> clipboardPaints = new ArrayList<>();

    // ======================== 触摸事件处理 ========================
    public final boolean handleLassoTouch(MotionEvent event, float x, float y) {
        // Handles every lasso interaction. DOWN checks, in order, delete, resize, more, the
        // expanded color and copy buttons, rotate, then a press inside the selection to drag, else
        // starts a new outline. MOVE continues rotation, scale, drag or outline; UP commits the
        // one in progress.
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

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.d("LassoDebug", "ACTION_DOWN - 开始处理");
                // A drag still marked active from a missed UP is committed and this press does
                // nothing else.
                if (isLassoDragging) {
                    Log.d("LassoDebug", "正在拖动中，结束拖动");
                    isLassoDragging = false;
                    applyLassoMove();
                    return true;
                }

                // The delete button area, grown by the tolerance.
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

                    // checkFeatureAccess can block the feature; the press is then consumed with no
                    // change.
                    if (!FloatingBallService.checkFeatureAccess(getContext(), "套索删除功能")) {
                        return true;
                    }
                    
                    if (!selectedPaths.isEmpty() || !selectedPressurePaths.isEmpty()) {
                        // Two undo records are made: a whole-state snapshot in undoStack and a
                        // LASSO_DELETE entry for undo().
                        pushUndoState();
                        ArrayList<Path> pathsForUndo = new ArrayList<>();
                        ArrayList<Paint> paintsForUndo = new ArrayList<>();
                        ArrayList<PressurePath> pressurePathsForUndo = new ArrayList<>();
                        ArrayList<Integer> indicesForUndo = new ArrayList<>();
                        ArrayList<Integer> pressureIndicesForUndo = new ArrayList<>();
                        
                        // Copies and positions of each selected stroke are recorded before
                        // removal.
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
                        // Pressure lists are recorded empty, so undoing a delete brings back
                        // normal strokes only.
                        operation.type = DrawOperationType.LASSO_DELETE;
                        operation.deletedPaths = pathsForUndo;
                        operation.deletedPaints = paintsForUndo;
                        operation.deletedPressurePaths = pressurePathsForUndo;
                        operation.deletedIndices = indicesForUndo;
                        operation.deletedPressureIndices = pressureIndicesForUndo;
                        System.currentTimeMillis();
                        drawOperations.add(operation);

                        // Highest positions are removed first so lower ones stay valid: [2, 5, 3]
                        // is removed as 5, 3, 2.
                        selectedIndices.sort((i1, i2) -> i2.compareTo(i1));
                        
                        for (int index : selectedIndices) {
                            if (index >= 0 && index < paths.size()) {
                                paths.remove(index);
                                if (index < paints.size()) {
                                    paints.remove(index);
                                }
                            }
                        }

                        // The selection is gone; outline, region and button rectangles are reset
                        // too.
                        clearSelectedItems();
                        lassoPath.reset();
                        clipRegion.setEmpty();
                        dirty = false;
                        isLassoDragging = false;

                        selectionBounds.setEmpty();
                        circleBounds.setEmpty();
                        copyButtonRect.setEmpty();
                        colorButtonBounds.setEmpty();
                        // Redraw rebuilds the cache without the deleted strokes.
                        redrawAllPaths();
                        return true;
                    }
                    return true;
                }

                // The resize button area.
                boolean scaleButton = !copyButtonRect.isEmpty() && new RectF(
                        copyButtonRect.left - BUTTON_CLICK_TOLERANCE, 
                        copyButtonRect.top - BUTTON_CLICK_TOLERANCE,
                        copyButtonRect.right + BUTTON_CLICK_TOLERANCE, 
                        copyButtonRect.bottom + BUTTON_CLICK_TOLERANCE
                ).contains(x, y);
                
                Log.d("LassoDebug", "点击是否在缩放按钮上: " + scaleButton);
                if (scaleButton) {
                    Log.d("LassoDebug", "开始缩放模式");
                    if (!FloatingBallService.checkFeatureAccess(getContext(), "套索缩放功能")) {
                        return true;
                    }
                    if (!selectedPaths.isEmpty() || !selectedPressurePaths.isEmpty()) {
                        // interrupted marks the scale gesture; the next moves scale until UP.
                        interrupted = true;
                        laserX = 0;

                        float midX = selectionBounds.centerX();
                        float midY = selectionBounds.centerY();
                        float dx = x - midX;
                        float dy = y - midY;
                        // Starting distance from the selection centre to the finger; each move
                        // divides the new distance by the stored one.
                        laserX = (float) Math.sqrt(dx * dx + dy * dy);

                        // The cache is cleared and redrawn without the selection; the selected
                        // copies are drawn live by onDraw during the gesture.
                        cacheBitmap.eraseColor(0);
                        Log.d("LassoDebug", "开始缩放，清除位图，重绘非选中路径");
                        for (int i = 0; i < paths.size(); i++) {
                            if (!selectedIndices.contains(i)) {
                                cacheCanvas.drawPath(paths.get(i), paints.get(i));
                            }
                        }

                        // Pressure strokes not marked selected are redrawn as well.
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

                // The "more" button area.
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
                    if (!FloatingBallService.checkFeatureAccess(getContext(), "套索更多功能")) {
                        return true;
                    }
                    // Toggles the menu; closing it clears the two expanded rectangles so they are
                    // neither drawn nor hit.
                    erasing = !erasing;
                    if (erasing) {
                        layoutButtons();
                    } else {
                        colorBounds.setEmpty();
                        clipBounds.setEmpty();
                    }
                    invalidateThrottled();
                    Log.d("LassoDebug", "更多按钮展开状态: " + erasing);
                    return true;
                }

                // The expanded color and copy buttons are tested only while the menu is open.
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

                        if (!FloatingBallService.checkFeatureAccess(getContext(), "套索颜色修改")) {
                            return true;
                        }
                        // With nothing selected the press is consumed without opening the picker.
                        if (selectedPaths.isEmpty() && selectedPressurePaths.isEmpty()) {
                            return true;
                        }

                        VirgoColorBoard virgoColorBoard = new VirgoColorBoard(getContext());
                        // update only previews on the selection copies; complete records undo and
                        // writes the colors into the stored paints.
                        virgoColorBoard.onColorListener = new VirgoColorBoard.OnColorListener() {
                            @Override
                            public void update(int newColor) {
                                Log.d("LassoDebug", "颜色更新: " + newColor);
                                // Preview only: the stored paints are untouched until complete
                                // runs.
                                for (int i = 0; i < selectedPaints.size(); i++) {
                                    selectedPaints.get(i).setColor(newColor);
                                }
                                invalidateThrottled();
                            }

                            @Override
                            public void complete(int newColor) {
                                Log.d("LassoDebug", "颜色修改完成: " + newColor);
                                
                                // A whole-state snapshot is taken as well as the
                                // LASSO_COLOR_CHANGE entry.
                                pushUndoState();

                                ArrayList<Path> pathsForUndo = new ArrayList<>();
                                ArrayList<Paint> originalPaintsForUndo = new ArrayList<>();
                                ArrayList<Integer> indicesForUndo = new ArrayList<>();
                                ArrayList<Paint> newPaintsForUndo = new ArrayList<>();

                                // The old paint copies come from the stored paints, which still
                                // hold the color from before the picker opened.
                                for (int i = 0; i < selectedIndices.size(); i++) {
                                    int index = selectedIndices.get(i);
                                    if (index >= 0 && index < paths.size()) {
                                        Path path = paths.get(index);
                                        Paint originalPaint = paints.get(index);
                                        pathsForUndo.add(new Path(path));
                                        originalPaintsForUndo.add(new Paint(originalPaint));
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

                                // Geometry is written back too, since the copies may have been
                                // moved or scaled before this recolor.
                                for (int i = 0; i < selectedIndices.size(); i++) {
                                    int originalIndex = selectedIndices.get(i);
                                    Path originalPath = paths.get(originalIndex);
                                    Path selectedPath = selectedPaths.get(i);

                                    // reset then addPath replaces the stored path's contents in
                                    // place.
                                    originalPath.reset();
                                    originalPath.addPath(selectedPath);

                                    Paint originalPaint = paints.get(originalIndex);
                                    Paint selectedPaint = selectedPaints.get(i);
                                    originalPaint.setColor(selectedPaint.getColor());
                                }

                                // The selection copies are synced with the stored paints so both
                                // agree afterwards.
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
                        // The picker handles its own lifecycle; this press is consumed right away.
                        virgoColorBoard.show();
                        return true;
                    }

                    // The expanded copy button area.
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

                        if (!FloatingBallService.checkFeatureAccess(getContext(), "套索复制功能")) {
                            return true;
                        }
                        if (selectedPaths.isEmpty() && selectedPressurePaths.isEmpty()) {
                            return true;
                        }

                        // The clipboard is refilled from the selection copies; only normal strokes
                        // are copied.
                        clipboardPaths.clear();
                        clipboardPaints.clear();
                        clipboardPressurePaths.clear();
                        clipboardIndexMap.clear();

                        Map<Integer, Integer> selectedToClipboardMap = new HashMap<>();

                        // Maps each copied stroke's position in paths to its position in the
                        // clipboard.
                        for (int i = 0; i < selectedPaths.size(); i++) {
                            Path path = selectedPaths.get(i);
                            Paint paint = selectedPaints.get(i);
                            clipboardPaths.add(new Path(path));
                            clipboardPaints.add(new Paint(paint));
                            int originalIndex = selectedIndices.get(i);
                            selectedToClipboardMap.put(originalIndex, clipboardPaths.size() - 1);
                        }

                        for (Map.Entry<Integer, Integer> entry : cubePaths.entrySet()) {
                            int faceIndex = entry.getKey();
                            int backIndex = entry.getValue();
                            // A cube pair is kept only when both its solid and dashed paths were
                            // copied.
                            if (selectedToClipboardMap.containsKey(faceIndex) && selectedToClipboardMap.containsKey(backIndex)) {
                                int clipboardFaceIndex = selectedToClipboardMap.get(faceIndex);
                                int clipboardBackIndex = selectedToClipboardMap.get(backIndex);
                                clipboardIndexMap.put(clipboardFaceIndex, clipboardBackIndex);
                            }
                        }

                        // The next press anywhere pastes; see handleTouch1.
                        hasClipboard = true;
                        OverlayToastUtil.showOverlayToast(FloatingBallService.context, "点击空白区域粘贴复制内容", 3500);

                        return true;
                    }
                }

                // The rotate button area.
                boolean rotateButton = !clipRect.isEmpty() && new RectF(
                        clipRect.left - BUTTON_CLICK_TOLERANCE, 
                        clipRect.top - BUTTON_CLICK_TOLERANCE,
                        clipRect.right + BUTTON_CLICK_TOLERANCE, 
                        clipRect.bottom + BUTTON_CLICK_TOLERANCE
                ).contains(x, y);
                
                Log.d("LassoDebug", "点击是否在旋转按钮上: " + rotateButton);
                if (!rotateButton) {
                    boolean inClipRegion;
                    // A press inside the selection box drags; without a selection box the lasso
                    // region decides.
                    boolean isLassoSelected = !selectionBounds.isEmpty() && 
                                            (!selectedPaths.isEmpty() || !selectedPressurePaths.isEmpty());
                    
                    if (isLassoSelected) {
                        inClipRegion = selectionBounds.contains(x, y);
                    } else {
                        inClipRegion = clipRegion.contains((int) x, (int) y);
                    }
                    
                    Log.d("LassoDebug", "点击是否在套索区域内: " + inClipRegion);
                    if (inClipRegion) {
                        Log.d("LassoDebug", "开始在套索区域内拖动");
                        // The drag's previous point: x in lastX2 and y in lastPressure.
                        isLassoDragging = true;
                        lastX2 = x;
                        lastPressure = y;

                        // The cache is cleared and redrawn without the selection so the copies can
                        // move over it.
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
                    // A press outside everything commits the old selection and starts a new
                    // outline there.
                    if (!selectedPaths.isEmpty() || !selectedPressurePaths.isEmpty()) {
                        Log.d("LassoDebug", "提交之前的选中状态");
                        applyLassoMove();
                    }

                    clearSelectedItems();
                    lassoPath.reset();
                    lassoPath.moveTo(x, y);
                    // dirty marks the outline as being drawn; MOVE extends it and UP closes it.
                    dirty = true;
                    return true;
                } else {
                    Log.d("LassoDebug", "开始旋转模式");
                    if (FloatingBallService.checkFeatureAccess(getContext(), "套索旋转功能")) {
                        // Rotation needs a selection; with none the press falls through to break.
                        if (!selectedPaths.isEmpty() || !selectedPressurePaths.isEmpty()) {
                            isRotating = true;
                            // The pivot is the selection box centre, fixed for the whole rotation.
                            brushSize = selectionBounds.centerX();
                            brushScale = selectionBounds.centerY();
                            // Start angle in radians, with accumulated rotation reset to 0.
                            touchX = (float) Math.atan2(y - brushScale, x - brushSize);
                            touchY = 0;
                            // As for drag and scale, the cache is redrawn without the selection.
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
                // Rotation step: the angle change since the last event rotates each selected copy
                // about the fixed pivot.
                if (isRotating) {
                    Log.d("LassoDebug", "正在旋转中，更新旋转角度");
                    float dx = x - brushSize;
                    float dy = y - brushScale;
                    float currentAngle = (float) Math.atan2(dy, dx);

                    float deltaAngle = currentAngle - touchX;
                    // The change is wrapped into -π to π so crossing the ±180 degree line is a
                    // small step: from 172 degrees to -172 degrees the step is +16 degrees, not
                    // -344.
                    if (deltaAngle > Math.PI) {
                        deltaAngle -= 2 * Math.PI;
                    } else if (deltaAngle < -Math.PI) {
                        deltaAngle += 2 * Math.PI;
                    }

                    // The running total is kept only for logging.
                    touchY += deltaAngle;

                    for (int i = 0; i < selectedPaths.size(); i++) {
                        Path path = selectedPaths.get(i);
                        Matrix matrix = new Matrix();
                        matrix.postRotate((float) Math.toDegrees(deltaAngle), brushSize, brushScale);
                        path.transform(matrix);
                    }
                    // The box is recomputed axis-aligned around the rotated copies, and the
                    // buttons move with it.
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

                    // A previous distance of 0 (pressing exactly at the centre) is skipped to
                    // avoid dividing by zero.
                    if (laserX > 0) {
                        // From 100 to 120 pixels the factor is 1.2; the next step starts from 120.
                        float scale = currentDistance / laserX;

                        Matrix scaleMatrix = new Matrix();
                        scaleMatrix.postScale(scale, scale, midX, midY);

                        for (Path path : selectedPaths) {
                            path.transform(scaleMatrix);
                        }

                        // Stroke widths scale with the copies; they reach the stored paints only
                        // when applyLassoMove later writes widths back.
                        for (Paint paint : selectedPaints) {
                            paint.setStrokeWidth(paint.getStrokeWidth() * scale);
                        }

                        // Scaling about the box's own centre keeps that centre fixed, so later
                        // steps use the same pivot.
                        Matrix scaleMatrix2 = new Matrix();
                        scaleMatrix2.postScale(scale, scale, midX, midY);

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

                        // The new distance becomes the reference for the next step.
                        laserX = currentDistance;
                        invalidateThrottled();
                        Log.d("LassoDebug", "缩放比例: " + scale);
                        return true;
                    }
                } else if (isLassoDragging) {
                    float dx = x - lastX2;
                    float dy = y - lastPressure;
                    Log.d("LassoDebug", "拖动偏移量 - dx: " + dx + ", dy: " + dy);
                    
                    // 保存当前位置为下一次移动的参考点
                    lastX2 = x;
                    // The stored previous y lives in lastPressure.
                    lastPressure = y;

                    // 重绘非选中路径
                    Log.d("LassoDebug", "拖动中清除位图");
                    // Strokes not selected are drawn again over the cache, which was cleared when
                    // the drag started.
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

                    // The outline moves with the selection, and updateClipRegion below rebuilds
                    // the region from it.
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
                // Finishing a rotation records undo data and writes the rotated copies into the
                // stored paths.
                if (isRotating) {
                    Log.d("LassoDebug", "结束旋转操作");
                    isRotating = false;

                    // Undo gets both a whole-state snapshot and a LASSO_ROTATE entry.
                    pushUndoState();

                    ArrayList<Path> pathsForUndo = new ArrayList<>();
                    ArrayList<Paint> paintsForUndo = new ArrayList<>();
                    ArrayList<PressurePath> pressurePathsForUndo = new ArrayList<>();
                    ArrayList<Integer> indicesForUndo = new ArrayList<>();
                    ArrayList<Integer> pressureIndicesForUndo = new ArrayList<>();

                    // Stored paths still hold the pre-rotation geometry here, so these copies are
                    // what undo restores.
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
                    // Pressure lists are recorded empty.
                    operation.type = DrawOperationType.LASSO_ROTATE;
                    operation.rotatedPaths = pathsForUndo;
                    operation.rotatedPaints = paintsForUndo;
                    operation.rotatedPressurePaths = pressurePathsForUndo;
                    operation.rotatedIndices = indicesForUndo;
                    operation.rotatedPressureIndices = pressureIndicesForUndo;
                    System.currentTimeMillis();
                    drawOperations.add(operation);

                    // Only geometry is written back; paints are unchanged by rotation.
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
                    // Undo restores the geometry and paints as copied here from before the scale.
                    operation.type = DrawOperationType.LASSO_SCALE;
                    operation.scaledPaths = pathsForUndo;
                    operation.scaledPaints = paintsForUndo;
                    operation.scaledPressurePaths = pressurePathsForUndo;
                    operation.scaledIndices = indicesForUndo;
                    operation.scaledPressureIndices = pressureIndicesForUndo;
                    System.currentTimeMillis();
                    drawOperations.add(operation);

                    // Only geometry is written back here; the scaled widths reach the stored
                    // paints when applyLassoMove runs.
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
                    // Closing joins the last point to the first so the region is a closed area.
                    lassoPath.close();
                    Log.d("LassoDebug", "套索路径已闭合");
                    updateClipRegion();
                    Log.d("LassoDebug", "套索区域已更新");

                    // Only normal strokes are tested; pressure strokes cannot be selected here.
                    for (int i = 0; i < paths.size(); i++) {
                        if (!selectedIndices.contains(i)) {
                            Path path = paths.get(i);
                            Paint paint = paints.get(i);
                            RectF pathBounds = new RectF();
                            path.computeBounds(pathBounds, true);
                            Rect clipBounds = clipRegion.getBounds();
                            // A cheap bounds test first skips strokes nowhere near the lasso.
                            if (RectF.intersects(pathBounds, new RectF(clipBounds))) {
                                RectF bounds = new RectF();
                                path.computeBounds(bounds, true);
                                // quickReject on the region is a second cheap test before
                                // sampling.
                                if (!clipRegion.quickReject((int) bounds.left, (int) bounds.top,
                                        (int) bounds.right + 1, (int) bounds.bottom + 1)) {
                                    PathMeasure pathMeasure = new PathMeasure(path, false);
                                    float[] pos = new float[2];
                                    float pathLength = pathMeasure.getLength();
                                    // The stroke is sampled every 5 pixels along its length; a 12
                                    // pixel stroke is tested at 0, 5 and 10.
                                    for (float distance = 0; distance < pathLength; distance += 5.0f) {
                                        pathMeasure.getPosTan(distance, pos, null);
                                        // The first sample inside the region selects the stroke,
                                        // and sampling stops.
                                        if (clipRegion.contains((int) pos[0], (int) pos[1])) {
                                            // A cube's solid path pulls in its dashed partner so
                                            // the pair is selected together.
                                            if (cubePaths.containsKey(i)) {
                                                int backIndex = cubePaths.get(i);
                                                selectedIndices.add(i);
                                                selectedPaths.add(new Path(path));
                                                selectedPaints.add(new Paint(paint));
                                                // The partner is added only if it is in range and
                                                // not yet selected; a later loop pass skips it as
                                                // already selected.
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
                                            break;
                                        }
                                    }

                                }
                            }
                        }
                    }
                    Log.d("LassoDebug", "路径选择完成 - 选中普通路径: " + selectedPaths.size() +
                            ", 选中压力路径: " + selectedPressurePaths.size());
                    // Box and buttons are placed around what was selected.
                    updateSelectionBounds();
                    dirty = false;
                    invalidateThrottled();
                    return true;
                }
                break;

            // Other actions, such as extra pointers, are not handled here.
            default:
                Log.d("LassoDebug", "=== 套索工具处理结束 ===");
                return false;
        }
        return true;
    }

     // 图形模式的初始按下点
     public float pressStartX;

     //是否正在刷新
     public boolean isUpdating;
        //图形是否填充
        public boolean isFilled;

        public float laserRadius;

     // 图形模式是否正在绘制
     public boolean shapeDrawing;
     /**
      * Time the laser fade started; the runnable measures show and fade phases from it.
      */
     public long lastUpdateTime;

     public int canvasWidth;
     public int canvasHeight;

     public boolean isDragging;
     public Drawable scaleIcon;


    /**
     * 处理所有绘图相关的触摸事件
     * @param event 触摸事件
     * @return 是否消费该事件
     */
    public final boolean handleTouch1 (MotionEvent event) {

        // Main drawing handler. A pending paste runs first on press, then a running laser fade
        // stops if the laser is touched again, then the event goes to the branch for
        // currentDrawingMode. The return value tells onTouchEvent whether the event was used.
        final int action = event.getActionMasked();
        final float x = event.getX();
        final float y = event.getY();

        // 粘贴模式：在按下位置粘贴剪贴板内容
        if (hasClipboard && action == MotionEvent.ACTION_DOWN) {
            Log.d("PasteDebug", "处于粘贴模式，执行粘贴操作");
            // An empty clipboard consumes the press without pasting.
            if (clipboardPaths.isEmpty() && clipboardPressurePaths.isEmpty()) {
                return true;
            }

            // A whole-state snapshot is taken before the paste.
            pushUndoState();

            // 计算剪贴板路径的边界框，用于居中对齐
            RectF boundingBox = new RectF();
            // The paste is centred using the bounds of the normal clipboard strokes only.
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
            float centerX = boundingBox.centerX();
            float centerY = boundingBox.centerY();
            // Offset that moves the clipboard centre to the finger: centre (200,300) pasted at
            // (500,500) gives 300 right and 200 down.
            float dx = x - centerX;
            float dy = y - centerY;

            // 步骤1：处理普通路径(NORMAL_PATH)并建立索引映射
            Map<Integer, Integer> newIndicesMap = new HashMap<>(); // 存储旧索引 -> 新索引映射
            // Each clipboard stroke is appended as a shifted copy, keeping paths and paints
            // aligned.
            for (int i = 0; i < clipboardPaths.size(); i++) {
                Path path = clipboardPaths.get(i);
                Paint paint = clipboardPaints.get(i);
                Path newPath = new Path(path);
                newPath.offset(dx, dy);
                paths.add(newPath);
                paints.add(new Paint(paint));
                // Records the clipboard position to new paths position, for the cube pairs and
                // undo entries below.
                int newIndex = paths.size() - 1;
                newIndicesMap.put(i, newIndex); // 建立映射
            }

            // 合并方块路径
            Map<Integer, Integer> oldCubeKeys = clipboardIndexMap;
            // Cube pairs in the clipboard are relinked at their new positions.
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
                // Pressure strokes are appended as shifted copies with the same width, alpha and
                // color.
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
            // Each relinked cube gets one CUBE_COMPLETE entry, so one undo removes both halves.
            for (Map.Entry<Integer, Integer> entry : oldCubeKeys.entrySet()) {
                int originKey = entry.getKey();
                int affectedKey = entry.getValue();
                if (newIndicesMap.containsKey(originKey) && newIndicesMap.containsKey(affectedKey)) {
                    int newOriginKey = newIndicesMap.get(originKey);
                    int newAffectedKey = newIndicesMap.get(affectedKey);
                    // The clipboard positions of both halves are marked so they get no NORMAL_PATH
                    // entry too.
                    drawOperations.add(new DrawOperation(DrawOperationType.CUBE_COMPLETE, newOriginKey, newAffectedKey));
                    processedCubePaths.add(originKey);
                    processedCubePaths.add(affectedKey);
                }
            }

            // 步骤4：添加普通路径的绘制操作(排除已处理的方块路径)
            for (Map.Entry<Integer, Integer> entry : newIndicesMap.entrySet()) {
                // Other pasted strokes get one NORMAL_PATH entry each, in map iteration order.
                int oldIndex = entry.getKey();
                int newIndex = entry.getValue();
                if (!processedCubePaths.contains(oldIndex)) {
                    drawOperations.add(new DrawOperation(DrawOperationType.NORMAL_PATH, newIndex));
                }
            }

            // 步骤5：添加笔压路径的绘制操作
            int baseIndex = pressurePaths.size() - clipboardPressurePaths.size();
            // Pasted pressure strokes are the last ones in the list.
            for (int i = 0; i < clipboardPressurePaths.size(); i++) {
                drawOperations.add(new DrawOperation(DrawOperationType.PRESSURE_PATH, baseIndex + i));
            }

            // 恢复绘图模式
            hasClipboard=false; // 清除剪贴板标记
            // The paste is one-shot and the cache is rebuilt to show it.
            redrawAllPaths(); // 重新绘制所有路径

            OverlayToastUtil.showOverlayToast(FloatingBallService.context, "粘贴完成", 2000);
            return true;

        }
        // 激光笔渐隐动画中再次触摸时停止动画
        if (animating && currentDrawingMode == 3 && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)) {
            // Touching the laser again during a fade stops it and shows the trails at full
            // opacity.
            animating = false;
            laserAlpha = 1f;
            lastUpdateTime = System.currentTimeMillis(); // 更新上次更新时间
            handler.removeCallbacksAndMessages(null);
        }

        // Each branch sets this to true when it uses the event; otherwise false is returned.
        boolean pressureHandled = false;

        // 主动绘图逻辑从这里开始
        switch (currentDrawingMode) {

            // Ballpoint and highlighter always use the finger freehand handler, even with a
            // stylus.
            case 1: // 笔刷模式
            case MODE_HIGHLIGHTER:
                pressureHandled = this.handleTouch(event);
                Log.d("DrawDebug", "输入方式：手指-圆珠笔");
                break;

            // Fountain pen: a stylus or its eraser end draws a pressure stroke; a finger falls
            // back to handleTouch.
            case 2: // 荧光笔模式
                int toolType = event.getToolType(0);
                if (toolType == MotionEvent.TOOL_TYPE_STYLUS || toolType == MotionEvent.TOOL_TYPE_ERASER) {
                    Log.d("DrawDebug", "输入方式：触控笔-钢笔");

                    final float eventX = event.getX();
                    final float eventY = event.getY();


                    // 获取原始笔尖压力并计算相对压力
                    final float originalPressure = event.getPressure();
                    // Pressure is clamped to [minPressure, 2] and then raised to pressureSensitivity (3: cubed), so width reacts
                    // strongly. Examples: 0.5 gives 0.125, 1 gives 1, and 2 gives 8.
                    final float adjustedPressure = Math.max( minPressure, Math.min(originalPressure, 2f));
                    // 宽度动态变化幂次
                    final float pressure3 = (float) Math.pow(adjustedPressure, pressureSensitivity);

                    // 获取偏移量
                    SharedPreferences prefs = getContext().getSharedPreferences("AppSettings", 0);
                    // The fountain offsets are loaded into the eraser offset fields and applied to
                    // every stored point below.
                    eraserOffsetTop = prefs.getInt("fountain_offset_top", 0);// 上下间距
                    eraserOffsetRight = prefs.getInt("fountain_offset_right", 0); // 左右间距

                    // Unmasked action, so pointer events for other fingers match no case here.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // 按下时保存起点
                            downX = eventX;
                            downY = eventY;

                            // 1. 按当前模式选择颜色、宽度和透明度，创建新路径
                            int curColor;
                            float curWidth, curAlpha;
                            // In this branch currentDrawingMode is 2, so the fountain pen values
                            // are used.
                            switch (currentDrawingMode) {
                                case 1:curColor = bpColor;curWidth = bpWidth;curAlpha = bpAlpha;break;
                                case 2:   curColor = fpColor; curWidth = fpWidth;curAlpha = fpAlpha;break;
                                case 3:    curColor = lsColor;curWidth = lsWidth;  curAlpha = lsAlpha; break;
                                case 4:    curColor = lineColor; curWidth = lineWidth; curAlpha = lineAlpha; break;
                                case 5:    curColor = shapeColor; curWidth = shapeWidth; curAlpha = shapeAlpha; break;
                                default:   curColor = defaultColor;curWidth = defaultWidth;curAlpha = defaultAlpha;break;
                            }
                            currentPath = new PressurePath(curWidth, curAlpha, curColor);
                            // The offsets shift stored points right and up: top 10 and right 5
                            // turn a pen at (100,200) into (105,190). lastX and currentPoints keep
                            // the raw position.
                            currentPath.points.add(new PressurePoint(eventX+eraserOffsetRight, eventY - eraserOffsetTop, pressure3));

                            // 2. 初始化笔压跟踪变量
                            lastX = eventX;
                            lastY = eventY;

                            // Raw points are tracked here too, but the pressure stroke is what
                            // gets committed.
                            currentPoints.clear();   //清空数组
                            currentPoints.add(new PointF(eventX,eventY));

                            pressureHandled = true;
                            break;

                        case MotionEvent.ACTION_MOVE:
                            // 处理历史点
                            final int historySize = event.getHistorySize();
                            // Historical samples from this batch are added oldest first before the
                            // current sample, keeping points in time order; each gets its own
                            // pressure.
                            for (int i = 0; i < historySize; i++) {
                                float histX = event.getHistoricalX(i);
                                float histY = event.getHistoricalY(i);

                                float   histFactor = event.getHistoricalPressure(i);
                                float   adjustedHistoryPressure = Math.max( minPressure, Math.min(histFactor, 2f));
                                float   historyPressure = (float) Math.pow(adjustedHistoryPressure, pressureSensitivity);
                                if (currentPath != null) {
                                    currentPath.points.add(new PressurePoint(histX+eraserOffsetRight, histY - eraserOffsetTop, historyPressure));
                                }
                            }
                            // The current sample is the newest, so it follows the historical ones.
                            if (currentPath != null) {
                                currentPath.points.add(new PressurePoint(eventX+eraserOffsetRight, eventY - eraserOffsetTop, pressure3));
                            }

                            Log.d("笔压","笔压："+pressure3);
                            // 3. 移动超过1像素才刷新
                            float dx = Math.abs(eventX - lastX);
                            float dy = Math.abs(eventY - lastY);
                            // Redraw only when the pen moved at least a pixel.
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
                                // A stroke of a single point is dropped.
                                if(currentPath.points.size() > 1){
                                pressurePaths.add(currentPath);
                                // Drawn once into the cache and logged so undo can remove it.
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
                            // With currentPath null, onDraw stops previewing it.
                            invalidateThrottled();

                            // The normal live path and points are cleared too so no leftover
                            // preview remains.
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

            // Laser pointer: in dot mode a glowing dot follows the finger; in line mode each
            // stroke is added to the laser trails and fades after release.
            case 3: // 激光笔模式

                Log.d("DrawDebug", "当前模式：激光笔");
                final float ax = event.getX();
                final float ay = event.getY();

                // Dot mode shows only the anchor dot and keeps no trail.
                boolean isDrawing = (laserMode == 0 && currentDrawingMode == 3); // 锚点显示条件

                int atype = event.getAction();
                switch (atype) {
                    case MotionEvent.ACTION_DOWN:

                        // 取消之前的长按任务（防止重复触发）
                        cancelPending();
                        // Press position for the 20 pixel movement check that cancels a pending
                        // close.
                        downX2 = ax;
                        downY2 = ay;
                        hasPending = true;

                        // 记录按下位置
                        downX = ax;
                        downY = ay;

                        // 处理双指关闭逻辑
                        if (!handleDoubleTapClose(event, ax, ay)) {
                            // A double tap starts neither dot nor stroke.
                            if (isDrawing) {
                                isErasing = true;
                                anchorX = ax;
                                anchorY = ay;
                                invalidateThrottled(); // 初始触发视图刷新
                            } else {
                                // startStroke begins the live trail in currentPath2.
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
                            // Moving more than 20 pixels cancels a pending double-tap close.
                            float absDx1 = Math.abs(ax - downX2);
                            float absDy1 = Math.abs(ay - downY2);
                            if (absDx1 > 20 || absDy1 > 20) {
                                hasPending = false;
                                // 取消长按任务
                                removeCallbacks(closeRunnable);
                            }
                        }

                        // Dot mode only moves the dot.
                        if (isDrawing) {
                            anchorX = ax;
                            anchorY = ay;
                            invalidateThrottled(); // 移动时立即刷新
                        } else {
                            // Historical samples are added first so fast moves stay smooth.
                            int historySize = event.getHistorySize();
                            for (int i = 0; i < historySize; i++) {
                                float hx = event.getHistoricalX(i);
                                float hy = event.getHistoricalY(i);
                                // Each sample is the control point and the midpoint to the next
                                // one is the end: from (0,0) to (10,0) adds a curve ending at
                                // (5,0).
                                currentPath2.quadTo(lastX, lastY, (lastX + hx) / 2, (lastY + hy) / 2);
                                lastX = hx;
                                lastY = hy;
                            }
                            // The current sample is added last in the same way.
                            currentPath2.quadTo(lastX, lastY, (lastX + ax) / 2, (lastY + ay) / 2);
                            lastX = ax;
                            lastY = ay;
                            invalidateThrottled(); // 移动时立即刷新
                        }
                        pressureHandled = true;
                        break;

                    case MotionEvent.ACTION_UP:
                        // Lifting in dot mode hides the dot.
                        if (isErasing) {
                            isErasing = false;
                            invalidateThrottled(); // 抬起时刷新（处理锚点消失）
                        }
                        // A trail is kept only if something was drawn.
                        if (!currentPath2.isEmpty()) {

                            // 保存新路径
                            Path newLaserPath = new Path(currentPath2);
                            // A copy is stored so resetting currentPath2 below leaves it intact.
                            lassoPaths.add(newLaserPath); // 只加到激光层
                            // 检查并移除最旧的路径（最多维护 50 条）
                            int maxPaths = 50;
                            // At most 50 trails: with 51 the oldest one is removed.
                            if (lassoPaths.size() > maxPaths) {
                                int excess = lassoPaths.size() - maxPaths;
                                // 从列表头部移除最旧的路径
                                for (int i = 0; i < excess; i++) {
                                    lassoPaths.remove(0);
                                }
                                bitmapReady = true; // 触发渲染
                            }
                            // The layer is rebuilt on the next frame to include the new trail.
                            bitmapReady = true; // 激光绘制完成后立即显示

                            // Any earlier fade is cancelled, so all trails restart the full show
                            // and fade together.
                            cancelPending();

                            this.animating = false;
                            this.laserAlpha = 1f;
                            lastUpdateTime = System.currentTimeMillis(); // 更新上次更新时间
                            handler.removeCallbacksAndMessages(null);

                            if (this.animating) {
                                cancelPending();
                            }

                            // A new fade starts now, timed from lastUpdateTime.
                            this.animating = true;
                            lastUpdateTime = System.currentTimeMillis(); // 记录动画开始时间

                            // 从设置读取参数
                            SharedPreferences prefs = getContext().getSharedPreferences("FloatingBallPrefs", 0);
                            // Show and fade times in milliseconds, default 500 each.
                            int showDuration = prefs.getInt("laser_show_duration", 500);
                            int fadeDuration = prefs.getInt("laser_fade_duration", 500);

                            // 激光显示与渐隐动画
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // A stopped fade ends its own loop.
                                    if (!animating) return;

                                    long elapsedTime = System.currentTimeMillis() - lastUpdateTime;

                                    // 显示阶段（alpha=1）
                                    if (elapsedTime < showDuration) {
                                        // During the show phase the trails stay fully opaque.
                                        laserAlpha = 1.0f;
                                    }
                                    // 渐变阶段（alpha从1→0）
                                    else if (elapsedTime < showDuration + fadeDuration) {
                                        long fadeElapsed = elapsedTime - showDuration;
                                        // Linear fade: with 500 ms show and 500 ms fade, at 750 ms
                                        // the alpha is 1 - 250 / 500 = 0.5.
                                        laserAlpha = 1.0f - (float) fadeElapsed / fadeDuration;
                                        // The layer is rebuilt at the new opacity every step.
                                        bitmapReady = true; // 按新透明度重绘离屏层
                                    }
                                    // 动画结束
                                    else {
                                        animating = false;
                                        laserAlpha = 0f;
                                        // When the fade ends all trails are removed, not hidden.
                                        lassoPaths.clear(); // 清空残留路径
                                        invalidateThrottled();
                                        return;
                                    }

                                    invalidateThrottled();
                                    // The runnable reschedules itself about every 16 ms until it
                                    // finishes.
                                    handler.postDelayed(this, 16);
                                }
                            }, 16); // 初始延迟16ms

                        }
                        // The live trail is cleared in every case on release.
                        currentPath2.reset();
                        invalidateThrottled();
                        pressureHandled = true;
                        break;
                }
                break;

            case 6: // 套索模式
                Log.d("DrawDebug", "当前模式：套索工具");
                // Lasso events go to handleLassoTouch with the first pointer's position.
                pressureHandled = handleLassoTouch(event,x,y);
                break;

            // Geometry: a drag draws the chosen 3D outline between press and finger, rebuilt on
            // every move and committed on release.
            case 7: // 几何体绘制模式

                Log.d("DrawDebug", "当前模式：几何体");

                final float eventX4 = event.getX();
                final float eventY4 = event.getY();

                final int action4 = event.getAction();

                switch (action4) {
                    case MotionEvent.ACTION_DOWN:
                        downX2 = eventX4;
                        downY2 = eventY4;
                        // Marks a pending double-tap close for the movement check.
                        hasPending = true;

                        // 记录按下位置
                        downX = eventX4;
                        downY = eventY4;

                        if (!handleDoubleTapClose(event, eventX4, eventY4)) {
                            // brushRadius and dragStartX store the press x and y as the shape's
                            // start corner.
                            brushRadius = eventX4;
                            dragStartX = eventY4;
                            // geoClosed enables the rebuild on move and the preview in onDraw.
                            geoClosed = true;

                            geoPath.reset();
                            geoDashPath.reset();
                        }
                        pressureHandled = true;
                        break;

                    case MotionEvent.ACTION_MOVE:

                        // Moving more than 20 pixels cancels a pending close.
                        cancelLongPressIfMoved(eventX4, eventY4);

                        if (geoClosed) {
                            geoPath.reset();
                            geoDashPath.reset();
                            // Both paths are rebuilt from scratch for the current geoMode.
                            switch (geoMode) {
                                // Cube: a front rectangle spanning the drag and a back rectangle
                                // offset diagonally by half the smaller side. Dragging from
                                // (100,100) to (300,200) gives front (100,100)-(300,200), offset
                                // 50, back (150,150)-(350,250).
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
                                    // Half of the smaller side sets the depth.
                                    float cubeOffset = Math.min(width, height) * 0.5f;

                                    // 计算正方体各顶点坐标
                                    float xmin = Math.min(startX, endX);
                                    float ymin = Math.min(startY, endY);
                                    float xmax = width + xmin;
                                    float ymax = height + ymin;

                                    // The back face moves in the direction of the drag on each
                                    // axis.
                                    float offsetX = (endX >= startX) ? cubeOffset : -cubeOffset;
                                    float offsetY = (endY >= startY) ? cubeOffset : -cubeOffset;

                                    // Back rectangle corners.
                                    float x1 = xmin + offsetX;
                                    float y1 = ymin + offsetY;
                                    float x2 = offsetX + xmax;
                                    float y2 = offsetY + ymax;

                                    // 偏移后的正方形
                                    geoPath.addRect(new RectF(x1, y1, x2, y2), Path.Direction.CW);

                                    // 原正方形的两条可见边
                                    if (endX >= startX) {
                                        // Two front edges are solid and the other two go to the
                                        // dashed path, chosen by drag direction.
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
                                        // Three corners of the front face connect to the back face
                                        // with solid lines.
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
                                    // The same values are computed again for the hidden edges.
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

                                    // The hidden edges: the remaining two front edges and the
                                    // fourth connector, from the front corner farthest along the
                                    // drag.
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

                                // Sphere: a circle plus an equator ellipse. The radius is half the
                                // larger drag extent around the drag's midpoint, so the circle can
                                // reach past the shorter side.
                                case 1: // 球体
                                {
                                    float startX = brushRadius;
                                    float startY = dragStartX;
                                    float endX = eventX4;
                                    float endY = eventY4;

                                    // 计算球体的基本参数
                                    float radius = Math.max(Math.abs(endX - startX), Math.abs(endY - startY)) / 2;
                                    // Centre at the midpoint of press and finger.
                                    float centerX = (startX + endX) / 2;
                                    float centerY = (startY + endY) / 2;

                                    // 绘制球体轮廓
                                    geoPath.addCircle(centerX, centerY, radius, Path.Direction.CW);


                                    // 计算椭圆的长轴和短轴
                                    float majorAxis = radius;  // 长轴（水平方向）
                                    // The equator is a flat ellipse, its vertical half-axis 0.4
                                    // times the radius.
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
                                    // Segment count grows with the radius, clamped to 20 to 200,
                                    // and rounds down to a multiple of 4: radius 110 gives (90 /
                                    // 180 times 60 + 12) = 42, then 40 segments.
                                    int longitudeLines = Math.max(MIN_LINES,
                                            Math.round((Math.max(20f, Math.min(radius, 200f)) - 20f) / 180f * (MAX_LINES - MIN_LINES)
                                            + MIN_LINES) / LINES_STEP * LINES_STEP);
                                    // The equator is a polyline of that many segments.
                                    for (int i = 0; i < longitudeLines; i++) {
                                        float angle = i * 360.0f / (float) longitudeLines;//当前角度
                                        float angleRad1 = (float) Math.toRadians(angle);//当前角度的弧度
                                        float angleRad2 = (float) Math.toRadians((i + 1) * 360.0f / (float) longitudeLines);//下个线段的弧度


                                        // Points on the ellipse at angle i times 360 / count.
                                        float x1 = centerX + radius * (float) Math.cos(angleRad1);
                                        float y1 = centerY +  minorAxis * (float) Math.sin(angleRad1);
                                        float x2 = centerX + radius * (float) Math.cos(angleRad2);
                                        float y2 = centerY + minorAxis * (float) Math.sin(angleRad2);

                                        // Angles up to 180 are the lower half on screen (y grows
                                        // downward) and are drawn solid.
                                        if (angle <= 180f) {
                                            // 正面始终显示
                                            geoPath.moveTo(x1, y1);
                                            geoPath.lineTo(x2, y2);
                                        } else {
                                            // 背面每 3 段绘制 1 段
                                            final int BACK_STEP = 3;
                                            // The upper half draws only every third segment, which
                                            // reads as dashed.
                                            if ((i % BACK_STEP) == 0) {
                                                geoPath.moveTo(x1, y1);
                                                geoPath.lineTo(x2, y2);
                                            }
                                        }


                                    }
                                }
                                break;

                                // Cylinder: a full top ellipse, a solid front half of the bottom
                                // ellipse, a dashed back half and two side lines.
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
                                    // Each ellipse is 20 percent of the height tall.
                                    float ellipseHeight = 0.2f * height;

                                    // 顶面椭圆
                                    geoPath.addOval(new RectF(xmin, ymin, xmax, ymin + ellipseHeight), Path.Direction.CW);

                                    // 底面椭圆的外接矩形
                                    RectF rect = new RectF(xmin, ymax - ellipseHeight, xmax, ymax);
                                    // Side lines start and end 10 percent of the height in from
                                    // top and bottom, at the ellipses' middles.
                                    float sideInset = height * 0.1f;

                                    // 底面前半圆弧（实线）
                                    geoPath.addArc(rect, 0, 180);

                                    // 底面后半圆弧（虚线）
                                    float gongArcLength = (float) (width / 2 * Math.PI); // 弧长
                                    // The back arc length is approximated by a semicircle of the
                                    // width's diameter, and split into 20 pixel periods.
                                    float step = 20;  // 步长
                                    // Fewer than 20 pixels of arc leaves no dashes.
                                    int steps = (int) (gongArcLength / step);//弧长除以步长
                                    for (int i = 0; i < steps; i++) {
                                        // Period start in degrees: for width 200 the arc length is
                                        // 314 and each period is about 11.5 degrees.
                                        float angle = i * step * 180f / gongArcLength + 180;
                                        // Each dash sweeps 8 pixels of arc length in degrees (8
                                        // times 180 / arc), leaving a 12 pixel gap.
                                        float sweepAngle = 1440f / gongArcLength;

                                        geoPath.addArc(rect, angle, sweepAngle);
                                    }

                                    // 两条侧边
                                    geoPath.moveTo(xmin, ymin + sideInset);
                                    // Side lines connect the two ellipses.
                                    geoPath.lineTo(xmin, ymax - sideInset);
                                    geoPath.moveTo(xmax, ymin + sideInset);
                                    geoPath.lineTo(xmax, ymax - sideInset);
                                }break;
                                // Cone: the same bottom ellipse as the cylinder, plus two lines
                                // from the apex at top centre.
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
                                    // The lines meet the base 10 percent of the height up from the
                                    // bottom.
                                    float sideInset = height * 0.1f;

                                    // The solid front half of the base; the back half is dashed
                                    // below.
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
                                    // Lines from the apex to both sides of the base.
                                    geoPath.lineTo(xmin, ymax - sideInset);

                                    geoPath.moveTo(centerX, ymin);
                                    geoPath.lineTo(xmax, ymax - sideInset);
                                }break;
                                // Triangular pyramid: apex at top centre, base triangle with a
                                // front vertex at bottom centre and two back vertices.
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
                                    // The base vertices lie on a circle of radius half the width,
                                    // at 30 degrees.
                                    float halfWidth = width / 2;
                                    // cos 30 times half width: width 200 gives 86.6 either side of
                                    // centre.
                                    float sideOffset = 0.866f * halfWidth;
                                    float rightX = centerX + sideOffset;
                                    // The back vertices are sin 30 times half width above the
                                    // bottom: 50 for width 200.
                                    float backY = ymax - halfWidth * 0.5f;
                                    float leftX = centerX - sideOffset;

                                    // 底面两条可见边
                                    geoPath.moveTo(centerX, ymax);
                                    // Front base edges are solid.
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
                                    // Back edge dashes: 8 pixels drawn, 12 skipped, matching the
                                    // cube's committed dash.
                                    float gapLength = 12;
                                    // The back edge is horizontal, so only x changes along it.
                                    float normX = leftX - rightX;
                                    float normY = backY - backY;
                                    float totalLength = (float) Math.sqrt(normY * normY + normX * normX);
                                    // A zero-width drag leaves the back edge out; the switch exits
                                    // here.
                                    if (totalLength == 0) break;

                                    float dirX = normX / totalLength;
                                    float dirY = normY / totalLength;
                                    float startOffset = 0;
                                    boolean isDashDrawing = true;
                                    // Walks from the right back vertex leftward: a 173 pixel edge
                                    // gets dashes starting at 0, 20, and so on up to 160, nine in
                                    // all, the last cut at the edge end.
                                    while (startOffset < totalLength) {
                                        float currentX = startOffset * dirX + rightX;
                                        float currentY = startOffset * dirY + backY;

                                        if (isDashDrawing) {
                                            float endOffset = Math.min(startOffset + dashLength, totalLength);
                                            geoPath.moveTo(currentX, currentY);
                                            geoPath.lineTo(endOffset * dirX + rightX, endOffset * dirY + backY);
                                        }
                                        // Alternates between a dash and a gap.
                                        startOffset += isDashDrawing ? dashLength : gapLength;
                                        isDashDrawing = !isDashDrawing;
                                    }

                                }
                                break;
                            }

                            // Redraws after the preview changed.
                            invalidateThrottled();
                        }
                        pressureHandled = true;
                        break;
                    // Release commits the preview unless a two-finger gesture took over.
                    case MotionEvent.ACTION_UP:
                        if(geoClosed) {

                            // If a gesture was active, the shape is discarded.
                            if (flipped) {
                                //完全清除
                                geoPath.reset();
                                geoDashPath.reset();
                            } else {
                                // An empty preview commits nothing.
                                if (geoPath != null && !geoPath.isEmpty()) {
                                    // 将绘制好的实线保存到正式路径列表
                                    Path finalPath = new Path(geoPath);
                                    // A copy is stored so resetting geoPath leaves it intact.
                                    paths.add(finalPath);

                                    // The stored paint is built from the geometry settings at
                                    // release time.
                                    Paint geoPaint = new Paint();
                                    geoPaint.setAntiAlias(true);
                                    geoPaint.setColor(geoColor);
                                    geoPaint.setStrokeWidth(geoWidth);
                                    geoPaint.setAlpha((int) (geoAlpha * 255)); // 设置透明度
                                    geoPaint.setStyle(Paint.Style.STROKE);
                                    geoPaint.setStrokeJoin(Paint.Join.ROUND);
                                    geoPaint.setStrokeCap(Paint.Cap.ROUND);

                                    paints.add(geoPaint);

                                    cacheCanvas.drawPath(finalPath, geoPaint);

                                    // A cube adds its hidden edges as a second path right after
                                    // the solid one.
                                    if (geoMode == 0 && geoDashPath != null && !geoDashPath.isEmpty()) {
                                        // 将绘制好的虚线保存到正式路径列表
                                        Path finalDashPath = new Path(geoDashPath);
                                        paths.add(finalDashPath);

                                        Paint geoDashPaint = new Paint(geoPaint);
                                        // The committed dash is 8 on, 12 off, finer than the
                                        // preview's 10 on, 5 off.
                                        geoDashPaint.setPathEffect(new DashPathEffect(new float[]{8, 12}, 0)); // 设置虚线样式

                                        paints.add(geoDashPaint);

                                        cacheCanvas.drawPath(finalDashPath, geoDashPaint);

                                        // 记录方块完成映射
                                        int cubeOriginIndex = paths.size() - 2; // 方块实线
                                        // The solid path is at size minus 2 and its dashed partner
                                        // at size minus 1.
                                        int cubeAffectedIndex = paths.size() - 1; // 方块虚线
                                        // The link lets the lasso and undo treat the pair as one
                                        // shape.
                                        cubePaths.put(cubeOriginIndex, cubeAffectedIndex); // 更新映射
                                        // One CUBE_COMPLETE entry covers both paths.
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
                            // Ends the preview whether or not anything was committed.
                            geoClosed = false;
                            invalidateThrottled();
                        }
                        pressureHandled = true;
                    break;
                    // A cancelled gesture discards the preview.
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

            // Eraser: the ball follows the finger and the stroke is drawn with CLEAR, committing
            // like a normal stroke.
            case 0: // 橡皮擦模式

                Log.d("DrawDebug", "当前模式：橡皮擦");

                final float eventX5 = event.getX();
                final float eventY5 = event.getY();

                final int action5 = event.getAction();

                switch (action5) {
                    case MotionEvent.ACTION_DOWN:

                        // The ball is shown on every press, before the double-tap check.
                        showEraserBall(eventX5, eventY5);

                        downX = eventX5;
                        downY = eventY5;

                        // A double tap starts no stroke, but the ball stays until release.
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

                        // The ball tracks the finger.
                        updateEraserPosition(eventX5, eventY5);

                        // Points closer than one pixel are skipped.
                        if (addPointIfMoved(eventX5, eventY5)) {
                            invalidateThrottled();// 点移动了才更新路径
                        }
                        pressureHandled = true;
                        break;


                    case MotionEvent.ACTION_UP:
                        // The ball is removed on every release.
                        removeEraserBall(); // 移除悬浮窗

                        // A tap without movement commits nothing.
                        if(currentPoints.size()>1) {
                            // 生成平滑路径
                            Path finalPath = createSmoothPath(currentPoints);

                            // The smoothed path is stored with its CLEAR paint so redraws repeat
                            // the erase.
                            paths.add(finalPath);
                            if (paintParams != null) {
                                // 为这条路径创建一个新的样式并存储
                                Paint paintToStore = paintParams.createPaint();
                                // The paint comes from paintParams, which startStroke set up with
                                // CLEAR.
                                paints.add(paintToStore);
                                // 将路径绘制到凝固层 (cacheCanvas)
                                cacheCanvas.drawPath(finalPath, paintToStore);
                                // 记录这次绘制操作
                                drawOperations.add(new DrawOperation(DrawOperationType.NORMAL_PATH, paths.size() - 1));
                            }
                        }

                        // 重置状态
                        currentPath2.reset();

                        // Live path and points are cleared for the next stroke.
                        currentPoints.clear(); // 清空当前笔画点集
                        invalidateThrottled();
                        pressureHandled = true;
                        break;

                    // Extra pointers are read and ignored here.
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

            // Line (4), shape (5) and any other mode without its own branch.
            default: // 其他复杂绘制模式（4=直线，5=图形）

                Log.d("DrawDebug", "当前模式：其他复杂绘制模式");

                final float eventX3 = event.getX();
                final float eventY3 = event.getY();

                final int action3 = event.getAction();

                switch (action3) {
                    // Press: records positions, runs double-tap detection and, if not a double
                    // tap, starts the line or shape.
                    case MotionEvent.ACTION_DOWN:
                        downX2 = eventX3;
                        downY2 = eventY3;
                        pressureHandled = true;
                        hasPending = true;

                        // 记录按下位置
                        downX = eventX3;
                        downY = eventY3;
                        // The stroke starts only if the tap did not complete a double tap.
                        if (!handleDoubleTapClose(event, eventX3, eventY3)) {
                            startStroke(eventX3, eventY3);
                            lastX = eventX3;
                            lastY = eventY3;

                            // The press point is stored as the shape origin, the line start and
                            // pointerRadius in one chained assignment.
                            pressStartX = lineStartX = pointerRadius = eventX3;
                            pressStartY = lineStartY = eventY3;
                            // Only shape mode rebuilds the shape on move.
                            shapeDrawing = currentDrawingMode == 5;
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:

                        // Movement cancels a pending close.
                        cancelLongPressIfMoved(eventX3, eventY3);

                        // Line mode rebuilds the whole path from the start point every move.
                        if (currentDrawingMode == 4) {
                            // 每次从起点重新生成路径
                            currentPath2.reset();
                            currentPath2.moveTo(lineStartX, lineStartY);

                            // Style is read per move, so changing lineMode mid-drag takes effect
                            // at the next move.
                            switch (lineMode) {
                                case 0: // 直线模式
                                    currentPath2.lineTo(eventX3, eventY3);
                                    break;

                                // Dashed: the line is split into units of one dash plus gap, and
                                // every other unit is drawn. Width 5 over 175 pixels gives 10
                                // units of 17.5 pixels, drawn at 0, 2, 4, 6 and 8, so drawn and
                                // skipped runs are one unit each.
                                case 1: // 虚线模式
                                    // 计算虚线参数（线段长度与间隔）
                                    float dx = eventX3 - lineStartX;
                                    float dy = eventY3 - lineStartY;
                                    float distance = (float) Math.sqrt(dy * dy + dx * dx);
                                    // Dash length is at least 15 pixels or twice the width.
                                    float dashLength = Math.max(15.0f, paintParams.width * 2.0f); // 线段长度
                                    float gapLength = paintParams.width * 0.5f; // 间隔
                                    float totalLength = distance;
                                    // Unit count as a fraction; a partial last unit can still be
                                    // drawn.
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

                                // Wavy: the line is split into segments of about one width, each a
                                // quadratic curve bowed alternately to either side.
                                case 3: // 波浪线模式
                                    // 计算波浪线参数
                                    float dx2 = eventX3 - lineStartX;
                                    float dy2 = eventY3 - lineStartY;
                                    float distance2 = (float) Math.sqrt(dy2 * dy2 + dx2 * dx2);
                                    // Wave length and height are at least 10 pixels, else width
                                    // and half width.
                                    float waveLength = Math.max(10.0f, paintParams.width * 1.0f); // 每段长度
                                    float waveHeight = Math.max(10.0f, paintParams.width * 0.5f); // 波高（振幅）
                                    // Unit vector perpendicular to the line, used to bow the
                                    // curves.
                                    float perpX = -dy2 / distance2; // 法向量X（垂直于线段）
                                    float perpY = dx2 / distance2;  // 法向量Y
                                    // At least one segment: width 5 over 100 pixels gives 10
                                    // segments of 10.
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
                                        // Control point at the segment's midpoint, pushed out by
                                        // the wave height on alternating sides.
                                        float controlX = perpX * waveHeight * controlOffset + midX;
                                        float controlY = perpY * waveHeight * controlOffset + midY;

                                        // Each curve ends on the straight line, so the wave starts
                                        // and ends on it.
                                        currentPath2.quadTo(controlX, controlY, endX, endY);
                                    }
                                    break;

                            }
                        } else if (currentDrawingMode == 5 && shapeDrawing) {
                            buildShapePath(eventX3, eventY3);
                        }
                        invalidateThrottled();
                        pressureHandled = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Release commits only if no two-finger gesture took over.
                        if (!flipped) {

                            // Arrow: a new path with the shaft from the press point to the release
                            // point plus a closed triangular head.
                            if (currentDrawingMode == 4 && lineMode == 2) {
                                // 1. 获取绘图参数
                                float startX = lastX;
                                float startY = lastY;
                                float endX = eventX3; // 松手点
                                float endY = eventY3;

                                // The shaft starts at lastX and lastY, which still hold the press
                                // point in this branch.
                                Path path1 = new Path();
                                path1.moveTo(startX, startY);
                                path1.lineTo(endX, endY);

                                // The head's size scales with stroke width.
                                float width = paintParams.width;

                                // 2. 计算方向角度（弧度制）
                                double angle = Math.atan2((endY - startY), (endX - startX));

                                // 3. 计算箭头各顶点坐标
                                // 箭头尖端：沿方向前进2倍宽度
                                float v2x = (float) (2*width * Math.cos(angle) + endX);
                                // Tip 2 widths beyond the release point along the line.
                                float v2y = (float) (2*width * Math.sin(angle) + endY);

                                // 箭头底边中点：沿方向后退4倍宽度
                                float v3x = (float) (endX - (6*width - 2*width) * Math.cos(angle));
                                // Base centre 4 widths behind the release point.
                                float v3y = (float) (endY - (6*width - 2*width) * Math.sin(angle));
                                // Base corners 3 widths either side of the line: width 5 from
                                // (0,0) to (100,0) gives tip (110,0) and corners (80,-15) and
                                // (80,15).
                                float v4x=(float)(3 * width * Math.sin(angle) + v3x);
                                float v4y=(float)(v3y - 3 * width * Math.cos(angle));

                                float v5x=(float)(v3x - 3 * width * Math.sin(angle));
                                float v5y=(float)(3 * width * Math.cos(angle) + v3y);

                                // 4. 构建箭头三角形
                                path1.moveTo(v2x, v2y);
                                // The triangle closes so the head can be filled.
                                path1.lineTo(v4x, v4y);
                                path1.lineTo(v5x, v5y);
                                path1.close();

                                // 5. 绘制箭头
                                Paint paint;
                                if (paintParams != null) {
                                    paint = paintParams.createPaint();

                                    // 先填充再描边
                                    paint.setStyle(Paint.Style.FILL_AND_STROKE);
                                    // Drawn filled and stroked, then stroked again with the plain
                                    // stroke paint.
                                    cacheCanvas.drawPath(path1, paint);
                                    Paint paint2 = paintParams.createPaint();
                                    paint2.setStyle(Paint.Style.STROKE);
                                    cacheCanvas.drawPath(path1, paint2);
                                } else {
                                    paint = null;
                                }
                                // The arrow path is stored; the plain shaft in currentPath2 is
                                // committed below as a second stroke.
                                paths.add(path1);

                                if (paint != null) {
                                    // 为这条路径创建一个新的样式副本并存储
                                    Paint paintToStore = new Paint(paint);
                                    // A copy of the fill paint is stored so redraws fill the head.
                                    paints.add(paintToStore);
                                    // 记录这次绘制操作
                                    drawOperations.add(new DrawOperation(DrawOperationType.NORMAL_PATH, paths.size() - 1));
                                }
                            }
                            // The shape is rebuilt one last time at the release point.
                            if (currentDrawingMode == 5 && shapeDrawing) {
                                buildShapePath(eventX3, eventY3);
                            }
                            if (currentPath2 != null && !currentPath2.isEmpty()) {
                                // The live path object itself is stored; the field gets a new Path
                                // below so it is not reset.
                                paths.add(currentPath2);
                                if (paintParams != null) {

                                    Paint paintToStore = paintParams.createPaint();
                                    paints.add(paintToStore);
                                    cacheCanvas.drawPath(currentPath2, paintToStore);
                                    // 记录这次绘制操作
                                    drawOperations.add(new DrawOperation(DrawOperationType.NORMAL_PATH, paths.size() - 1));
                                }
                            }
                            // New live path so the stored one stays intact.
                            currentPath2 = new Path();
                            // The style returns to the defaults until the next startStroke.
                            paintParams = new PaintParams(defaultWidth, defaultAlpha, defaultColor);

                            invalidateThrottled();
                        }
                        // Ends the shape gesture.
                        if (currentDrawingMode == 5) {
                            shapeDrawing = false;
                        }

                        // Resets the fresh path after a commit, or discards the live path when a
                        // gesture took over.
                        currentPath2.reset();
                        invalidateThrottled();
                        pressureHandled = true;
                        break;
                }
                break;
        }

        Log.d("DrawDebug", "绘制处理结果: " + pressureHandled);

        return pressureHandled;
    }
    /**
     * At most one invalidate per millisecond tick from invalidateThrottled.
     */
    private static final long INVALIDATE_DELAY = 1;
    public float touchPressure;
    public float lastTouchX, lastTouchY;
    public float scaleFactor;
    public float threshold;
    public int pressureStrokeCount = 0;
    public int undoCount = 0;

    /**
     * Moved by offsetAll and reset by clearAll.
     */
    public Path currentNormalPath = new Path();
    public Drawable drawable;



    /**
     * Key for records from saveClearRecord and saveSnapshot.
     */
    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    /**
     * Sets the stroke style from a Paint; a null paint is ignored. startStroke replaces it at the
     * next press.
     */
    public void setCurrentPaint(Paint paint) {
        if (paint == null) {
            return;
        }
        int color = paint.getColor();
        float strokeWidth = paint.getStrokeWidth();
        // Paint alpha 0 to 255 becomes 0 to 1: 102 becomes 0.4.
        float alpha = paint.getAlpha() / 255.0F;
        paintParams = new PaintParams(strokeWidth, alpha, color);
        // Transfer mode, style, cap and join are copied too, so an eraser paint keeps its CLEAR
        // mode.
        paintParams.xfermode = paint.getXfermode();
        paintParams.style = paint.getStyle();
        paintParams.cap = paint.getStrokeCap();
        paintParams.join = paint.getStrokeJoin();
        invalidate();
    }

    public void setCurrentLaserMode(int mode) {
        this.laserMode = mode;
    }

    /**
     * Switches the static drawing mode after committing any lasso selection.
     */
    public void setDrawingMode(int mode) {
        // The selection is committed under the old mode before switching.
        finishLassoSelection();
        // 6：套索模式
        if (mode == 6) {
            // Warns on entering the lasso while pressure strokes exist, because the lasso selects
            // only normal strokes.
            if (pressurePaths != null && !pressurePaths.isEmpty() && getContext() != null) {
                OverlayToastUtil.showOverlayToast(FloatingBallService.context,
                        getContext().getString(R.string.lasso_pressure_warning), 2000);
            }
        }
        // Static, so all instances switch mode.
        currentDrawingMode = mode;
        // Leaving the lasso clears its drag and rotate flags.
        if (mode != 6) {
            isLassoDragging = false;
            isRotating = false;
        }
    }

    
    public void setShapeMode(int mode){
        shapeMode = mode;
        // No redraw while the laser fade runs, since it redraws every 16 ms anyway.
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

    /**
     * Sets eraser width; in eraser mode the live style and the visible ball resize at once.
     */
    public void setEraserWidth(float width) {
        eraserSize = width;
        // 0：橡皮擦模式
        if (currentDrawingMode == 0 && paintParams != null) {
            // Changes the stroke in progress too when erasing.
            paintParams.width = width;
        }
        // Resizes the ball only if it is currently shown.
        if (currentDrawingMode == 0 && floatingView != null && floatingView.getParent() != null) {
        	// 更新橡皮擦悬浮球大小
        	threshold = eraserSize;
            eraserLayoutParams.width = (int) eraserSize;
            eraserLayoutParams.height = (int) eraserSize;
            windowManager.updateViewLayout(floatingView, eraserLayoutParams);
        }
    }
    
    /**
     * Sets the default width and the live stroke's width.
     */
    public void setPaintWidth(float width) {
        defaultWidth = width;
        if (paintParams != null) {
            paintParams.width = width;
        }
    }

    /**
     * Sets default alpha and the live stroke's alpha, then redraws.
     */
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
     * Each tool width setter also sets defaultWidth, so the default style follows the last width
     * changed.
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
    
    /**
     * One undo log entry. The type chooses which fields undo reads; each type has its own parallel
     * lists of copies and positions.
     */
    public static class DrawOperation {

    	/**
    	 * Single-stroke entries: NORMAL_PATH or PRESSURE_PATH with one position.
    	 */
    	public DrawOperation(DrawOperationType ad, int index) {
    		super();
    		this.groupId = -1;
    		this.type = ad;
    		this.index = index;
    		System.currentTimeMillis();
    	}
    	/**
    	 * Pair entries such as CUBE_COMPLETE: index is the solid path and secondIndex the dashed
    	 * one.
    	 */
    	public DrawOperation(DrawOperationType ad, int index,int secondIndex) {
    		super();
    		this.type = ad;
    		this.index = index;
    		this.secondIndex=secondIndex;
    		System.currentTimeMillis();
    	}
		/** An operation that keeps the state before it (a blink mark keeps the selection). */
		public DrawOperation(DrawOperationType ad, Object state) {
			this(ad, -1);
			// Keeps an arbitrary state object with the entry.
			this.state = state;
		}
		public Object state;
		/**
		 * Used by the lasso, which fills the type's lists field by field.
		 */
		public DrawOperation() {
		}
        /**
         * Set to -1 by the single-position constructor.
         */
        public int groupId; // 分组ID，用于区分不同的操作组
        public int cubeIndex;
        public Path cubePath = null;
        /**
         * LASSO_DELETE: positions, paints, paths and pressure data of removed strokes, read in
         * parallel.
         */
        public ArrayList<Integer> deletedIndices = null;
        public ArrayList<Paint> deletedPaints = null;
        public ArrayList<Path> deletedPaths = null;
        public ArrayList<Integer> deletedPressureIndices = null;
        public ArrayList<PressurePath> deletedPressurePaths = null;
        public ArrayList<DrawOperation> drawHistory = null;
        public ArrayList<Integer> indices = null;
        public android.animation.TimeInterpolator interpolator = null;
        public PressurePath laserPath = null;
        /**
         * LASSO_MOVE reads movedPaths, movedPaints and movedPathIndices in parallel.
         */
        public ArrayList<Integer> movedIndices = null;
        public ArrayList<Paint> movedPaints = null;
        public ArrayList<Integer> movedPathIndices = null;
        public ArrayList<Path> movedPaths = null;
        public ArrayList<Integer> movedPressureIndices = null;
        public ArrayList<PressurePath> movedPressurePaths = null;
        public ArrayList<Integer> newColors = null;
        public ArrayList<Integer> oldColors = null;
        public ArrayList<Integer> oldPathColors = null;
        public ArrayList<Integer> oldPressureColors = null;
        public ArrayList<Integer> originalIndices = null;
        public ArrayList<Paint> originalPaints = null;
        public ArrayList<Path> originalPaths = null;
        public ArrayList<PressurePath> originalPressurePaths = null;
        public Paint paint = null;
        public ArrayList<Paint> paints = null;
        public Path path = null;
        public int pathIndex;
        public ArrayList<Path> paths = null;
        public PressurePath pressurePath = null;
        public ArrayList<Path> pressurePaths = null;
        public ArrayList<PressurePoint> pressurePoints = null;
        /**
         * LASSO_COLOR_CHANGE reads recoloredOldPaints with recoloredIndices, and oldPressureColors
         * with recoloredPressureIndices.
         */
        public ArrayList<Integer> recoloredIndices = null;
        public ArrayList<Paint> recoloredNewPaints = null;
        public ArrayList<Paint> recoloredOldPaints = null;
        public ArrayList<Integer> recoloredPathIndices = null;
        public ArrayList<Path> recoloredPaths = null;
        public ArrayList<Integer> recoloredPressureIndices = null;
        public ArrayList<Paint> resizedPaints = null;
        public ArrayList<Integer> resizedPathIndices = null;
        public ArrayList<Path> resizedPaths = null;
        public ArrayList<Integer> resizedPressureIndices = null;
        public ArrayList<PressurePath> resizedPressurePaths = null;
        /**
         * LASSO_ROTATE lists, copies taken before rotating.
         */
        public ArrayList<Integer> rotatedIndices = null;
        public ArrayList<Paint> rotatedPaints = null;
        public ArrayList<Integer> rotatedPathIndices = null;
        public ArrayList<Path> rotatedPaths = null;
        public ArrayList<Integer> rotatedPressureIndices = null;
        public ArrayList<PressurePath> rotatedPressurePaths = null;
        public Float rotationAngle = null;
        public PointF rotationPivot = null;
        public Float scaleFactor = null;
        public PointF scalePivot = null;
        /**
         * LASSO_SCALE lists, copies taken before scaling.
         */
        public ArrayList<Integer> scaledIndices = null;
        public ArrayList<Paint> scaledPaints = null;
        public ArrayList<Path> scaledPaths = null;
        public ArrayList<Integer> scaledPressureIndices = null;
        public ArrayList<PressurePath> scaledPressurePaths = null;
        /**
         * Second position for pair entries.
         */
        public int secondIndex;
        public View spreadsheetView = null;
        public String viewId = null;
		public DrawOperationType type;
        /**
         * Position in paths or pressurePaths, depending on the type.
         */
        public int index; // 在对应路径列表中的索引
    }

    /**
     * Removes the eraser ball window if shown; the view and parameters are kept for reuse.
     */
    public final void removeEraserBall() {
        if (floatingView != null && floatingView.getParent() != null) {
            try {
                // A failed remove is only logged.
                windowManager.removeView(floatingView);
            } catch (Exception e) {
                Log.e("EraserBall", "移除橡皮擦悬浮球失败", e);
            }
        }
    }

    /**
     * Replaces the laser layer with one of the given size and marks it for repainting.
     */
    public final void resetBitmap(int floor, int i) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        // ARGB_8888 so the blurred trail edges keep partial transparency.
        bitmap = Bitmap.createBitmap(floor, i, Bitmap.Config.ARGB_8888);
        bufferCanvas = new Canvas(bitmap);
        bitmapReady = true;
    }

    /**
     * Creates the storage manager once with an empty record list.
     */
    public final void ensureStorageManager() {
        if (storageManager == null) {
            ClearRecordStorageManager manager = new ClearRecordStorageManager();
            manager.clearRecords = new ArrayList<>();
            storageManager = manager;
        }
    }
    
    /**
     * A diagonal of 7 inches or more counts as a tablet: 1080x2400 at 400 dpi is 2.7 by 6 inches,
     * 6.58 diagonal, so not a tablet.
     */
    public final boolean isTablet() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float widthInches = metrics.widthPixels / metrics.xdpi;
        float heightInches = metrics.heightPixels / metrics.ydpi;
        double diagonalInches = Math.sqrt(widthInches * widthInches + heightInches * heightInches);
        return diagonalInches >= 7; // 7英寸以上
    }


    /**
     * Pans the content by (dx, dy): normal strokes, the normal path in progress, lasso and region,
     * button rectangles, laser anchor and trails, and selected copies. Pressure strokes are not
     * moved.
     */
    public final void offsetAll(float dx, float dy) {
        for (Path path : paths) {
            path.offset(dx, dy);
        }
        // Only currentNormalPath is moved; the live currentPath2 stays where it is.
        if (currentNormalPath != null && !currentNormalPath.isEmpty()) {
            currentNormalPath.offset(dx, dy);
        }

        // The region is rebuilt after the outline moves.
        if (!lassoPath.isEmpty()) {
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

        // An unset anchor keeps its -1 sentinel.
        if (anchorX != -1 && anchorY != -1) {
            anchorX += dx;
            anchorY += dy;
        }

        // 同时平移 lassoPaths 与 selectedPaths
        for (Path path : lassoPaths) {
            // Laser trails pan with the drawing.
            path.offset(dx,  dy);
        }
        // Selected copies move too, since they are drawn separately from the stored paths.
        for (Path path : selectedPaths) {
            path.offset(dx, dy);
        }

        // 重新绘制缓存位图
        redrawAllPaths();
        
        invalidate();
    }



    /**
     * Skips an invalidate if one was issued within the last millisecond.
     */
    public final void invalidateThrottled() {
    	long now = System.currentTimeMillis();
        if (now - lastInvalidateTime > INVALIDATE_DELAY) {
            invalidate();
            lastInvalidateTime = now;
        }
    }




    /**
     * Clears all strokes, the undo log, cube links and laser trails, and stops the laser fade. The
     * undo snapshots and clear records are kept.
     */
    public final void clearAll() {
        // 清空所有操作
    	finishLassoSelection();
    	// The selection is committed first so its copies are not left pointing at positions that
    	// no longer exist.
    	paths.clear();
        paints.clear();
        currentNormalPath.reset();

        pressurePaths.clear(); // 清空压力路径
        // drawOperations is cleared with the lists, since its positions would no longer match.
        drawOperations.clear(); // 清空撤销历史
        cubePaths.clear();
        lassoPaths.clear();
        laserAlpha = 1.0f;
        animating = false;
        // Also drops any pending orientation resize on handler.
        handler.removeCallbacksAndMessages(null);
        dirty2 = false;

        densityScale = 1;

        // Erases the cache, since all lists are now empty.
        redrawAllPaths();
    }




    // 重绘所有路径到缓存位图
    public final void redrawAllPaths() {
        // Rebuilds the cache from the lists: stored normal strokes not selected and not in a
        // layer, then layers, then pressure strokes not selected, then the selected copies on top.
        if (cacheBitmap == null || cacheBitmap.isRecycled()) return;
        Log.d("biya", "重绘所有路径");

        // Clears to transparent so removed or moved strokes leave no trace.
        cacheBitmap.eraseColor(Color.TRANSPARENT);


        // 重绘普通路径（跳过已被选中的路径）
        for (int i = 0; i < paths.size(); i++) {
            // Selected strokes are skipped here and drawn later from their copies; layerOf lets a
            // subclass exclude strokes it draws itself.
            if (selectedIndices.contains(i) || layerOf(paths.get(i)) >= 0) continue;
            cacheCanvas.drawPath(paths.get(i), paints.get(i));
        }
        redrawLayers();
        
        // 重绘压力路径（跳过已被选中的路径）
        for (int i = 0; i < pressurePaths.size(); i++) {
            // Pressure strokes come after every normal stroke, so a normal eraser stroke does not
            // clear them on a redraw.
            if (arrowList.contains(i)) continue;
            drawPressurePath(pressurePaths.get(i));
        }

        // 始终重绘已选中的路径
        for (int i = 0; i < selectedPaths.size(); i++) {
            // Selected copies are drawn last so they sit above everything else.
            cacheCanvas.drawPath(selectedPaths.get(i), selectedPaints.get(i));
        }

        invalidate();
    }


    /** The layer a stroke was drawn in, -1 for the cache bitmap (ScreenDrawingView keeps the layers). */
    public int layerOf(Path path) {
        // Always -1 here, so every stroke is drawn into the cache.
        return -1;
    }

    /** Redraws the layers' own strokes into their bitmaps. */
    public void redrawLayers() {
    }

    /**
     * Draws the selected copies over the current cache without erasing it first.
     */
    public final void redrawNormalPaths() {
        if (cacheBitmap == null || cacheBitmap.isRecycled()) return;
        Log.d("biya", "仅重绘普通路径");


        for (int i = 0; i < selectedPaths.size(); i++) {
            cacheCanvas.drawPath(selectedPaths.get(i), selectedPaints.get(i));
        }

        invalidate();
    }
}
