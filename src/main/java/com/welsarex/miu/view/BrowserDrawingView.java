/*
 * Lays a drawing surface over a page view and keeps the annotations as Stroke, ShapeMark and
 * ImageMark objects in one ordered list. Touch coordinates are mapped into content space using the
 * WebView's scale and scroll, taken from the view's tag, and onDraw applies the inverse transform
 * so marks stay attached to the page while it zooms and scrolls. dispatchTouchEvent first decides
 * whether an event is inked here or forwarded to the WebView or zoom target. onTouchEvent then
 * routes it to stamping, multi-finger forwarding, the lasso controller or the per-tool drawing,
 * erasing and laser code. Before drawing or erasing changes the list, a shallow copy of it is
 * pushed onto a bounded undo stack.
 */
package com.welsarex.miu.view;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.welsarex.miu.activity.BrowserActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.CommonUtils;
import unnamed.MathStringUtil;
import unnamed.ScrollChangedListener;

/**
 * Full-screen canvas drawn over the WebView. Finished drawings are kept as
 * items (stroke / shape / image) that the {@link LassoController} can select
 * and transform.
 */
public class BrowserDrawingView extends View implements LassoController.Host {

    // Drawing tools.
    public static final int TOOL_PEN = 0;
    /**
     * Tool values are also stored as Stroke.kind, so TOOL_FOUNTAIN and TOOL_HIGHLIGHTER decide how
     * a finished stroke is rendered long after the active tool has changed.
     */
    public static final int TOOL_FOUNTAIN = 1;
    public static final int TOOL_HIGHLIGHTER = 2;
    public static final int TOOL_ERASER = 3;
    /**
     * In onTouchEvent this tool does not select anything; it drags out a new ShapeMark whose kind
     * is the current shapeMode.
     */
    public static final int TOOL_SELECT = 4;
    public static final int TOOL_LASER = 5;
    public static final int TOOL_LASSO = 6;

    // Shape modes.
    public static final int SHAPE_RECTANGLE = 0;
    /**
     * A circle is centred on the drag start, and its radius is the distance from start to end
     * (getShapeRadius), not half the dragged box.
     */
    public static final int SHAPE_CIRCLE    = 1;
    public static final int SHAPE_OVAL      = 2;
    public static final int SHAPE_TRIANGLE  = 3;

    /**
     * In dot mode only a glowing dot follows the finger; in line mode each gesture leaves a trail
     * in erasedPaths that fades out through fadeRunnable.
     */
    public static final int LASER_MODE_DOT  = 0;
    public static final int LASER_MODE_LINE = 1;

    /**
     * LINE cuts items apart along the eraser path, STROKE removes every item it touches, and
     * CIRCLE collects a freehand polygon and, on release, removes every item with at least one
     * point inside it.
     */
    public static final int ERASER_MODE_LINE   = 0;
    public static final int ERASER_MODE_STROKE = 1;
    public static final int ERASER_MODE_CIRCLE = 2;

    // Line & figure submode constants
    public static final int LINE_STRAIGHT      = 10;
    public static final int LINE_DASHED        = 11;
    public static final int LINE_ARROW         = 12;
    public static final int LINE_WAVY          = 13;
    /**
     * These bounds are only used by setShapeMode to accept a value. Values 14-19 pass that check
     * but match neither isLineMode nor isFigureMode, so drawItem and buildShapePath treat them as
     * the default rectangle.
     */
    public static final int FIGURE_MODE_MIN    = 10;
    public static final int FIGURE_MODE_MAX    = 24;
    public static final int GEO_CUBE           = 20;
    public static final int GEO_SPHERE         = 21;
    public static final int GEO_CYLINDER       = 22;
    public static final int GEO_CONE           = 23;
    public static final int GEO_TETRAHEDRON    = 24;

    /**
     * The hard-coded ranges match LINE_STRAIGHT..LINE_WAVY and GEO_CUBE..GEO_TETRAHEDRON, so they
     * must be kept in step if a constant is added.
     */
    public static boolean isLineMode(int mode)   { return mode >= 10 && mode <= 13; }
    public static boolean isFigureMode(int mode) { return mode >= 20 && mode <= 24; }

    /**
     * The returned rect is compared with raw view coordinates of an ACTION_DOWN in
     * dispatchTouchEvent; a null rect disables the pass-through.
     */
    public interface PassThroughHitTest {
        RectF getAnnotateButtonRect();
    }

    /**
     * onZoomChanged is called from forwardEventToWebView after each forwarded event, with the
     * WebView's scale whenever that scale is positive.
     */
    public interface Listener {
        void onFingerModeChanged(boolean touchThrough);
        void onZoomChanged(float zoom);
    }

    // ---- Pressure thresholds ----
    public static float pressureStrokeThreshold = 0.35f;
    /**
     * These thresholds are static, so they are shared by every instance.
     * setPressureEraserTriggerPercent rewrites both, and the defaults already follow its rule:
     * 0.35 × 0.7 = 0.245.
     */
    public static float pressureEraserTrigger = 0.245f;
    /**
     * This is in view pixels and is only compared against raw finger movement in
     * handleBlockedFingerTap.
     */
    public final int touchSlop;
    /**
     * A laser trail stays fully opaque for 500 ms after the last touch and then fades linearly
     * over the next 500 ms. For example, 750 ms after the last touch eraseAlpha is 1 − 250/500 =
     * 0.5.
     */
    public final int laserFadeDelayMs = 500;
    public final int laserFadeDurationMs = 500;

    // ---- Item classes ----
    public static class Stroke {
        /**
         * kind selects the renderer: fountain strokes draw from samples with per-sample widths,
         * and every other kind draws pathBuilder.path. width is in content units as returned by
         * getScaledWidth.
         */
        public final int kind;
        /**
         * color is mutable only so applyColorToLasso can recolour a copy; width and kind stay
         * fixed for the item's life.
         */
        public int color;
        public final float width;
        /**
         * The drawing and erasing code reads samples only for fountain strokes, but the erasers'
         * bounding-box test also scans them for every stroke.
         */
        public final ArrayList<StrokeEngine.Sample> samples = new ArrayList<>();
        public final StrokeEngine.MidpointQuadPath pathBuilder = new StrokeEngine.MidpointQuadPath();
        public final StrokeEngine.FountainSampler fountainSampler = new StrokeEngine.FountainSampler();
        /**
         * Set only for the horizontal highlighter, so its line ends squarely at the start and end
         * x instead of growing round caps.
         */
        public boolean buttCap = false;
        /**
         * When the path and samples are both empty, hasStart lets drawItem paint a dot here and
         * lets getStrokePoints return this point twice, so a tap still leaves an erasable mark.
         */
        public float startX, startY;
        public boolean hasStart;
        /**
         * The matrix is applied at draw time and in getItemBounds only. Every point list and
         * eraser test works in the item's own untransformed coordinates.
         */
        public final Matrix matrix = new Matrix();
        public Stroke(int k, int c, float w) { kind = k; color = c; width = w; }
    }

    public static class ShapeMark {
        /**
         * end starts equal to start and is updated on each MOVE while the shape is dragged out;
         * start never changes after construction.
         */
        public final int kind;
        public int color;
        public final float width;
        public final float startX, startY;
        public float endX, endY;
        public final Matrix matrix = new Matrix();
        public ShapeMark(float w, float sx, float sy, int kind, int color) {
            this.kind = kind; this.color = color;
            this.width = w;
            this.startX = sx; this.startY = sy;
            endX = sx; endY = sy;
        }
    }

    /** Image item; {@code right} and {@code bottom} hold the width and height. */
    public static class ImageMark {
        public final Bitmap bitmap;
        /**
         * Code that needs the far edges adds the extents itself: left + right and top + bottom.
         */
        public final float left, top, right, bottom;
        public final Matrix matrix = new Matrix();
        public ImageMark(Bitmap bmp, float l, float t, float r, float b) {
            bitmap = bmp; left = l; top = t; right = r; bottom = b;
        }
    }

    public static class PaintSnapshot {
        /**
         * restoreSnapshot copies the elements of both lists into the live lists, so the snapshot
         * lists themselves are never held by the view.
         */
        public final ArrayList<Object> itemsCopy;
        public final ArrayList<ArrayList<Object>> undoCopy;
        public PaintSnapshot(ArrayList<Object> items, ArrayList<ArrayList<Object>> undo) {
            itemsCopy = items; undoCopy = undo;
        }
    }

    public Listener listener;

    // ---- Item data ----
    public final ArrayList<Object> items = new ArrayList<>();
    public final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final RectF tempRect = new RectF();
    /**
     * Each entry is a full copy of the items list taken before a change; the oldest entry is
     * dropped once more than MAX_UNDO are stored.
     */
    public final ArrayList<ArrayList<Object>> undoStack = new ArrayList<>();
    private static final int MAX_UNDO = 40;
    /**
     * The stroke under the finger is already in items and already has an undo entry.
     * cancelPendingItem removes both, and ACTION_UP only drops this reference, leaving the stroke
     * as a finished item.
     */
    public Stroke currentStroke;
    public ShapeMark currentShape;
    // Image to stamp on the next tap; null = inactive.
    public Bitmap pendingStampImage;

    // ---- Tool / styling state ----
    public int tool = TOOL_PEN;
    public int shapeMode = SHAPE_RECTANGLE;
    /**
     * This is in screen pixels, taken from dp via density; getScaledWidth converts it to content
     * units when a stroke or shape is created.
     */
    public float baseWidthPx;
    /**
     * A value of 0 means "use baseWidthPx"; see getCurrentStrokeWidth and getEraserBaseWidthDp.
     */
    public float eraserBaseWidthPx;
    public int strokeColor = 0xFF1F2937;
    public int eraserUiColor = 0xFF1A6BF0;
    /**
     * baseScale holds the smallest positive WebView scale getScale has seen, and new widths are
     * divided by it. For example, with baseScale 0.5 a 10 px pen gives a 20-unit stroke, which is
     * 10 px on screen when zoomed fully out and 20 px at scale 1.
     */
    public float baseScale = 1f;
    /**
     * When true, the scale comes from pdfZoomScale instead of a WebView, and getScaledWidth stops
     * dividing by baseScale.
     */
    public boolean lockScaleToOne = false;
    public boolean allowFingerInk = true;
    public boolean allowStylusInk = true;
    // When true, a bare single-finger tap is not drawn; any movement turns it into forwarded scrolling.
    public boolean blockSingleFingerTap;
    /**
     * fingerDownX/Y are the raw view position of the current finger DOWN, measured against
     * touchSlop while single-finger taps are blocked.
     */
    public float fingerDownX, fingerDownY;
    public boolean singleTapBlocked;
    /**
     * Once set, each later event of the gesture is sent to the WebView or zoom target until UP or
     * CANCEL clears it.
     */
    public boolean forwardingToWebView;
    /**
     * These hold the raw position and down time of the last DOWN so forwardTouchToWebView can
     * replay that DOWN when forwarding starts partway through a gesture.
     */
    public float webDownX, webDownY;
    public long webDownTime;
    public boolean multiTouchActive;

    public float pdfZoomScale = 1f;
    /**
     * Finished laser trails are kept here, oldest first, and capped at 300 in ACTION_UP;
     * fadeRunnable clears them when the fade ends.
     */
    public final ArrayList<Path> erasedPaths = new ArrayList<>();
    /**
     * The laser trail still being drawn. onDraw paints it at full alpha, and ACTION_UP moves it
     * into erasedPaths.
     */
    public Path lassoPath;
    /**
     * The laser overlay opacity from 0 to 1, lowered by fadeRunnable and reset to 1 by markDrawing
     * on each laser touch.
     */
    public float eraseAlpha = 1f;
    public int laserMode = LASER_MODE_LINE;
    public int eraserMode = ERASER_MODE_LINE;
    /**
     * The polygon points of a pressure erase in circle mode, kept apart from eraserPoints so the
     * eraser tool's own lasso is not disturbed.
     */
    public final ArrayList<float[]> pressurePoints = new ArrayList<>();
    public boolean pressureEraserEnabled;
    public boolean pressureStrokeActive;
    public float pressureStartX, pressureStartY;
    public final ArrayList<float[]> eraserPoints = new ArrayList<>();
    /**
     * A cursorX below 0 hides the eraser ring in onDraw; cursorRadius is the current eraser radius
     * in content units.
     */
    public float cursorX = -1, cursorY = -1, cursorRadius = 0;

    public float laserDotX = -1, laserDotY = -1;

    public PassThroughHitTest passThroughHitTest;
    // When true, scroll offsets come from staticScrollX/Y instead of the WebView.
    public boolean webViewBound;
    public int staticScrollX, staticScrollY;
    /**
     * Gestures are forwarded here when the tag holds no WebView, for example to a PdfZoomLayout.
     */
    public View zoomForwardTarget;
    public RecyclerView recyclerView;

    public boolean fadeScheduled;
    public long lastTouchTime;
    /**
     * This is the previous eraser point of the current drag, so interpolateErase can cover the gap
     * to the next MOVE.
     */
    public float strokeStartX, strokeStartY;
    /**
     * This is the content-space position of the last pen DOWN; handlePressureStroke only turns a
     * stroke into an erase if the pen is still within 8 units of it.
     */
    public float downX, downY;

    public boolean strokeActive;

    /**
     * The handler is bound to the main looper, so fadeRunnable always runs on the UI thread, where
     * invalidate and the shared laser fields are used.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Paint laserHaloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint laserGlowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint laserCorePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The runnable re-posts itself every 16 ms while a fade is scheduled. Time is measured from
     * lastTouchTime, so each new laser touch pushes the fade back.
     */
    public final Runnable fadeRunnable = new Runnable() {
        @Override public void run() {
            // clearAll and similar methods clear fadeScheduled; this check stops a run that was
            // already queued from doing any more work.
            if (!fadeScheduled) return;

            long elapsed = System.currentTimeMillis() - lastTouchTime;
            // At 1000 ms or more after the last touch, every trail is dropped and the chain stops.
            if (elapsed >= laserFadeDelayMs + laserFadeDurationMs) {
                erasedPaths.clear();
                lassoPath = null;
                eraseAlpha = 1f;
                fadeScheduled = false;
                invalidate();
                return;
            }
            // Between 500 and 1000 ms the alpha falls from 1 to 0. Math.max guards the division if
            // the duration is ever set to 0.
            if (elapsed >= laserFadeDelayMs) {
                eraseAlpha = 1f - (float)(elapsed - laserFadeDelayMs) / Math.max(1, laserFadeDurationMs);
                invalidate();
            }
            if (fadeScheduled) {
                handler.postDelayed(this, 16);
            }
        }
    };

    /**
     * This paint is shared by every item. Each branch of drawItem sets its own color, alpha, width
     * and style before drawing, because the previous item may have changed them.
     */
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // ---- Scroll / geometry listeners ----
    public final ScrollChangedListener scrollListener = new ScrollChangedListener(this, 0);

    /**
     * Redrawing on every RecyclerView scroll keeps the overlay in step with scrolled content;
     * resetPdfBinding and onDetachedFromWindow unregister it.
     */
    public final RecyclerView.OnScrollListener recyclerScrollListener = new RecyclerView.OnScrollListener() {
        @Override public void onScrolled(RecyclerView rv, int dx, int dy) { invalidate(); }
    };

    // ================================================================
    // Lasso controller
    // ================================================================

    public final LassoController lassoController;

    public final boolean isLassoActive() { return lassoController.hasSelection(); }

    // ================================================================
    // Highlighter horizontal state
    // ================================================================
    public boolean highlighterHorizontal = false;
    /**
     * This is how long the horizontal highlighter must be held still before its whole line can be
     * dragged; setHlAdjustDelayMs replaces non-positive values with 500.
     */
    public long highlighterDelayMs = 500L;
    /**
     * While true, MOVE events shift the whole line, and drawItem paints a white halo behind the
     * current stroke.
     */
    public boolean highlighterActive = false;
    /**
     * highlightStart and highlightCur are content coordinates of the line being extended;
     * highlightLastX is the raw view x at the last extension.
     */
    public float highlightStartX, highlightStartY;
    public float highlightCurX;
    public float highlightLastX;
    public long highlightStartTime;
    /**
     * These anchor fields are the line's endpoints while it is being dragged; highlightDragX/Y
     * hold the raw finger position of the previous MOVE.
     */
    public float highlightAnchorX, highlightAnchorEndX, highlightAnchorY;
    public float highlightDragX, highlightDragY;

    public void setHighlighterHorizontal(boolean horizontal) { highlighterHorizontal = horizontal; }
    /**
     * Zero or negative input falls back to the default 500 ms.
     */
    public void setHlAdjustDelayMs(long ms) { highlighterDelayMs = ms <= 0 ? 500L : ms; }

    // ================================================================
    // Constructor
    // ================================================================

    public BrowserDrawingView(BrowserActivity activity) {
        super(activity);
        // The default pen width is 5 dp expressed in screen pixels.
        baseWidthPx = getResources().getDisplayMetrics().density * 5f;
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        // The controller is built with a reference to this view, so it is created after touchSlop
        // and the paint setup it may read.
        lassoController = new LassoController(this);
        // Being clickable lets the view receive the whole gesture that follows an ACTION_DOWN.
        setClickable(true);
    }

    public void setListener(Listener listener) { this.listener = listener; }

    @Override public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The tag is the host WebView (getWebView reads the same tag), and scroll changes in its
        // tree must trigger a redraw.
        Object tag = getTag();
        if (tag instanceof View) { ((View) tag).getViewTreeObserver().addOnScrollChangedListener(scrollListener); }
    }

    @Override public final void onDetachedFromWindow() {
        Object tag = getTag();
        if (tag instanceof View) {
            // Removal is wrapped in try/catch because the observer may no longer be alive when the
            // view is detached.
            try { ((View) tag).getViewTreeObserver().removeOnScrollChangedListener(scrollListener); } catch (Exception ignored) {}
        }
        if (recyclerView != null) {
            try { recyclerView.removeOnScrollListener(recyclerScrollListener); } catch (Exception ignored) {}
            recyclerView = null;
        }
        super.onDetachedFromWindow();
    }

    // ================================================================
    // Drawing
    // ================================================================

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The canvas maps content to view as x·s − scrollX, the inverse of onTouchEvent's (x +
        // scrollX)/s. For example, at s = 2 with scroll (100, 400), content (75, 230) is drawn at
        // view (50, 60).
        float s = getScale();
        int[] tr = getScrollOffset();
        canvas.save();
        canvas.translate(-tr[0], -tr[1]);
        canvas.scale(s, s);

        // Draw all items (with snapshot overrides during lasso drag/resize).
        for (int i = 0; i < items.size(); i++) {
            Object base = items.get(i);
            Object snap = lassoController.findSnapshot(i);
            drawItem(canvas, snap != null ? snap : base);
        }

        // Laser overlay
        int a = (int)(eraseAlpha * 255);
        // When eraseAlpha reaches 0 the whole laser overlay is skipped. Finished trails use the
        // fading alpha, while the trail in progress is always drawn at 255.
        if (a > 0) {
            float baseW = getScaledWidth(baseWidthPx);
            if (laserMode == LASER_MODE_LINE) {
                for (Path p : erasedPaths) drawStrokeOutline(canvas, p, baseW, a);
                if (lassoPath != null && !lassoPath.isEmpty()) drawStrokeOutline(canvas, lassoPath, baseW, 255);
            }
            float dx = laserDotX;
            // The dot is only shown once a touch has set laserDotX to 0 or more, and only while
            // dot mode is active.
            if (dx >= 0 && laserMode == LASER_MODE_DOT) {
                float dy = laserDotY;
                // The halo, glow and core radii are 45%, 25% and about 11% of the scaled pen
                // width, so the dot grows with the pen size.
                float radius = baseW * 0.45f;

                // Outer soft glow halo
                laserHaloPaint.setMaskFilter(null);
                laserHaloPaint.setStyle(Paint.Style.FILL);
                laserHaloPaint.setColor(strokeColor);
                laserHaloPaint.setAlpha(Math.min(140, a));
                try {
                    laserHaloPaint.setMaskFilter(new BlurMaskFilter(radius * 1.20f, BlurMaskFilter.Blur.NORMAL));
                } catch (Throwable ignored) {}
                canvas.drawCircle(dx, dy, radius, laserHaloPaint);

                // Mid glow
                laserGlowPaint.setStyle(Paint.Style.FILL);
                laserGlowPaint.setColor(strokeColor);
                laserGlowPaint.setAlpha(a);
                canvas.drawCircle(dx, dy, radius * 0.55f, laserGlowPaint);

                // White inner core
                laserCorePaint.setStyle(Paint.Style.FILL);
                laserCorePaint.setColor(0xFFFFFFFF);
                laserCorePaint.setAlpha(a);
                canvas.drawCircle(dx, dy, radius * 0.25f, laserCorePaint);
            }
        }

        // Eraser UI overlay
        boolean eraserActive = tool == TOOL_ERASER;
        // The eraser UI is drawn both for the eraser tool and for a pressure erase that has taken
        // over a pen tool.
        if (eraserActive || pressureStrokeActive) {
            if (eraserMode == ERASER_MODE_CIRCLE) {
                // Show the lasso path while drawing.
                List<float[]> pts = eraserActive ? eraserPoints : pressurePoints;
                // The dashed outline uses whichever point list the current erase fills. It needs
                // two points to form a segment, although the erase itself needs three.
                if (pts.size() >= 2) {
                    Path lassoPathLocal = new Path();
                    float[] first = pts.get(0);
                    lassoPathLocal.moveTo(first[0], first[1]);
                    for (int i = 1; i < pts.size(); i++) {
                        float[] pt = pts.get(i);
                        lassoPathLocal.lineTo(pt[0], pt[1]);
                    }
                    Paint lp = new Paint(Paint.ANTI_ALIAS_FLAG);
                    lp.setColor(eraserUiColor);
                    lp.setStyle(Paint.Style.STROKE);
                    lp.setStrokeWidth(2f);
                    lp.setPathEffect(new DashPathEffect(new float[]{6f, 4f}, 0f));
                    canvas.drawPath(lassoPathLocal, lp);
                }
            } else if (cursorX >= 0 && cursorRadius > 0) {
                Paint cp = new Paint(Paint.ANTI_ALIAS_FLAG);
                cp.setColor(eraserUiColor);
                cp.setStyle(Paint.Style.STROKE);
                cp.setStrokeWidth(2f);
                canvas.drawCircle(cursorX, cursorY, cursorRadius, cp);
            }
        }

        // Lasso overlay
        if (allowFingerInk || allowStylusInk) {
            // The lasso UI is hidden only when neither finger nor stylus ink is allowed.
            LassoController lc = lassoController;
            RectF bounds = lc.selectionBounds;
            BrowserDrawingView view = lc.drawingView;
            Path selPath = lc.selectionPath;
            // While the lasso is being drawn, only its path is shown; bounds, handles and options
            // appear only once a non-empty selection exists.
            if (!selPath.isEmpty() && lc.lassoDrawing) {
                canvas.drawPath(selPath, lc.lassoPathPaint);
            } else if (!bounds.isEmpty() && lc.hasSelection()) {
                canvas.drawRect(bounds, lc.selectionBoundsPaint);
                if (lc.rotating) {
                    // Rotation angle badge in the center of the selection.
                    lc.angleTextPaint.setTextSize(view.toDensityPx(14f));
                    // The angle is wrapped into (−180, 180] before rounding, so 200° is shown as
                    // −160°.
                    float degrees = (float) Math.toDegrees(lc.rotationAngle);
                    while (degrees > 180f) degrees -= 360f;
                    while (degrees < -180f) degrees += 360f;
                    String label = Math.round(degrees) + "\u00b0";
                    float centerX = bounds.centerX();
                    float centerY = bounds.centerY();
                    float textWidth = lc.angleTextPaint.measureText(label);
                    float badgeW = view.toDensityPx(16f) + textWidth;
                    float badgeH = view.toDensityPx(24f);
                    float halfW = badgeW / 2f;
                    float halfH = badgeH / 2f;
                    canvas.drawRoundRect(centerX - halfW, centerY - halfH, halfW + centerX, centerY + halfH,
                            view.toDensityPx(6f), view.toDensityPx(6f), lc.angleBadgePaint);
                    Paint.FontMetrics fm = lc.angleTextPaint.getFontMetrics();
                    // Shifting the baseline by −(ascent + descent)/2 centres the glyphs vertically
                    // on centerY.
                    canvas.drawText(label, centerX, centerY - (fm.ascent + fm.descent) / 2f, lc.angleTextPaint);
                }
                lc.drawHandleIcon(canvas, lc.topLeftHandleIcon, lc.topLeftHandleRect);
                lc.drawHandleIcon(canvas, lc.topRightHandleIcon, lc.topRightHandleRect);
                lc.drawHandleIcon(canvas, lc.bottomLeftHandleIcon, lc.bottomLeftHandleRect);
                lc.drawHandleIcon(canvas, lc.bottomRightHandleIcon, lc.bottomRightHandleRect);
                if (lc.extraHandleVisible) {
                    lc.drawHandleIcon(canvas, lc.extraHandleIcon, lc.extraHandleRect);
                }
                // The handle radius and outline width are converted to canvas units so the handles
                // stay the same size on screen at any zoom.
                float handleR = view.toCanvasUnits(lc.handleRadius);
                lc.handleOutlinePaint.setStrokeWidth(view.toCanvasUnits(3f));
                for (PointF pt : lc.handlePoints) {
                    // The outline circle is drawn first and the filled circle on top of it, using
                    // the same radius.
                    canvas.drawCircle(pt.x, pt.y, handleR, lc.handleOutlinePaint);
                    canvas.drawCircle(pt.x, pt.y, handleR, lc.handlePaint);
                }
                RectF bar = lc.topOptionsRect;
                if (lc.topOptionsEnabled && !bar.isEmpty() && lc.hasSelection()) {
                    // The bar's rects are laid out at the base offset; the extra dp difference is
                    // applied as a canvas translation instead of moving each rect.
                    float shift = view.toDensityPx(lc.topOptionsOffsetDp - lc.topOptionsBaseOffsetDp);
                    canvas.save();
                    canvas.translate(0f, shift);
                    float corner = view.toDensityPx(10f);
                    canvas.drawRoundRect(bar, corner, corner, lc.topOptionsFillPaint);
                    canvas.drawRoundRect(bar, corner, corner, lc.topOptionsBorderPaint);
                    Paint.FontMetrics fm = lc.topOptionsTextPaint.getFontMetrics();
                    for (int i = 0; i < lc.topOptionRects.length; i++) {
                        RectF option = lc.topOptionRects[i];
                        // Options whose rects were laid out empty are skipped; the pressed one
                        // gets a highlight drawn under its label.
                        if (option.isEmpty()) continue;
                        if (i == lc.pressedOptionIndex) {
                            canvas.drawRoundRect(option, corner, corner, lc.topOptionHighlightPaint);
                        }
                        canvas.drawText(lc.topOptionLabels[i], option.centerX(),
                                option.centerY() - (fm.ascent + fm.descent) / 2f, lc.topOptionsTextPaint);
                    }
                    canvas.restore();
                }
            }
        }
        // This restore pairs with the save at the top, undoing the scroll and scale transform for
        // any later drawing.
        canvas.restore();
    }

    /** Draws all items, using lasso snapshot overrides where present. */
    public final void drawItems(Canvas canvas) {
        // The item loop is the same as in onDraw, but the caller's canvas transform is used as is,
        // with no scroll or scale applied here.
        for (int i = 0; i < items.size(); i++) {
            Object base = items.get(i);
            Object snap = lassoController.findSnapshot(i);
            drawItem(canvas, snap != null ? snap : base);
        }
    }

    public final void drawItem(Canvas canvas, Object item) {
        Matrix m = getItemMatrix(item);
        // An identity matrix skips save/concat/restore; items that were never transformed take
        // this fast path.
        boolean hasMatrix = m != null && !m.isIdentity();
        if (hasMatrix) { canvas.save(); canvas.concat(m); }
        if (item instanceof Stroke) {
            Stroke s = (Stroke) item;
            int col = s.color; float wPx = s.width;
            ArrayList<StrokeEngine.Sample> samples = s.samples;
            strokePaint.setColor(col);
            // Highlighters are drawn at alpha 89, about 35%, so text underneath stays visible;
            // every other kind is opaque.
            strokePaint.setAlpha(s.kind == TOOL_HIGHLIGHTER ? 89 : 255);
            strokePaint.setStyle(Paint.Style.STROKE);
            // A fountain stroke is a chain of separate line segments, each as wide as the average
            // of its two samples and at least 1. For example, widths 4 and 6 give a segment 5
            // units wide.
            if (s.kind == TOOL_FOUNTAIN && samples.size() >= 2) {
                strokePaint.setStrokeCap(Paint.Cap.ROUND);
                for (int i = 0; i < samples.size() - 1; i++) {
                    StrokeEngine.Sample a = samples.get(i), b = samples.get(i + 1);
                    float avgW = Math.max((a.w + b.w) / 2f, 1f);
                    strokePaint.setStrokeWidth(avgW);
                    canvas.drawLine(a.x, a.y, b.x, b.y, strokePaint);
                }
            } else if (s.kind == TOOL_FOUNTAIN && samples.size() == 1) {
                StrokeEngine.Sample s0 = samples.get(0);
                strokePaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(s0.x, s0.y, Math.max(s0.w, 1f) / 2f, strokePaint);
            } else {
                Path p = s.pathBuilder.path;
                // With no path and no samples, a tap is shown as a dot of the stroke width at the
                // start point; style is reset to STROKE for the next item.
                if (p.isEmpty() && s.samples.isEmpty()) {
                    if (s.hasStart) {
                        strokePaint.setStyle(Paint.Style.FILL);
                        canvas.drawCircle(s.startX, s.startY, Math.max(wPx, 1f) / 2f, strokePaint);
                        strokePaint.setStyle(Paint.Style.STROKE);
                    }
                } else {
                    // Only the horizontal highlighter uses butt caps, so its ends sit exactly at
                    // the start and end x.
                    strokePaint.setStrokeCap(s.buttCap ? Paint.Cap.BUTT : Paint.Cap.ROUND);
                    // While the horizontal highlighter line is being dragged, a translucent white
                    // band 20 units wider than the stroke is drawn under it as feedback.
                    if (s == currentStroke && highlighterActive) {
                        strokePaint.setColor(0x96FFFFFF);
                        strokePaint.setAlpha(150);
                        strokePaint.setStrokeWidth(Math.max(wPx, 1f) + 20f);
                        canvas.drawPath(p, strokePaint);
                        strokePaint.setColor(s.color);
                        strokePaint.setAlpha(s.kind == TOOL_HIGHLIGHTER ? 89 : 255);
                    }
                    strokePaint.setStrokeWidth(Math.max(wPx, 1f));
                    canvas.drawPath(p, strokePaint);
                }
            }
        } else if (item instanceof ShapeMark) {
            ShapeMark sh = (ShapeMark) item;
            int col = sh.color; float x0 = sh.startX, y0 = sh.startY, x1 = sh.endX, y1 = sh.endY;
            strokePaint.setColor(col); strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeCap(Paint.Cap.ROUND); strokePaint.setStrokeJoin(Paint.Join.ROUND);
            strokePaint.setPathEffect(null);
            // Shape widths are clamped to at least 1 unit, so a zero width still draws a
            // hairline-like outline.
            float scaledW = Math.max(sh.width, 1f);
            strokePaint.setStrokeWidth(scaledW);

            int kind = sh.kind;
            if (isLineMode(kind)) {
                switch (kind) {
                    case LINE_DASHED: {
                        // Each round cap adds half the width to both ends of a dash, so the off
                        // interval is widened by the full width to keep the visible gap near gap.
                        // For example, width 10 gives the intervals {30, 18.5}.
                        float gap = Math.max(6f,  scaledW * 0.85f);
                        float dash = Math.max(15f, scaledW * 2.0f);
                        strokePaint.setPathEffect(new DashPathEffect(new float[]{dash + scaledW, gap + scaledW}, 0));
                        canvas.drawLine(x0, y0, x1, y1, strokePaint);
                        strokePaint.setPathEffect(null);
                        break;
                    }
                    case LINE_ARROW: {
                        // FILL_AND_STROKE fills the closed arrowhead triangle, while the open
                        // shaft sub-path is only stroked.
                        Path ap = buildArrowPath(x0, y0, x1, y1, scaledW);
                        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
                        canvas.drawPath(ap, strokePaint);
                        strokePaint.setStyle(Paint.Style.STROKE);
                        break;
                    }
                    case LINE_WAVY: {
                        canvas.drawPath(buildWavyPath(x0, y0, x1, y1, scaledW), strokePaint);
                        break;
                    }
                    default:
                        canvas.drawLine(x0, y0, x1, y1, strokePaint);
                        break;
                }
            } else if (isFigureMode(kind)) {
                float left = Math.min(x0, x1), top = Math.min(y0, y1);
                float right = Math.max(x0, x1), bottom = Math.max(y0, y1);
                // Skip only when both dimensions are tiny.
                if (!((right - left) < 2f) || !((bottom - top) < 2f)) {
                    // The drag direction only matters for the cube, whose back face is offset
                    // toward the corner the drag ended at.
                    boolean pointingRight = x1 >= x0;
                    boolean pointingDown = y1 >= y0;
                    Path solidPath = new Path();
                    Path hiddenPath = new Path();
                    switch (kind) {
                        case GEO_CUBE: addCubePath(solidPath, hiddenPath, left, top, right, bottom, pointingRight, pointingDown); break;
                        case GEO_SPHERE: addSpherePath(solidPath, hiddenPath, left, top, right, bottom); break;
                        case GEO_CYLINDER: addCylinderPath(solidPath, hiddenPath, left, top, right, bottom); break;
                        case GEO_CONE: addConePath(solidPath, hiddenPath, left, top, right, bottom); break;
                        case GEO_TETRAHEDRON: addTetrahedronPath(solidPath, hiddenPath, left, top, right, bottom); break;
                        default: break;
                    }
                    // Visible edges are drawn solid; hidden edges use shorter dashes than
                    // LINE_DASHED (minimum 8 instead of 15).
                    if (!solidPath.isEmpty()) canvas.drawPath(solidPath, strokePaint);
                    if (!hiddenPath.isEmpty()) {
                        float gap = Math.max(6f, scaledW * 0.85f);
                        float dash = Math.max(8f, scaledW * 1.5f);
                        strokePaint.setPathEffect(new DashPathEffect(new float[]{dash + scaledW, gap + scaledW}, 0));
                        canvas.drawPath(hiddenPath, strokePaint);
                        strokePaint.setPathEffect(null);
                    }
                }
            } else if (kind == SHAPE_CIRCLE) {
                float radius = getShapeRadius(sh);
                // Circles below a 0.5-unit radius are not drawn.
                if (!(radius < 0.5f)) canvas.drawCircle(x0, y0, radius, strokePaint);
            } else {
                float left = Math.min(x0, x1), top = Math.min(y0, y1);
                float right = Math.max(x0, x1), bottom = Math.max(y0, y1);
                // Skip only when both dimensions are tiny.
                if (!((right - left) < 1f) || !((bottom - top) < 1f)) {
                    switch (kind) {
                        case SHAPE_OVAL: {
                            canvas.drawOval(new RectF(left, top, right, bottom), strokePaint);
                            break;
                        }
                        case SHAPE_TRIANGLE: {
                            Path triPath = new Path();
                            float midX = (left + right) / 2f;
                            // The triangle's apex is at the top middle of the dragged box,
                            // whatever direction the drag went.
                            triPath.moveTo(midX, top); triPath.lineTo(right, bottom); triPath.lineTo(left, bottom); triPath.close();
                            canvas.drawPath(triPath, strokePaint);
                            break;
                        }
                        default: {
                            canvas.drawRect(new RectF(left, top, right, bottom), strokePaint);
                            break;
                        }
                    }
                }
            }
        } else if (item instanceof ImageMark) {
            ImageMark im = (ImageMark) item;
            float il = im.left, it = im.top;
            // right and bottom are extents, so the destination rect is left..left+right by
            // top..top+bottom; the bitmap is stretched to fill it.
            float ir = im.left + im.right, ib = im.top + im.bottom;
            tempRect.set(il, it, ir, ib);
            canvas.drawBitmap(im.bitmap, null, tempRect, bitmapPaint);
        }
        if (hasMatrix) canvas.restore();
    }

    // ================================================================
    // Touch handling
    // ================================================================

    @Override public final boolean onTouchEvent(MotionEvent event) {
        // Stamp mode takes priority: tapping canvas places the pending image.
        if (pendingStampImage != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A pending stamp consumes only the ACTION_DOWN. Because placeStamp clears
            // pendingStampImage, the rest of the same gesture goes through the normal routing
            // below.
            placeStamp(event.getX(), event.getY());
            return true;
        }
        // Multi-finger gesture (or one already being forwarded) -> pan/zoom the host.
        if (forwardingToWebView || event.getPointerCount() >= 2) {
            if (!forwardingToWebView) {
                multiTouchActive = true;
                cancelPendingItem();
                forwardTouchToWebView(event);
                return true;
            }
            // Once forwarding, the view only relays events until the gesture ends.
            forwardEventToWebView(getWebView(), event);
            if (event.getActionMasked() == MotionEvent.ACTION_UP
                    || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                forwardingToWebView = false;
                multiTouchActive = false;
            }
            return true;
        }

        float scale = getScale();
        int[] tr = getScrollOffset();
        float wx = (event.getX() + tr[0]) / scale;
        // View to content: (x + scroll)/scale. For example, a touch at (50, 60) with scroll (100,
        // 400) and scale 2 maps to (75, 230).
        float wy = (event.getY() + tr[1]) / scale;

        // --- Lasso selection active: the controller takes the gesture ---
        if (lassoController.hasSelection() && tool != TOOL_LASSO) {
            lassoController.handleTouchEvent(event, wx, wy);
            return true;
        }

        // --- Lasso tool ---
        if (tool == TOOL_LASSO) {
            lassoController.handleTouchEvent(event, wx, wy);
            return true;
        }

        // --- Regular annotation ---
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // A DOWN that arrives while a forwarded or multi-touch gesture is still marked
                // active is ignored.
                if (multiTouchActive || forwardingToWebView) return true;
                // The raw DOWN is kept so forwardTouchToWebView can replay it if a second finger
                // joins later.
                webDownX = event.getX();
                webDownY = event.getY();
                webDownTime = event.getDownTime();

                // handlePressureStroke always returns false on DOWN, so a pen stroke starts
                // normally here; a later long, hard press can convert it into an erase.
                if (handlePressureStroke(event, wx, wy)) return true;

                // Laser marks are not items and push no undo entry.
                if (tool == TOOL_LASER) {
                    markDrawing();
                    if (laserMode == LASER_MODE_DOT) {
                        laserDotX = wx; laserDotY = wy;
                    } else { lassoPath = new Path(); lassoPath.moveTo(wx, wy); }
                    invalidate();
                    return true;
                }
                if (tool == TOOL_ERASER) {
                    // One undo entry covers the whole eraser drag, however many items it cuts or
                    // removes.
                    pushUndo();
                    strokeActive = true;
                    strokeStartX = wx; strokeStartY = wy;
                    if (eraserMode == ERASER_MODE_CIRCLE) {
                        eraserPoints.clear();
                        eraserPoints.add(new float[]{wx, wy});
                    } else if (eraserMode == ERASER_MODE_STROKE) {
                        // Stroke mode removes whole items already on DOWN, so a simple tap erases.
                        eraseStrokesAt(wx, wy, getCurrentStrokeWidth());
                        cursorX = wx; cursorY = wy; cursorRadius = getCurrentStrokeWidth();
                    } else {
                        eraseAt(wx, wy, getCurrentStrokeWidth());
                        cursorX = wx; cursorY = wy; cursorRadius = getCurrentStrokeWidth();
                    }
                    invalidate();
                    return true;
                }
                // TOOL_SELECT drags out a new ShapeMark of the current shapeMode, in the current
                // color and scaled width.
                if (tool == TOOL_SELECT) {
                    pushUndo();
                    int sk = shapeMode;
                    int sc = strokeColor;
                    float sw = getScaledWidth(baseWidthPx);
                    currentShape = new ShapeMark(sw, wx, wy, sk, sc);
                    items.add(currentShape);
                    invalidate();
                    return true;
                }
                // Pen, fountain and highlighter, as well as any other tool value, end up here, and
                // the tool value becomes the stroke's kind.
                pushUndo();
                currentStroke = new Stroke(tool, strokeColor, getScaledWidth(baseWidthPx));
                currentStroke.startX = wx; currentStroke.startY = wy; currentStroke.hasStart = true;
                downX = wx; downY = wy;
                // The fountain sampler is reset per stroke so its widths lie between 40% and 100%
                // of the pen width. For example, a width of 10 gives a minimum of 4, a maximum of
                // 10 and a starting width of 7.
                if (tool == TOOL_FOUNTAIN) {
                    float fw = getScaledWidth(baseWidthPx);
                    StrokeEngine.FountainSampler sampler = currentStroke.fountainSampler;
                    sampler.points.clear();
                    sampler.lastVelocity = 0f;
                    sampler.minWidth = 0.4f * fw;
                    sampler.maxWidth = fw * 1.0f;
                    sampler.lastWidth = (sampler.minWidth + sampler.maxWidth) / 2f;
                    currentStroke.samples.addAll(sampler.addPoint(wx, wy));
                } else if (tool == TOOL_HIGHLIGHTER && highlighterHorizontal) {
                    currentStroke.buttCap = true;
                    resetHighlighter();
                    highlightStartX = wx; highlightStartY = wy;
                    highlightCurX = wx;
                    highlightAnchorX = wx; highlightAnchorEndX = wx; highlightAnchorY = wy;
                    highlightDragX = event.getX(); highlightDragY = event.getY();
                    highlightLastX = event.getX();
                    highlightStartTime = System.currentTimeMillis();
                    updateHighlighterLine();
                } else {
                    currentStroke.pathBuilder.start(wx, wy);
                }
                items.add(currentStroke);
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                // Pointer-down may start forwarding in the middle of a gesture, so later MOVEs are
                // relayed here instead of drawing.
                if (forwardingToWebView || multiTouchActive) {
                    forwardEventToWebView(getWebView(), event);
                    return true;
                }
                if (handlePressureStroke(event, wx, wy)) return true;

                if (tool == TOOL_LASER) {
                    markDrawing();
                    if (laserMode == LASER_MODE_DOT) { laserDotX = wx; laserDotY = wy; }
                    else if (lassoPath != null) { lassoPath.lineTo(wx, wy); }
                    invalidate(); return true;
                }
                if (tool == TOOL_ERASER) {
                    // An eraser MOVE with no eraser DOWN (for example, after the tool changed
                    // mid-gesture) does nothing.
                    if (!strokeActive) return true;
                    if (eraserMode == ERASER_MODE_STROKE) {
                        eraseStrokesAt(wx, wy, getCurrentStrokeWidth());
                        cursorX = wx; cursorY = wy; cursorRadius = getCurrentStrokeWidth();
                    } else if (eraserMode == ERASER_MODE_CIRCLE) {
                        // Circle-mode points are only added when more than 2 units from the
                        // previous one, which keeps the polygon small.
                        float[] last = eraserPoints.isEmpty() ? null : (float[]) MathStringUtil.fromEnd(eraserPoints, 1);
                        if (last == null || (float)Math.hypot(wx - last[0], wy - last[1]) > 2f) {
                            eraserPoints.add(new float[]{wx, wy});
                        }
                    } else {
                        // Line mode erases along the segment from the previous point, so fast
                        // moves leave no unerased gaps.
                        interpolateErase(strokeStartX, strokeStartY, wx, wy, getCurrentStrokeWidth());
                        strokeStartX = wx; strokeStartY = wy;
                        cursorX = wx; cursorY = wy; cursorRadius = getCurrentStrokeWidth();
                    }
                    invalidate(); return true;
                }
                if (tool == TOOL_SELECT) {
                    if (currentShape != null) { currentShape.endX = wx; currentShape.endY = wy; invalidate(); }
                    return true;
                }
                if (currentStroke == null) return true;
                if (tool == TOOL_FOUNTAIN) {
                    currentStroke.samples.addAll(currentStroke.fountainSampler.addPoint(wx, wy));
                } else if (tool == TOOL_HIGHLIGHTER && highlighterHorizontal) {
                    float ux = event.getX(), uy = event.getY();
                    float dx = Math.abs(ux - highlightLastX);
                    if (!highlighterActive) {
                        if (dx >= 10f) {
                            // Still moving: extend the line and restart the hold timer.
                            highlightCurX = wx; highlightLastX = ux;
                            highlightDragY = uy;
                            highlightStartTime = System.currentTimeMillis();
                        } else if (System.currentTimeMillis() - highlightStartTime >= highlighterDelayMs) {
                            // Held still long enough: the line can now be dragged as a whole.
                            highlighterActive = true;
                            highlightAnchorX = highlightStartX;
                            highlightAnchorEndX = highlightCurX;
                            highlightAnchorY = highlightStartY;
                            highlightDragX = ux; highlightDragY = uy;
                        }
                    } else {
                        float inv = scale > 0 ? 1f / scale : 1f;
                        float shiftX = (ux - highlightDragX) * inv;
                        highlightAnchorX += shiftX;
                        highlightAnchorEndX += shiftX;
                        highlightAnchorY = (uy - highlightDragY) * inv + highlightAnchorY;
                        highlightDragX = ux; highlightDragY = uy;
                    }
                    updateHighlighterLine();
                } else {
                    currentStroke.pathBuilder.addPoint(wx, wy);
                }
                invalidate(); return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (forwardingToWebView || multiTouchActive) {
                    if (forwardingToWebView) forwardEventToWebView(getWebView(), event);
                    forwardingToWebView = false;
                    multiTouchActive = false;
                    return true;
                }
                // A pressure erase in progress is finished here and the pen UP goes no further.
                if (handlePressureStroke(event, wx, wy)) return true;

                if (tool == TOOL_LASER) {
                    // The finished trail is kept for the fade; beyond 300 trails the oldest are
                    // dropped first.
                    if (lassoPath != null) { erasedPaths.add(lassoPath); while (erasedPaths.size() > 300) erasedPaths.remove(0); lassoPath = null; }
                    markDrawing(); invalidate(); return true;
                }
                if (tool == TOOL_ERASER) {
                    if (!strokeActive) return true;
                    if (eraserMode == ERASER_MODE_CIRCLE) {
                        // A circle-mode erase with fewer than 3 points cannot enclose anything, so
                        // it erases nothing.
                        if (eraserPoints.size() >= 3) eraseLassoItems(eraserPoints);
                        eraserPoints.clear();
                    } else if (eraserMode == ERASER_MODE_STROKE) {
                        eraseStrokesAt(wx, wy, getCurrentStrokeWidth());
                    } else {
                        interpolateErase(strokeStartX, strokeStartY, wx, wy, getCurrentStrokeWidth());
                    }
                    strokeActive = false; cursorX = -1;
                    invalidate(); notifyChanged(); return true;
                }
                if (tool == TOOL_SELECT) {
                    if (currentShape != null) {
                        currentShape.endX = wx; currentShape.endY = wy;
                        // Remove shapes that are too tiny: circle by radius, others by bounding box
                        boolean tooSmall;
                        if (currentShape.kind == SHAPE_CIRCLE) {
                            tooSmall = getShapeRadius(currentShape) < 4f;
                        } else {
                            tooSmall = Math.abs(wx - currentShape.startX) < 4f
                                    && Math.abs(currentShape.endY - currentShape.startY) < 4f;
                        }
                        if (tooSmall) {
                            items.remove(currentShape);
                            // The entry pushed on DOWN is popped, so a discarded shape leaves no
                            // undo step.
                            if (!undoStack.isEmpty()) undoStack.remove(undoStack.size() - 1);
                        }
                    }
                    currentShape = null;
                    invalidate(); notifyChanged();
                    return true;
                }
                if (currentStroke != null) {
                    if (tool == TOOL_FOUNTAIN) {
                        // Flush fountain smoother pipeline with trailing points.
                        ArrayList<StrokeEngine.Sample> flush = new ArrayList<>();
                        StrokeEngine.FountainSampler fs = currentStroke.fountainSampler;
                        flush.addAll(fs.addPoint(wx, wy));
                        // The last point is fed to the sampler three times, and whatever samples
                        // those calls return are appended to the stroke.
                        flush.addAll(fs.addPoint(wx, wy));
                        flush.addAll(fs.addPoint(wx, wy));
                        currentStroke.samples.addAll(flush);
                    } else if (tool == TOOL_HIGHLIGHTER && highlighterHorizontal && currentStroke.buttCap) {
                        updateHighlighterLine();
                        resetHighlighter();
                    } else {
                        StrokeEngine.MidpointQuadPath pb = currentStroke.pathBuilder;
                        // If the builder is still marked started, a straight segment to the lift
                        // point ends the path and the flag is cleared; strokeFromPoints ends
                        // rebuilt paths the same way.
                        if (pb.started) { pb.path.lineTo(wx, wy); pb.started = false; }
                    }
                }
                // Only the reference is dropped; the stroke stays in items as a finished mark.
                currentStroke = null;
                notifyChanged(); return true;
            }
            // A second finger during ink cancels the pending item and starts forwarding, replaying
            // the original DOWN.
            case MotionEvent.ACTION_POINTER_DOWN: {
                multiTouchActive = true;
                cancelPendingItem();
                forwardTouchToWebView(event);
                return true;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                if (forwardingToWebView) forwardEventToWebView(getWebView(), event);
                return true;
            }
            default:
                return super.onTouchEvent(event);
        }
    }

    // ================================================================
    // Pressure-based erasing (Stylus/S-Pen)
    // ================================================================

    /** Handle stylus pressure-based erasing. Returns true if consumed. */
    public final boolean handlePressureStroke(MotionEvent event, float wx, float wy) {
        // Pressure erasing applies only when enabled, only during pen, fountain or highlighter
        // use, and only for stylus or eraser pointers with pressure above 0.
        if (!pressureEraserEnabled) return false;
        if (tool != TOOL_PEN && tool != TOOL_FOUNTAIN && tool != TOOL_HIGHLIGHTER) return false;
        if (!isPenEvent(event)) return false;

        int action = event.getActionMasked();
        float pressure = event.getPressure();

        switch (action) {
            // The DOWN is never taken, so a normal stroke always starts first.
            case MotionEvent.ACTION_DOWN:
                return false;
            case MotionEvent.ACTION_MOVE: {
                if (!pressureStrokeActive) {
                    // Start only after a long, hard press (not a fast tap).
                    long duration = event.getEventTime() - event.getDownTime();
                    if (duration >= 300 && pressure >= pressureStrokeThreshold) {
                        if (currentStroke != null) {
                            // 64 is 8 squared: if the pen has moved more than 8 content units from
                            // its DOWN point, the stroke is real ink and is not converted.
                            float dx = wx - downX, dy = wy - downY;
                            if (!(dx * dx + dy * dy <= 64)) return false; // moved too far from the pen-down point
                        }
                        // The stroke drawn so far, and its undo entry, are discarded before a
                        // fresh undo entry is pushed for the erase.
                        cancelPendingItem();
                        pushUndo();
                        pressureStrokeActive = true;
                        strokeActive = true;
                        pressureStartX = wx; pressureStartY = wy;
                        if (eraserMode == ERASER_MODE_CIRCLE) {
                            pressurePoints.clear();
                            pressurePoints.add(new float[]{wx, wy});
                        } else {
                            cursorX = wx; cursorY = wy;
                            cursorRadius = getCurrentStrokeWidth();
                        }
                        invalidate();
                        return true;
                    }
                    return false;
                }
                // Easing off ends the erase as cancelled: the final step and any circle-mode
                // polygon are skipped, but items already erased during the moves stay erased.
                if (pressure <= pressureEraserTrigger) {
                    // pressure dropped — end the erase without applying it
                    finishPressureStroke(wx, wy, true);
                    invalidate();
                    return true;
                }
                // Each mode mirrors the eraser tool's MOVE handling, using the pressure-specific
                // start point and point list.
                if (eraserMode == ERASER_MODE_STROKE) {
                    eraseStrokesAt(wx, wy, getCurrentStrokeWidth());
                    cursorX = wx; cursorY = wy;
                    cursorRadius = getCurrentStrokeWidth();
                } else if (eraserMode == ERASER_MODE_CIRCLE) {
                    float[] last = pressurePoints.isEmpty() ? null : (float[]) MathStringUtil.fromEnd(pressurePoints, 1);
                    if (last == null || (float)Math.hypot(wx - last[0], wy - last[1]) > 2f) {
                        pressurePoints.add(new float[]{wx, wy});
                    }
                } else {
                    interpolateErase(pressureStartX, pressureStartY, wx, wy, getCurrentStrokeWidth());
                    pressureStartX = wx; pressureStartY = wy;
                    cursorX = wx; cursorY = wy;
                    cursorRadius = getCurrentStrokeWidth();
                }
                invalidate();
                return true;
            }
            // A lift applies the final erase step, while CANCEL discards it.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (pressureStrokeActive) {
                    finishPressureStroke(wx, wy, action == MotionEvent.ACTION_CANCEL);
                    invalidate();
                    return true;
                }
                return false;
            }
            // Other actions, such as pointer up and down, are swallowed only while a pressure
            // erase is active.
            default:
                return pressureStrokeActive;
        }
    }

    public void setPressureEraserEnabled(boolean enabled) {
        this.pressureEraserEnabled = enabled;
        // Disabling clears the active flag, but erase points and cursor values are left as they
        // are.
        if (!enabled) pressureStrokeActive = false;
    }

    /** Set the pressure threshold as a percentage (5-100). Eraser triggers at 70% of stroke threshold (at least 0.02). */
    public static void setPressureEraserTriggerPercent(int percent) {
        // The percentage is clamped to 5-100. For example, 50 gives a threshold of 0.5 and a
        // trigger of 0.35, and 2 becomes 5, giving 0.05 and max(0.02, 0.035) = 0.035.
        pressureStrokeThreshold = Math.max(5, Math.min(100, percent)) / 100f;
        pressureEraserTrigger = Math.max(0.02f, pressureStrokeThreshold * 0.7f);
    }

    public final float getCurrentStrokeWidth() {
        // The eraser radius is 1.1 × the eraser width, in content units, and never below 2. For
        // example, 20 px at baseScale 0.5 gives 22/0.5 = 44 units.
        return Math.max(2f, getScaledWidth((eraserBaseWidthPx > 0 ? eraserBaseWidthPx : baseWidthPx) * 1.1f));
    }

    public final void finishPressureStroke(float wx, float wy, boolean cancelled) {
        // Repeated calls are harmless because the first one clears pressureStrokeActive.
        if (!pressureStrokeActive) return;
        if (!cancelled && eraserMode == ERASER_MODE_CIRCLE) {
            if (pressurePoints.size() >= 3) eraseLassoItems(pressurePoints);
        } else if (!cancelled) {
            if (eraserMode == ERASER_MODE_STROKE) {
                eraseStrokesAt(wx, wy, getCurrentStrokeWidth());
            } else {
                interpolateErase(pressureStartX, pressureStartY, wx, wy, getCurrentStrokeWidth());
            }
        }
        pressurePoints.clear();
        pressureStrokeActive = false;
        strokeActive = false;
        cursorX = -1;
        cursorY = -1;
        if (!cancelled) notifyChanged();
    }

    // ================================================================
    // Erasure helpers
    // ================================================================

    public final void eraseAt(float x, float y, float radius) {
        // The loop runs backwards because an item at i is replaced by zero or more pieces inserted
        // at i, which only shifts indices already visited.
        for (int i = items.size() - 1; i >= 0; i--) {
            Object item = items.get(i);
            if (item instanceof ShapeMark) {
                ShapeMark sh = (ShapeMark) item;
                // The hit radius grows by half the item's width, so touching the edge of a thick
                // line counts as a hit.
                float hw = sh.width / 2f, r = radius + hw;
                if (!hitsShape(sh, x, y, r)) continue;
                // A cut shape is replaced by pen strokes built from its sampled outline, so it
                // stops being a shape of its original kind.
                ArrayList<float[]> samples = samplePath(buildShapePath(sh));
                ArrayList<List<float[]>> split = splitByCircle(x, y, r, samples);
                // null means no outline point lay within the radius, so the item is left
                // untouched; an empty list means it was erased completely.
                if (split == null) continue;
                items.remove(i);
                for (List<float[]> rs : split) {
                    if (isTinyPoints(rs)) continue;
                    // Inserting each piece at i keeps the pieces at the original item's draw
                    // position, although they end up in reverse order among themselves.
                    items.add(i, strokeFromPoints(TOOL_PEN, sh.color, sh.width, rs));
                }
                continue;
            }
            if (item instanceof ImageMark) {
                ImageMark im = (ImageMark) item;
                // Images cannot be cut; one is removed whole when the point lies within its rect
                // expanded by the radius.
                if (x >= im.left - radius && x <= im.left + im.right + radius && y >= im.top - radius && y <= im.top + im.bottom + radius) {
                    items.remove(i);
                }
                continue;
            }
            if (!(item instanceof Stroke)) continue;
            Stroke st = (Stroke) item;
            int sk = st.kind;
            float sw = st.width, hw = sw / 2f, r = radius + hw;
            // This is a bounding-box reject before the costlier per-point split.
            if (!strokeNearPoint(st, x, y, r)) continue;
            if (sk == TOOL_FOUNTAIN) {
                // Fountain samples are individual points; split them by per-sample distance.
                ArrayList<List<StrokeEngine.Sample>> segments = splitStroke(st.samples, x, y, r);
                if (segments == null) continue;
                items.remove(i);
                for (List<StrokeEngine.Sample> seg : segments) {
                    // Fountain pieces with fewer than 2 samples, or spanning less than 1.5 units,
                    // are dropped.
                    if (seg == null || seg.size() < 2 || isTinyStroke(seg)) continue;
                    Stroke s2 = new Stroke(sk, st.color, sw);
                    s2.samples.addAll(seg);
                    if (!seg.isEmpty()) {
                        s2.startX = seg.get(0).x; s2.startY = seg.get(0).y; s2.hasStart = true;
                    }
                    items.add(i, s2);
                }
                continue;
            }
            // Other strokes are resampled every 1.5 units along their path and then rebuilt from
            // the surviving runs of points.
            ArrayList<float[]> samples = getStrokePoints(st);
            ArrayList<List<float[]>> split = splitByCircle(x, y, r, samples);
            if (split == null) continue;
            items.remove(i);
            for (List<float[]> rs : split) {
                if (isTinyPoints(rs)) continue;
                items.add(i, strokeFromPoints(sk, st.color, sw, rs));
            }
        }
    }

    public final void interpolateErase(float x0, float y0, float x1, float y1, float radius) {
        float dx = x1 - x0, dy = y1 - y0;
        // The step is at most 0.45 of the radius, so consecutive erase circles overlap. For
        // example, moving 30 units with radius 20 gives steps of 9, so ceil(3.33) = 4 erases at t
        // = 0.25, 0.5, 0.75 and 1; the start point is not erased again.
        int steps = Math.max(1, (int) Math.ceil((float) Math.hypot(dx, dy) / Math.max(1f, radius * 0.45f)));
        for (int s = 1; s <= steps; s++) {
            float t = (float) s / steps;
            eraseAt(x0 + dx * t, y0 + dy * t, radius);
        }
    }

    public final void eraseStrokesAt(float x, float y, float radius) {
        // Unlike eraseAt, the radius is not widened by half the item width; an item is removed
        // only when a sampled point lies within the radius.
        float r = radius + 0f;
        for (int i = items.size() - 1; i >= 0; i--) {
            Object item = items.get(i);
            if (item instanceof ShapeMark) {
                ShapeMark sh = (ShapeMark) item;
                if (hitsShape(sh, x, y, r)) {
                    float r2 = r * r;
                    ArrayList<float[]> pts = samplePath(buildShapePath(sh));
                    boolean hit = false;
                    for (float[] p : pts)
                        if (distanceSquared(p[0], p[1], x, y) <= r2) { hit = true; break; }
                    if (hit) items.remove(i);
                }
                continue;
            }
            if (item instanceof ImageMark) {
                ImageMark im = (ImageMark) item;
                if (x >= im.left - r && x <= im.left + im.right + r && y >= im.top - r && y <= im.top + im.bottom + r)
                    items.remove(i);
                continue;
            }
            if (!(item instanceof Stroke)) continue;
            Stroke st = (Stroke) item;
            if (!strokeNearPoint(st, x, y, r)) continue;
            float r2 = r * r;
            boolean hit = false;
            int sk = st.kind;
            ArrayList<StrokeEngine.Sample> smp = st.samples;
            if (sk == TOOL_FOUNTAIN) {
                for (StrokeEngine.Sample s : smp)
                    if (distanceSquared(s.x, s.y, x, y) <= r2) { hit = true; break; }
                // A fountain stroke with no samples is tested by the first point of its path
                // instead.
                if (!hit && smp.isEmpty()) {
                    PathMeasure temp = new PathMeasure(st.pathBuilder.path, false);
                    float[] pos = new float[2];
                    if (temp.getPosTan(0f, pos, null) && distanceSquared(pos[0], pos[1], x, y) <= r2) hit = true;
                }
            } else {
                ArrayList<float[]> pts = getStrokePoints(st);
                for (float[] p : pts)
                    if (distanceSquared(p[0], p[1], x, y) <= r2) { hit = true; break; }
                // A stroke that is just a tap is tested by its recorded start point.
                if (!hit && pts.isEmpty() && st.hasStart && distanceSquared(st.startX, st.startY, x, y) <= r2) hit = true;
            }
            if (hit) items.remove(i);
        }
    }

    // ================================================================
    // Lasso item erase
    // ================================================================

    /** Removes every item that has at least one point inside the lasso polygon. */
    public final void eraseLassoItems(ArrayList<float[]> lassoPts) {
        // At least three points are needed for a polygon; smaller inputs erase nothing.
        if (lassoPts == null || lassoPts.size() < 3) return;

        // Precompute lasso bounding box for quick reject.
        float lbMinX = Float.MAX_VALUE, lbMinY = Float.MAX_VALUE;
        // The lasso's bounding box lets items lying entirely outside it skip the point-in-polygon
        // tests.
        float lbMaxX = -Float.MAX_VALUE, lbMaxY = -Float.MAX_VALUE;
        for (float[] p : lassoPts) {
            if (p[0] < lbMinX) lbMinX = p[0];
            if (p[1] < lbMinY) lbMinY = p[1];
            if (p[0] > lbMaxX) lbMaxX = p[0];
            if (p[1] > lbMaxY) lbMaxY = p[1];
        }

        // Iterate in reverse to avoid index shifting when removing.
        for (int i = items.size() - 1; i >= 0; i--) {
            Object item = items.get(i);
            ArrayList<float[]> itemPts;
            if (item instanceof ShapeMark) {
                itemPts = samplePath(buildShapePath((ShapeMark) item));
            } else if (item instanceof Stroke) {
                Stroke st = (Stroke) item;
                // Fountain strokes use their samples and other strokes use path samples, as
                // produced by getItemPoints.
                itemPts = getItemPoints(st);
            } else if (item instanceof ImageMark) {
                // For images, the four corners and the centre are tested, so a lasso crossing only
                // an edge midpoint does not remove it.
                ImageMark im = (ImageMark) item;
                itemPts = new ArrayList<>();
                itemPts.add(new float[]{im.left, im.top});
                itemPts.add(new float[]{im.left + im.right, im.top});
                itemPts.add(new float[]{im.left, im.top + im.bottom});
                itemPts.add(new float[]{im.left + im.right, im.top + im.bottom});
                itemPts.add(new float[]{im.left + im.right / 2f, im.top + im.bottom / 2f});
            } else continue;
            if (itemPts.isEmpty()) continue;

            // Quick bounding-box check: if item bbox is entirely outside the
            // lasso bbox, every point is outside -- skip the point loop entirely.
            float ibMinX = Float.MAX_VALUE, ibMinY = Float.MAX_VALUE;
            float ibMaxX = -Float.MAX_VALUE, ibMaxY = -Float.MAX_VALUE;
            for (float[] p : itemPts) {
                if (p[0] < ibMinX) ibMinX = p[0];
                if (p[1] < ibMinY) ibMinY = p[1];
                if (p[0] > ibMaxX) ibMaxX = p[0];
                if (p[1] > ibMaxY) ibMaxY = p[1];
            }
            if (ibMaxX < lbMinX || ibMinX > lbMaxX || ibMaxY < lbMinY || ibMinY > lbMaxY) continue;

            boolean anyInside = false;
            for (float[] p : itemPts) {
                if (pointInLasso(p[0], p[1], lassoPts)) { anyInside = true; break; }
            }
            // One point inside is enough to remove the whole item; nothing is cut.
            if (anyInside) items.remove(i);
        }
    }

    // ================================================================
    // Laser helpers
    // ================================================================

    public final void markDrawing() {
        // Every laser touch restarts the fade clock. removeCallbacks before posting keeps only one
        // fade chain running.
        lastTouchTime = System.currentTimeMillis(); eraseAlpha = 1f;
        if (!fadeScheduled) {
            fadeScheduled = true;
            handler.removeCallbacks(fadeRunnable);
            handler.postDelayed(fadeRunnable, 16);
        }
    }

    // ================================================================
    // Coordinate transforms
    // ================================================================

    public final float getScale() {
        // The 0.01 floor keeps divisions by the scale finite even for a zero or negative PDF zoom.
        if (lockScaleToOne) return Math.max(pdfZoomScale, 0.01f);
        WebView wv = getWebView();
        if (wv != null) {
            float s = wv.getScale();
            if (s > 0) {
                // baseScale only ever moves down here. For example, after scales 1.0, 0.6 and 0.8
                // it holds 0.6.
                if (s < baseScale) baseScale = s;
                return s;
            }
        }
        // With no WebView and no lock, content and view coordinates are the same except for
        // scroll.
        return 1f;
    }

    /**
     * A non-positive scale falls back to 1; the handles are refreshed because their canvas size
     * depends on the scale.
     */
    public void setPdfZoomScale(float scale) { this.pdfZoomScale = scale > 0 ? scale : 1f; lassoController.updateHandles(); invalidate(); }

    public final int[] getScrollOffset() {
        // A bound PDF view supplies its scroll offsets from outside instead of from a WebView.
        if (webViewBound) return new int[]{ staticScrollX, staticScrollY };
        WebView wv = getWebView();
        if (wv != null) return new int[]{ wv.getScrollX(), wv.getScrollY() };
        return new int[]{ 0, 0 };
    }

    /**
     * The host WebView is taken from the view's tag; any other tag type counts as no WebView.
     */
    public final WebView getWebView() {
        Object tag = getTag();
        if (tag instanceof WebView) return (WebView) tag;
        return null;
    }

    public final float getScaledWidth(float baseWidthPx) {
        // Widths are divided by the smallest zoom seen (floored at 0.01) and never fall below 1
        // unit.
        float scale = lockScaleToOne ? 1f : Math.max(baseScale, 0.01f);
        return Math.max(baseWidthPx / scale, 1f);
    }

    /**
     * This decides per event whether ink is handled here or the event goes to the page below,
     * before onTouchEvent ever sees it.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // Let touches on the Annotate button reach the button directly.
        if (passThroughHitTest != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            RectF annotateRect = passThroughHitTest.getAnnotateButtonRect();
            if (annotateRect != null && annotateRect.contains(ev.getX(), ev.getY())) {
                // Returning false on the DOWN means this view does not take the gesture, so the
                // rest of it is not delivered here either.
                return false;
            }
        }
        // Ink from an allowed source (or lasso work) is handled by this view.
        boolean isPen = isPenEvent(ev);
        // Only the first pointer's tool type is checked, so a stylus gesture is judged by the
        // stylus flag and a finger gesture by the finger flag.
        boolean allowed = isPen ? allowStylusInk : allowFingerInk;
        // The lasso tool and an active selection take every input source, whatever the ink
        // permissions.
        boolean isCtrlDraw = tool == TOOL_LASSO || lassoController.hasSelection();
        if (allowed || isCtrlDraw) {
            return super.dispatchTouchEvent(ev);
        }
        // Otherwise the touch goes to the WebView underneath.
        WebView wv = getWebView();
        // With no usable WebView, or in bound PDF mode, the event is left unhandled instead of
        // forwarded.
        if (wv != null && !webViewBound && wv.getVisibility() == VISIBLE) {
            if (blockSingleFingerTap && !isPen) {
                return handleBlockedFingerTap(wv, ev);
            }
            forwardEventToWebView(wv, ev);
            return true;
        }
        return false;
    }

    /**
     * While a finger stays within touch slop of its DOWN point and is not part of
     * a multi-touch gesture, events are withheld. Any real movement (or a second
     * finger) hands the whole gesture (from its original DOWN) to the WebView.
     */
    private boolean handleBlockedFingerTap(WebView wv, MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // Consuming the DOWN keeps the rest of the gesture coming here, where it can still be
            // handed on once movement exceeds the slop.
            singleTapBlocked = false;
            fingerDownX = ev.getX();
            fingerDownY = ev.getY();
            // Remembered so the DOWN can be replayed once the gesture is forwarded.
            webDownX = ev.getX();
            webDownY = ev.getY();
            webDownTime = ev.getDownTime();
            return true;
        case MotionEvent.ACTION_MOVE:
            if (!singleTapBlocked) {
                float dx = ev.getX() - fingerDownX;
                float dy = ev.getY() - fingerDownY;
                // The squared distance is compared with the squared slop. For example, a slop of
                // 16 px means movement beyond 256 px².
                if (dx * dx + dy * dy > (float) touchSlop * touchSlop) {
                    singleTapBlocked = true;
                    // The first MOVE past the slop starts forwarding, replaying the stored DOWN
                    // followed by this MOVE.
                    forwardTouchToWebView(ev);
                }
            } else if (forwardingToWebView) {
                forwardEventToWebView(wv, ev);
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // A tap that never left the slop is never forwarded at all, so both the overlay and
            // the WebView ignore it.
            if (forwardingToWebView) {
                forwardEventToWebView(getWebView(), ev);
                forwardingToWebView = false;
            }
            singleTapBlocked = false;
            multiTouchActive = false;
            return true;
        case MotionEvent.ACTION_POINTER_DOWN:
            multiTouchActive = true;
            cancelPendingItem();
            if (!forwardingToWebView) forwardTouchToWebView(ev);
            else forwardEventToWebView(wv, ev);
            // After a second finger, the gesture stays blocked even if it returns within the slop.
            singleTapBlocked = true;
            return true;
        case MotionEvent.ACTION_POINTER_UP:
            if (forwardingToWebView) forwardEventToWebView(wv, ev);
            return true;
        default:
            if (forwardingToWebView) forwardEventToWebView(wv, ev);
            return true;
        }
    }

    public final void forwardTouchToWebView(MotionEvent original) {
        WebView wv = getWebView();
        // With neither target available, nothing is sent and forwardingToWebView stays false.
        if (wv == null && zoomForwardTarget == null) return;
        forwardingToWebView = true;
        if (wv == null) {
            // The replayed DOWN is a fresh single-pointer event at the stored raw position, timed
            // with the original down time so the target sees one continuous gesture.
            MotionEvent replayDown = MotionEvent.obtain(webDownTime, original.getEventTime(),
                    MotionEvent.ACTION_DOWN, webDownX,
                    webDownY, 0);
            forwardEventToZoom(replayDown);
            replayDown.recycle();
            forwardEventToZoom(original);
            return;
        }
        // The offset is the overlay's screen position minus the WebView's, so the coordinates line
        // up when the two views are not aligned.
        int[] olocA = new int[2], olocB = new int[2];
        getLocationOnScreen(olocA); wv.getLocationOnScreen(olocB);
        // Replay the original DOWN event first so the WebView sees a proper
        // ACTION_DOWN before any subsequent MOVEs.
        MotionEvent replayDown = MotionEvent.obtain(webDownTime, original.getEventTime(),
                MotionEvent.ACTION_DOWN, webDownX,
                webDownY, 0);
        replayDown.offsetLocation(olocA[0] - olocB[0], olocA[1] - olocB[1]);
        // Exceptions from the target are swallowed so a failing WebView cannot break drawing; the
        // replay event is always recycled.
        try { wv.dispatchTouchEvent(replayDown); } catch (Throwable ignored) {}
        replayDown.recycle();
        forwardEventToWebView(wv, original);
    }

    public final void forwardEventToWebView(WebView wv, MotionEvent original) {
        if (wv == null) { forwardEventToZoom(original); return; }
        // A copy is offset and dispatched, so the caller's event is never altered; the copy is
        // recycled afterwards.
        MotionEvent wvEvent = MotionEvent.obtain(original);
        try {
            int[] overlayLoc = new int[2], wvLoc = new int[2];
            getLocationOnScreen(overlayLoc); wv.getLocationOnScreen(wvLoc);
            wvEvent.offsetLocation(overlayLoc[0] - wvLoc[0], overlayLoc[1] - wvLoc[1]);
            wv.dispatchTouchEvent(wvEvent);
        } catch (Throwable ignored) {}
        wvEvent.recycle();
        // Notify host after event propagation so getScale() reflects the new zoom level.
        if (listener != null) {
            float curScale = wv.getScale();
            // Non-positive scales are not reported.
            if (curScale > 0) listener.onZoomChanged(curScale);
        }
    }

    /** Forward a touch event to the zoom target (PdfZoomLayout or any other view). */
    public final void forwardEventToZoom(MotionEvent original) {
        // A PdfZoomLayout receives the event through handleZoomTouch; any other target through the
        // normal dispatch.
        View target = zoomForwardTarget;
        if (target == null) return;
        MotionEvent zEvent = MotionEvent.obtain(original);
        try {
            int[] overlayLoc = new int[2], zLoc = new int[2];
            getLocationOnScreen(overlayLoc); target.getLocationOnScreen(zLoc);
            zEvent.offsetLocation(overlayLoc[0] - zLoc[0], overlayLoc[1] - zLoc[1]);
            if (target instanceof PdfZoomLayout) {
                ((PdfZoomLayout) target).handleZoomTouch(zEvent);
            } else {
                target.dispatchTouchEvent(zEvent);
            }
        } catch (Throwable ignored) {}
        zEvent.recycle();
    }

    // ================================================================
    // Public API
    // ================================================================

    /** Convert a dp value to canvas coordinates. */
    public final float toDensityPx(float dp) { return dp * getResources().getDisplayMetrics().density / Math.max(0.01f, getScale()); }
    /** Convert a pixel value to canvas coordinates by dividing by scale. */
    public final float toCanvasUnits(float px) { return px / Math.max(0.01f, getScale()); }

    /**
     * This target is only used when the tag holds no WebView.
     */
    public void setZoomForwardTarget(View v) { zoomForwardTarget = v; }
    public void setPassThroughHitTest(PassThroughHitTest t) { passThroughHitTest = t; }
    /**
     * Locking resets baseScale to 1. Unlocking leaves it at 1 until getScale sees a smaller
     * WebView scale.
     */
    public void setLockScaleToOne(boolean v) { if (lockScaleToOne == v) return; lockScaleToOne = v; if (v) baseScale = 1f; invalidate(); }

    /**
     * This returns the live list, so callers that change it also change what is drawn and what
     * index-based lasso selections refer to.
     */
    @Override public List<Object> getItems() { return items; }

    public final void notifyChanged() {
        // The listener has no content-change callback.
    }

    public void setTool(int t) {
        // The in-progress stroke and shape are not removed; they remain in items as finished
        // marks.
        tool = t; currentStroke = null; currentShape = null;
        // Leaving Lasso tool → clear selection.
        if (t != TOOL_LASSO && lassoController != null) lassoController.cancelEdit();
        resetHighlighter();
        if (t == TOOL_LASER) { eraseAlpha = 1f; }
    }
    public int getTool() { return tool; }
    /**
     * The eraser UI color follows the ink color; call setEraserUiColor afterwards to make them
     * differ.
     */
    public void setStrokeColor(int c) { strokeColor = c; eraserUiColor = c; }
    public void setEraserUiColor(int c) { eraserUiColor = c; invalidate(); }
    /**
     * No redraw is needed, because only strokes created after this call use the new width.
     */
    public void setBaseWidthDp(float wDp) {
        this.baseWidthPx = wDp * getResources().getDisplayMetrics().density;
    }
    public void setEraserBaseWidthDp(float wDp) {
        // Zero or negative widths are ignored, keeping the previous eraser width.
        if (wDp <= 0) return;
        this.eraserBaseWidthPx = wDp * getResources().getDisplayMetrics().density;
    }
    /**
     * When no eraser width is set, this reports the pen width, matching what getCurrentStrokeWidth
     * uses.
     */
    public float getEraserBaseWidthDp() {
        float w = eraserBaseWidthPx > 0 ? eraserBaseWidthPx : baseWidthPx;
        return w / getResources().getDisplayMetrics().density;
    }
    public void setEraserMode(int m) {
        // Any unknown mode becomes line mode.
        if (m == ERASER_MODE_STROKE) eraserMode = ERASER_MODE_STROKE;
        else if (m == ERASER_MODE_CIRCLE) eraserMode = ERASER_MODE_CIRCLE;
        else eraserMode = ERASER_MODE_LINE;
    }
    public void setShapeMode(int m) {
        // Values 0-3 and 10-24 are accepted, and anything else becomes a rectangle. For example, 5
        // gives SHAPE_RECTANGLE.
        boolean basic = (m >= SHAPE_RECTANGLE && m <= SHAPE_TRIANGLE);
        boolean figure = (m >= FIGURE_MODE_MIN && m <= FIGURE_MODE_MAX);
        if (!(basic || figure)) m = SHAPE_RECTANGLE;
        shapeMode = m;
    }
    public int getShapeMode() { return shapeMode; }
    /**
     * Any value other than LASER_MODE_DOT selects line mode.
     */
    public void setLaserMode(int m) { laserMode = (m == LASER_MODE_DOT) ? LASER_MODE_DOT : LASER_MODE_LINE; }
    public int getLaserMode() { return laserMode; }
    public int getEraserMode() { return eraserMode; }

    /** Toggle touch-through mode: finger passes to Browser, pen draws on top. */
    public void setTouchThrough(boolean v) { allowFingerInk = !v; }

    /** Set per-source ink permission individually. */
    public void setAllowFingerInk(boolean v) { allowFingerInk = v; }
    public void setAllowStylusInk(boolean v) { allowStylusInk = v; }

    /**
     * Non-positive scales are ignored; the handles are refreshed because their size depends on
     * baseScale.
     */
    public void setBaseScale(float s) {
        if (s > 0) {
            baseScale = s;
            lassoController.updateHandles();
        }
    }

    /** When true, a bare single-finger tap is not drawn; any movement turns it into
     *  scrolling instead. Pen/stylus always draw regardless. */
    public void setBlockSingleFingerTap(boolean block) {
        // Changing the mode forgets any blocked-tap state left over from a previous gesture.
        if (blockSingleFingerTap == block) return;
        blockSingleFingerTap = block;
        singleTapBlocked = false;
    }
    public void setLassoUiColor(int c) {
        LassoController lc = lassoController;
        // 0 (fully transparent) is ignored, so the current lasso colour stays.
        if (c != 0) {
            lc.uiColor = c;
            Paint pathPaint = lc.lassoPathPaint;
            if (pathPaint != null) pathPaint.setColor(c);
            Paint boundsPaint = lc.selectionBoundsPaint;
            if (boundsPaint != null) boundsPaint.setColor(c);
            Paint handlePaint = lc.handlePaint;
            if (handlePaint != null) handlePaint.setColor(c);
            Paint accentPaint = lc.accentPaint;
            if (accentPaint != null) accentPaint.setColor(c);
            Paint highlightPaint = lc.topOptionHighlightPaint;
            if (highlightPaint != null) {
                // The pressed-option highlight reuses the colour at alpha 48, about 19%.
                highlightPaint.setColor(Color.argb(48, Color.red(c), Color.green(c), Color.blue(c)));
            }
            LassoController.applyIconTint(lc.topLeftHandleIcon);
            LassoController.applyIconTint(lc.bottomLeftHandleIcon);
            LassoController.applyIconTint(lc.extraHandleIcon);
            LassoController.applyIconTint(lc.topRightHandleIcon);
            LassoController.applyIconTint(lc.bottomRightHandleIcon);
            lc.drawingView.invalidate();
        }
    }
    public void setLassoRotationIncrement(float radPerStep) {
        // The negated comparison also catches NaN, so zero, negative and NaN increments all become
        // 0.1 radians.
        lassoController.rotationIncrement = !(radPerStep > 0f) ? 0.1f : radPerStep;
    }

    /** Assign a pending stamp image; next tap on canvas places it. Null disables. */
    public void setPendingStampImage(Bitmap image) { pendingStampImage = image; }

    /** Place the pending stamp image at the tapped location (view coords). */
    public final void placeStamp(float px, float py) {
        // Calling this with no pending image changes nothing and pushes no undo entry.
        if (pendingStampImage == null) return;
        float s = getScale();
        if (s <= 0) s = 1f;
        int[] tr = getScrollOffset();
        // Undo is pushed before the mark is added, so one undo removes the stamp.
        pushUndo();
        float wx = (px + tr[0]) / s, wy = (py + tr[1]) / s;
        Bitmap bmp = pendingStampImage;
        pendingStampImage = null;
        float scale = getScale();
        if (scale <= 0) scale = 1f;
        // Dividing by the scale makes the bitmap appear at its pixel size at the current zoom,
        // centred on the tap. For example, a 200×100 bitmap at scale 2 becomes 100×50 units with
        // left = wx − 50.
        float w = bmp.getWidth() / scale;
        float h = bmp.getHeight() / scale;
        ImageMark mark = new ImageMark(bmp,
                wx - w / 2f, wy - h / 2f, w, h);
        items.add(mark);
        // Auto-select the stamped image with Lasso handles.
        LassoController lc = lassoController;
        BrowserDrawingView view = lc.drawingView;
        // The new mark is looked up by identity in the controller's item list; if it is found, the
        // old selection is replaced by just this index.
        int idx = view.getItems().indexOf(mark);
        if (idx >= 0) {
            lc.clearSelection();
            lc.selectedIndices.add(Integer.valueOf(idx));
            lc.updateHandles();
            lc.notifyListener();
            view.invalidate();
        }
        invalidate();
        notifyChanged();
    }

    /** Returns current base scale; used to adjust lasso handle sizes. */
    public float getBaseScale() { return baseScale; }

    /** In-view rect of the current lasso selection, or an empty rect. */
    public RectF getLassoColorButtonRect() {
        LassoController lc = lassoController;
        RectF bounds = lc.selectionBounds;
        // A copy is returned, so callers cannot move the controller's selection bounds.
        if (lc.hasSelection() && !bounds.isEmpty()) return new RectF(bounds);
        return new RectF();
    }

    public void setLassoTopOptionsEnabled(boolean v) {
        LassoController lc = lassoController;
        // Toggling to the same value does nothing; otherwise the pressed state is cleared and the
        // bar is laid out again.
        if (lc.topOptionsEnabled == v) return;
        lc.topOptionsEnabled = v;
        lc.pressedOptionIndex = -1;
        lc.layoutTopOptions();
        lc.drawingView.invalidate();
    }

    /** Apply a new color to all items currently selected via the Lasso tool. */
    public final void applyColorToLasso(int color) {
        LassoController lc = lassoController;
        BrowserDrawingView view = lc.drawingView;
        if (lc.hasSelection()) {
            // Any pending move or resize is committed before the undo snapshot, so undo restores
            // the transformed items and not the pre-drag ones.
            lc.commitTransform();
            view.pushUndo();
            List<Object> list = view.getItems();
            for (Object o : lc.selectedIndices) {
                int idx = (Integer) o;
                // Indices outside the list are skipped.
                if (idx < 0 || idx >= list.size()) continue;
                // Copies replace the originals, so the undo entry still holds the old colours.
                // Image copies are stored back unchanged.
                Object copy = view.copyItem(list.get(idx));
                if (copy == null) continue;
                if (copy instanceof Stroke) {
                    ((Stroke) copy).color = color;
                } else if (copy instanceof ShapeMark) {
                    ((ShapeMark) copy).color = color;
                }
                list.set(idx, copy);
            }
            view.invalidate();
            view.notifyChanged();
        }
        invalidate();
    }

    /** Drops the fixed scroll offset, PDF zoom, zoom target and RecyclerView binding. */
    public final void resetPdfBinding() {
        // Bound mode, the fixed scroll, the PDF zoom and the zoom target are reset to their
        // defaults, so scroll and scale come from the WebView tag again.
        webViewBound = false;
        staticScrollX = 0;
        staticScrollY = 0;
        pdfZoomScale = 1f;
        zoomForwardTarget = null;
        if (recyclerView != null) {
            try { recyclerView.removeOnScrollListener(recyclerScrollListener); } catch (Exception ignored) {}
            recyclerView = null;
        }
        invalidate();
    }

    // ================================================================
    // Undo
    // ================================================================

    public final void pushUndo() {
        // The copy holds references, not copies of items, so it stays valid only because changes
        // add or replace items rather than editing saved ones.
        undoStack.add(new ArrayList<>(items));
        // The 41st push drops the oldest entry.
        if (undoStack.size() > MAX_UNDO) undoStack.remove(0);
    }

    public final void undo() {
        if (undoStack.isEmpty()) return;
        ArrayList<Object> prev = undoStack.remove(undoStack.size() - 1);
        // The lasso edit is cancelled first because its indices and snapshots refer to the list
        // being replaced.
        lassoController.cancelEdit();
        items.clear(); items.addAll(prev);
        currentStroke = null; currentShape = null;
        invalidate(); notifyChanged();
    }

    public final void clearLassoSelection() { lassoController.cancelEdit(); }

    public final void clearAll() {
        // Unlike clearAllItems, this also empties the undo history, so the clear cannot be undone.
        lassoController.cancelEdit();
        pendingStampImage = null;
        items.clear(); undoStack.clear();
        currentStroke = null; currentShape = null;
        strokeActive = false; erasedPaths.clear(); lassoPath = null;
        // All handler posts are removed, which includes any queued fade run.
        fadeScheduled = false; handler.removeCallbacksAndMessages(null);
        invalidate();
    }

    /** Erases all items, keeping an undo step. */
    public final void clearAllItems() {
        // One undo entry is pushed before clearing, so a single undo brings everything back.
        lassoController.cancelEdit(); pushUndo();
        items.clear();
        currentStroke = null; currentShape = null;
        erasedPaths.clear(); lassoPath = null;
        fadeScheduled = false; handler.removeCallbacksAndMessages(null);
        invalidate(); notifyChanged();
    }

    /** Replaces items and undo history with a saved snapshot (null clears both). */
    public final void restoreSnapshot(PaintSnapshot snapshot) {
        // Only the snapshot's elements are copied in, and the laser state and fade are reset along
        // with the items.
        lassoController.cancelEdit();
        items.clear();
        undoStack.clear();
        currentStroke = null; currentShape = null;
        strokeActive = false;
        erasedPaths.clear(); lassoPath = null;
        fadeScheduled = false; handler.removeCallbacksAndMessages(null);
        if (snapshot != null) {
            items.addAll(snapshot.itemsCopy);
            undoStack.addAll(snapshot.undoCopy);
        }
        invalidate();
    }

    public final void cancelPendingItem() {
        // Each pending item got an undo entry on its DOWN, so that entry is popped together with
        // the item.
        if (currentStroke != null) {
            items.remove(currentStroke); currentStroke = null;
            if (!undoStack.isEmpty()) undoStack.remove(undoStack.size() - 1);
        }
        if (currentShape != null) {
            items.remove(currentShape); currentShape = null;
            if (!undoStack.isEmpty()) undoStack.remove(undoStack.size() - 1);
        }
        if (lassoPath != null) { lassoPath = null; }
        strokeActive = false; pressureStrokeActive = false;
        pressurePoints.clear(); cursorX = -1f;
        resetHighlighter();
        invalidate();
    }

    /** Deep-copy a drawing item (Stroke, ShapeMark, ImageMark). */
    public final Object copyItem(Object item) {
        // Samples, path, cap, start and matrix are copied; the fountain sampler starts fresh.
        if (item instanceof Stroke) {
            Stroke s = (Stroke) item;
            Stroke c = new Stroke(s.kind, s.color, s.width);
            c.pathBuilder.path.set(s.pathBuilder.path);
            for (StrokeEngine.Sample smp : s.samples) c.samples.add(new StrokeEngine.Sample(smp.x, smp.y, smp.w));
            c.buttCap = s.buttCap;
            c.startX = s.startX; c.startY = s.startY; c.hasStart = s.hasStart;
            c.matrix.set(s.matrix);
            return c;
        } else if (item instanceof ShapeMark) {
            ShapeMark sh = (ShapeMark) item;
            ShapeMark c = new ShapeMark(sh.width, sh.startX, sh.startY, sh.kind, sh.color);
            c.endX = sh.endX; c.endY = sh.endY; c.matrix.set(sh.matrix);
            return c;
        } else if (item instanceof ImageMark) {
            ImageMark im = (ImageMark) item;
            // Image copies share the same Bitmap object.
            ImageMark c = new ImageMark(im.bitmap, im.left, im.top, im.right, im.bottom);
            c.matrix.set(im.matrix);
            return c;
        }
        // Unknown item types give null, which applyColorToLasso skips.
        return null;
    }

    public static boolean isPenEvent(MotionEvent ev) {
        // Only pointer 0 decides, and a stylus reporting pressure 0 counts as a finger.
        int count = ev != null ? ev.getPointerCount() : 0;
        if (count == 0) return false;
        int toolType = ev.getToolType(0);
        return (toolType == MotionEvent.TOOL_TYPE_STYLUS
                || toolType == MotionEvent.TOOL_TYPE_ERASER)
                && ev.getPressure() > 0;
    }

    // ================================================================
    // Highlighter horizontal helpers
    // ================================================================

    public final void resetHighlighter() {
        // The horizontal highlighter state is zeroed, which also ends drag mode and drops its
        // halo.
        highlighterActive = false;
        highlightStartX = 0; highlightStartY = 0;
        highlightCurX = 0;
        highlightAnchorX = 0; highlightAnchorEndX = 0; highlightAnchorY = 0;
        highlightDragX = 0; highlightDragY = 0;
        highlightLastX = 0;
        highlightStartTime = 0;
    }

    /** Rebuilds the current highlighter stroke as a horizontal line. */
    public final void updateHighlighterLine() {
        // The path is rebuilt from scratch each call as one segment at a fixed y, so the line is
        // always horizontal.
        if (currentStroke == null) return;
        float x0, x1, y;
        if (highlighterActive) {
            y = highlightAnchorY;
            x0 = highlightAnchorX;
            x1 = highlightAnchorEndX;
        } else {
            y = highlightStartY;
            x0 = highlightStartX;
            x1 = highlightCurX;
        }
        currentStroke.pathBuilder.path.reset();
        currentStroke.pathBuilder.path.moveTo(x0, y);
        currentStroke.pathBuilder.path.lineTo(x1, y);
    }

    // ================================================================
    // Item geometry helpers
    // ================================================================

    public static Matrix getItemMatrix(Object item) {
        // Every item type carries its own matrix; null is returned only for unknown objects.
        if (item instanceof Stroke) return ((Stroke) item).matrix;
        if (item instanceof ShapeMark) return ((ShapeMark) item).matrix;
        if (item instanceof ImageMark) return ((ImageMark) item).matrix;
        return null;
    }

    /** Outline points of an item in its own (untransformed) coordinates. */
    public static ArrayList<float[]> getItemPoints(Object item) {
        ArrayList<float[]> pts = new ArrayList<>();
        if (item instanceof Stroke) {
            Stroke s = (Stroke) item;
            // Fountain strokes with samples use the sample positions; other strokes, and fountain
            // strokes with no samples, use path sampling.
            if (s.kind != TOOL_FOUNTAIN || s.samples.isEmpty()) {
                pts.addAll(getStrokePoints(s));
                return pts;
            }
            for (StrokeEngine.Sample smp : s.samples) pts.add(new float[]{smp.x, smp.y});
        } else if (item instanceof ShapeMark) {
            pts.addAll(samplePath(buildShapePath((ShapeMark) item)));
        } else if (item instanceof ImageMark) {
            // Images contribute nine points (corners, centre and edge midpoints), giving bounds
            // and lasso tests more than just corners.
            ImageMark im = (ImageMark) item;
            float l = im.left, t = im.top;
            float r = im.right + l, b = im.bottom + t;
            float cx = (l + r) / 2f, cy = (t + b) / 2f;
            pts.add(new float[]{l, t});
            pts.add(new float[]{r, t});
            pts.add(new float[]{l, b});
            pts.add(new float[]{r, b});
            pts.add(new float[]{cx, cy});
            pts.add(new float[]{cx, t});
            pts.add(new float[]{cx, b});
            pts.add(new float[]{l, cy});
            pts.add(new float[]{r, cy});
        }
        return pts;
    }

    /** Bounding box of an item, padded by half its stroke width and mapped through its matrix. */
    public final RectF getItemBounds(Object item) {
        // The box is padded by half the stroke width before the matrix is applied, so the padding
        // scales with the item; mapRect returns the axis-aligned box of the mapped rect.
        ArrayList<float[]> pts = getItemPoints(item);
        RectF bounds = new RectF();
        if (!pts.isEmpty()) {
            float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
            for (float[] p : pts) {
                if (p[0] < minX) minX = p[0];
                if (p[1] < minY) minY = p[1];
                if (p[0] > maxX) maxX = p[0];
                if (p[1] > maxY) maxY = p[1];
            }
            bounds.set(minX, minY, maxX, maxY);
            float halfWidth;
            if (item instanceof Stroke) {
                halfWidth = Math.max(((Stroke) item).width, 1f) / 2f;
            } else if (item instanceof ShapeMark) {
                halfWidth = Math.max(((ShapeMark) item).width, 1f) / 2f;
            } else {
                halfWidth = 0f;
            }
            bounds.inset(-halfWidth, -halfWidth);
            Matrix m = getItemMatrix(item);
            if (m != null && !m.isIdentity()) m.mapRect(bounds);
        }
        return bounds;
    }

    // ================================================================
    // Lasso geometry helpers
    //
    // All coordinates are in canvas space — these are pure geometry
    // helpers used by the eraser. Do NOT mutate selection state here.
    // ================================================================

    private static boolean pointInLasso(float px, float py, List<float[]> lassoPts) {
        // This is an even-odd ray cast to the right. Edges whose ends are on the same side of py
        // are skipped, so the division never meets a horizontal edge. For example, a point inside
        // a square crosses one edge and returns true.
        int n = lassoPts.size();
        if (n < 3) return false;
        boolean hit = false;
        for (int i = 0, j = n - 1; i < n; j = i++) {
            float[] pi = lassoPts.get(i), pj = lassoPts.get(j);
            if (((pi[1] > py) != (pj[1] > py))
                    && (px < (pj[0] - pi[0]) * (py - pi[1]) / (pj[1] - pi[1]) + pi[0])) hit = !hit;
        }
        return hit;
    }

    /**
     * Outlines are sampled every 1.5 content units, which sets the granularity of both erasing and
     * cutting.
     */
    private static final float SAMPLE_STEP = 1.5f;

    /**
     * An empty path gives no points. A zero-length path with a start position gives that point
     * twice, so later code that needs two points keeps the dot.
     */
    public static ArrayList<float[]> samplePath(Path path) {
        ArrayList<float[]> pts = new ArrayList<>();
        PathMeasure pm = new PathMeasure(path, false);
        float[] pos = new float[2];
        float len = pm.getLength();
        if (len <= 0) {
            if (pm.getPosTan(0f, pos, null)) {
                pts.add(new float[]{pos[0], pos[1]});
                pts.add(new float[]{pos[0], pos[1]});
            }
            return pts;
        }
        for (float d = 0; d <= len; d += SAMPLE_STEP) {
            pm.getPosTan(d, pos, null);
            pts.add(new float[]{pos[0], pos[1]});
        }
        // The end point is always appended, so the final sample may repeat the last stepped point.
        pm.getPosTan(len, pos, null);
        pts.add(new float[]{pos[0], pos[1]});
        return pts;
    }

    /**
     * A path with no samples falls back to the start point, doubled, for strokes that are just a
     * tap.
     */
    public static ArrayList<float[]> getStrokePoints(Stroke s) {
        ArrayList<float[]> pts = samplePath(s.pathBuilder.path);
        if (pts.isEmpty() && s.hasStart) {
            pts.add(new float[]{s.startX, s.startY});
            pts.add(new float[]{s.startX, s.startY});
        }
        return pts;
    }

    /**
     * A list is tiny when it has fewer than two points or its larger extent is under 1.5 units.
     */
    public static boolean isTinyPoints(List<float[]> pts) {
        if (pts == null || pts.size() < 2) return true;
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (float[] p : pts) {
            if (p[0] < minX) minX = p[0];
            if (p[1] < minY) minY = p[1];
            if (p[0] > maxX) maxX = p[0];
            if (p[1] > maxY) maxY = p[1];
        }
        return Math.max(maxX - minX, maxY - minY) < 1.5f;
    }

    /**
     * This applies the same 1.5-unit rule to fountain samples.
     */
    private static boolean isTinyStroke(List<StrokeEngine.Sample> samples) {
        if (samples == null || samples.size() < 2) return true;
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (StrokeEngine.Sample p : samples) {
            if (p.x < minX) minX = p.x;
            if (p.y < minY) minY = p.y;
            if (p.x > maxX) maxX = p.x;
            if (p.y > maxY) maxY = p.y;
        }
        return Math.max(maxX - minX, maxY - minY) < 1.5f;
    }

    /**
     * Points inside the circle cut the list into runs of outside points, and runs shorter than 2
     * are dropped. For example, out, out, in, out gives one run of two points; the trailing single
     * point is lost.
     */
    public static ArrayList<List<float[]>> splitByCircle(float cx, float cy, float r, ArrayList<float[]> pts) {
        if (pts.isEmpty()) return null;
        ArrayList<List<float[]>> result = new ArrayList<>();
        ArrayList<float[]> current = new ArrayList<>();
        boolean hitAny = false;
        float r2 = r * r;
        for (float[] p : pts) {
            float dx = p[0] - cx, dy = p[1] - cy;
            boolean inside = dx * dx + dy * dy <= r2;
            if (inside) {
                hitAny = true;
                if (current.size() >= 2) result.add(current);
                current = new ArrayList<>();
            } else {
                current.add(p);
            }
        }
        if (current.size() >= 2) result.add(current);
        if (!hitAny) return null;
        return result;
    }

    /**
     * This is the same run-splitting as splitByCircle, but for fountain samples, so their
     * per-sample widths survive the cut.
     */
    private static ArrayList<List<StrokeEngine.Sample>> splitStroke(ArrayList<StrokeEngine.Sample> samples, float cx, float cy, float r) {
        if (samples.isEmpty()) return null;
        ArrayList<List<StrokeEngine.Sample>> result = new ArrayList<>();
        ArrayList<StrokeEngine.Sample> current = new ArrayList<>();
        boolean hitAny = false;
        float r2 = r * r;
        for (StrokeEngine.Sample s : samples) {
            float dx = s.x - cx, dy = s.y - cy;
            boolean inside = dx * dx + dy * dy <= r2;
            if (inside) {
                hitAny = true;
                if (current.size() >= 2) result.add(current);
                current = new ArrayList<>();
            } else {
                current.add(s);
            }
        }
        if (current.size() >= 2) result.add(current);
        if (!hitAny) return null;
        return result;
    }

    /**
     * The path is rebuilt through the stroke's own path builder, so erased pieces are smoothed the
     * same way as hand-drawn strokes.
     */
    public static Stroke strokeFromPoints(int kind, int color, float width, List<float[]> pts) {
        Stroke s = new Stroke(kind, color, width);
        if (!pts.isEmpty()) {
            float[] first = pts.get(0);
            s.startX = first[0]; s.startY = first[1]; s.hasStart = true;
            StrokeEngine.MidpointQuadPath pb = s.pathBuilder;
            pb.start(first[0], first[1]);
            for (int i = 1; i < pts.size(); i++) pb.addPoint(pts.get(i)[0], pts.get(i)[1]);
            float[] last = (float[]) CommonUtils.listFromEnd(1, pts);
            if (pb.started) {
                pb.path.lineTo(last[0], last[1]);
                pb.started = false;
            }
        }
        return s;
    }

    /**
     * This gives one path with both visible and hidden edges and is used for hit tests and
     * erasing, not for drawing; a dashed line is a plain segment here.
     */
    public static Path buildShapePath(ShapeMark sh) {
        Path path = new Path();
        int kind = sh.kind;
        float sx = sh.startX, sy = sh.startY;

        if (kind == SHAPE_CIRCLE) {
            float radius = getShapeRadius(sh);
            if (radius >= 0.5f) path.addCircle(sx, sy, radius, Path.Direction.CW);
            return path;
        }

        if (isLineMode(kind)) {
            float ex = sh.endX, ey = sh.endY;
            float sw = Math.max(sh.width, 1f);

            switch (kind) {
                case LINE_DASHED:
                    path.moveTo(sx, sy);
                    path.lineTo(ex, ey);
                    return path;

                case LINE_ARROW:
                    return buildArrowPath(sx, sy, ex, ey, sw);

                case LINE_WAVY:
                    return buildWavyPath(sx, sy, ex, ey, sw);

                default:
                    path.moveTo(sx, sy); path.lineTo(ex, ey);
                    return path;
            }
        }

        if (isFigureMode(kind)) {
            float ex = sh.endX, ey = sh.endY;
            float left = Math.min(sx, ex), top = Math.min(sy, ey);
            float right = Math.max(sx, ex), bottom = Math.max(sy, ey);
            boolean pointingRight = ex >= sx;
            boolean pointingDown = ey >= sy;

            Path hiddenPath = new Path();

            switch (kind) {
                case GEO_CUBE:
                    addCubePath(path, hiddenPath, left, top, right, bottom, pointingRight, pointingDown);
                    break;
                case GEO_SPHERE:
                    addSpherePath(path, hiddenPath, left, top, right, bottom);
                    break;
                case GEO_CYLINDER:
                    addCylinderPath(path, hiddenPath, left, top, right, bottom);
                    break;
                case GEO_CONE:
                    addConePath(path, hiddenPath, left, top, right, bottom);
                    break;
                case GEO_TETRAHEDRON:
                    addTetrahedronPath(path, hiddenPath, left, top, right, bottom);
                    break;
                default:
                    break;
            }

            if (!hiddenPath.isEmpty()) path.addPath(hiddenPath);

            return path;
        }

        float ex = sh.endX, ey = sh.endY;
        float left = Math.min(sx, ex), top = Math.min(sy, ey);
        float right = Math.max(sx, ex), bottom = Math.max(sy, ey);
        if (kind == SHAPE_OVAL) {
            path.addOval(new RectF(left, top, right, bottom), Path.Direction.CW);
        } else if (kind == SHAPE_TRIANGLE) {
            float midX = (left + right) / 2f;
            path.moveTo(midX, top); path.lineTo(right, bottom); path.lineTo(left, bottom); path.close();
        } else {
            path.addRect(new RectF(left, top, right, bottom), Path.Direction.CW);
        }
        return path;
    }

    /**
     * The depth is half the smaller side, and the back face is offset toward the drag's end
     * corner. For example, a 100×60 box gives a 30-unit offset.
     */
    public static void addCubePath(Path outerPath, Path innerPath, float left, float top,
            float right, float bottom, boolean pointingRight, boolean pointingDown) {
        float d = Math.min(right - left, bottom - top) * 0.5f;
        float depthX = pointingRight ? d : -d;
        float depthY = pointingDown ? d : -d;
        float backLeft = left + depthX;
        float backTop = top + depthY;
        float backRight = right + depthX;
        float backBottom = bottom + depthY;

        outerPath.addRect(new RectF(backLeft, backTop, backRight, backBottom), Path.Direction.CW);

        // The front top edge is always solid; which front vertical edge is solid depends on the
        // depth direction.
        outerPath.moveTo(left, top);
        outerPath.lineTo(right, top);
        if (pointingRight) {
            outerPath.moveTo(left, top);
            outerPath.lineTo(left, bottom);
        } else {
            outerPath.moveTo(right, top);
            outerPath.lineTo(right, bottom);
        }

        // Edges facing away from the viewer go into innerPath, which drawItem dashes.
        if (pointingRight) {
            outerPath.moveTo(left, top); outerPath.lineTo(backLeft, backTop);
            outerPath.moveTo(left, bottom); outerPath.lineTo(backLeft, backBottom);
            outerPath.moveTo(right, top); outerPath.lineTo(backRight, backTop);
            innerPath.moveTo(right, top); innerPath.lineTo(right, bottom);
            innerPath.moveTo(left, bottom); innerPath.lineTo(right, bottom);
            innerPath.moveTo(right, bottom); innerPath.lineTo(backRight, backBottom);
        } else {
            outerPath.moveTo(right, top); outerPath.lineTo(backRight, backTop);
            outerPath.moveTo(right, bottom); outerPath.lineTo(backRight, backBottom);
            outerPath.moveTo(left, top); outerPath.lineTo(backLeft, backTop);
            innerPath.moveTo(left, top); innerPath.lineTo(left, bottom);
            innerPath.moveTo(left, bottom); innerPath.lineTo(right, bottom);
            innerPath.moveTo(left, bottom); innerPath.lineTo(backLeft, backBottom);
        }
    }

    /**
     * The radius is half the larger side, so the circle can overflow the shorter side of the box.
     * The equator ellipse is 40% of the radius tall; its lower half (angles 0 to 180 run clockwise
     * through the bottom) is solid and its upper half dashed.
     */
    public static void addSpherePath(Path outerPath, Path innerPath, float left, float top,
            float right, float bottom) {
        float size = Math.max(right - left, bottom - top);
        float cx = (left + right) / 2f;
        float cy = (top + bottom) / 2f;
        float radius = size / 2f;
        if (radius < 0.5f) return;

        outerPath.addCircle(cx, cy, radius, Path.Direction.CW);

        float yScale = 0.4f;
        float ovalH = radius * yScale;
        RectF ellipse = new RectF(cx - radius, cy - ovalH, cx + radius, cy + ovalH);
        outerPath.addArc(ellipse, 0f, 180f);
        innerPath.addArc(ellipse, 180f, 180f);
    }

    /**
     * The end caps are 20% of the height tall. The top ellipse is solid, the bottom one is solid
     * only at the front, and the sides join the ellipses' middles.
     */
    public static void addCylinderPath(Path outerPath, Path innerPath, float left, float top,
            float right, float bottom) {
        float h = bottom - top;
        if (h < 1f) return;

        float ovalH = h * 0.1f;

        RectF topOval = new RectF(left, top, right, top + ovalH * 2);
        RectF bottomOval = new RectF(left, bottom - ovalH * 2, right, bottom);

        outerPath.addOval(topOval, Path.Direction.CW);
        outerPath.addArc(bottomOval, 0f, 180f);
        innerPath.addArc(bottomOval, 180f, 180f);

        outerPath.moveTo(left, top + ovalH); outerPath.lineTo(left, bottom - ovalH);
        outerPath.moveTo(right, top + ovalH); outerPath.lineTo(right, bottom - ovalH);
    }

    /**
     * The base ellipse is 20% of the height tall, with its back half dashed; both sides run from
     * the top centre to the ends of the ellipse.
     */
    public static void addConePath(Path outerPath, Path innerPath, float left, float top,
            float right, float bottom) {
        float h = bottom - top;
        if (h < 1f) return;

        float cx = (left + right) / 2f;

        float ovalH = h * 0.1f;
        RectF baseOval = new RectF(left, bottom - ovalH * 2, right, bottom);

        outerPath.addArc(baseOval, 0f, 180f);
        innerPath.addArc(baseOval, 180f, 180f);
        outerPath.moveTo(cx, top); outerPath.lineTo(left, bottom - ovalH);
        outerPath.moveTo(cx, top); outerPath.lineTo(right, bottom - ovalH);
    }

    /**
     * The back base vertices sit at ±0.866 (cos 30°) of the half width and are raised by half of
     * it. For example, width 100 puts them at cx ± 43.3, 25 above the bottom; their connecting
     * edge is dashed.
     */
    public static void addTetrahedronPath(Path outerPath, Path innerPath, float left, float top,
            float right, float bottom) {
        float cx = (left + right) / 2f;
        float halfW = (right - left) / 2f;

        float sidePeakX = cx + halfW * 0.866f;
        float otherPeakX = cx - halfW * 0.866f;
        float sideBaseY = bottom - halfW * 0.5f;

        outerPath.moveTo(cx, bottom); outerPath.lineTo(sidePeakX, sideBaseY);
        outerPath.moveTo(cx, bottom); outerPath.lineTo(otherPeakX, sideBaseY);
        outerPath.moveTo(cx, top); outerPath.lineTo(cx, bottom);
        outerPath.moveTo(cx, top); outerPath.lineTo(sidePeakX, sideBaseY);
        outerPath.moveTo(cx, top); outerPath.lineTo(otherPeakX, sideBaseY);

        innerPath.moveTo(sidePeakX, sideBaseY);
        innerPath.lineTo(otherPeakX, sideBaseY);
    }

    /**
     * This is the drag length, used as the circle's radius.
     */
    public static float getShapeRadius(ShapeMark sh) {
        float dx = sh.endX - sh.startX, dy = sh.endY - sh.startY;
        return (float) Math.sqrt(dy * dy + dx * dx);
    }

    /**
     * Squared distance avoids a square root where only comparisons are needed.
     */
    public static float distanceSquared(float ax, float ay, float bx, float by) {
        float dx = ax - bx, dy = ay - by;
        return dy * dy + dx * dx;
    }

    /**
     * Line and figure kinds are tested against sampled outline points; other shapes against their
     * boxes, where a point inside an outline-only rectangle or oval also counts as a hit.
     */
    public static boolean hitsShape(ShapeMark sh, float x, float y, float radius) {
        int kind = sh.kind;
        float sx = sh.startX, sy = sh.startY;

        if (isLineMode(kind) || isFigureMode(kind)) {
            ArrayList<float[]> pts = samplePath(buildShapePath(sh));
            float r2 = radius * radius;
            for (float[] p : pts) {
                float dx = p[0] - x, dy = p[1] - y;
                if (dy * dy + dx * dx <= r2) return true;
            }
            return false;
        }

        float left, top, right, bottom;
        if (kind == SHAPE_CIRCLE) {
            float r = getShapeRadius(sh);
            left = sx - r; top = sy - r; right = sx + r; bottom = sy + r;
        } else {
            left = Math.min(sx, sh.endX); top = Math.min(sy, sh.endY);
            right = Math.max(sx, sh.endX); bottom = Math.max(sy, sh.endY);
        }

        if (!(x + radius >= left) || !(x - radius <= right) || !(y + radius >= top) || !(y - radius <= bottom))
            return false;

        if (x >= left && x <= right && y >= top && y <= bottom) return true;

        // This is the distance from the point to the nearest point of the box, which is 0 along an
        // axis where the point lies within the box's span.
        float dx = Math.max(Math.max(left - x, x - right), 0f);
        float dy = Math.max(Math.max(top - y, y - bottom), 0f);
        return dy * dy + dx * dx <= radius * radius;
    }

    /**
     * This gives a quick bounding-box test over the samples plus the path, sampled every max(4,
     * length/40) units, so about 41 probes at most for long paths.
     */
    public static boolean strokeNearPoint(Stroke st, float x, float y, float radius) {
        ArrayList<StrokeEngine.Sample> samples = st.samples;
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (StrokeEngine.Sample s : samples) {
            if (s.x < minX) minX = s.x;
            if (s.y < minY) minY = s.y;
            if (s.x > maxX) maxX = s.x;
            if (s.y > maxY) maxY = s.y;
        }
        PathMeasure pm = new PathMeasure(st.pathBuilder.path, false);
        float[] pos = new float[2];
        float len = pm.getLength();
        if (len > 0f) {
            float step = Math.max(4f, len / 40f);
            for (float d = 0f; d <= len; d += step) {
                pm.getPosTan(d, pos, null);
                if (pos[0] < minX) minX = pos[0];
                if (pos[1] < minY) minY = pos[1];
                if (pos[0] > maxX) maxX = pos[0];
                if (pos[1] > maxY) maxY = pos[1];
            }
        } else if (pm.getPosTan(0f, pos, null)) {
            minX = pos[0]; minY = pos[1]; maxX = pos[0]; maxY = pos[1];
        } else if (st.hasStart) {
            minX = st.startX; minY = st.startY; maxX = st.startX; maxY = st.startY;
        }
        // minX above maxX means no point was found, so the stroke cannot be near anything.
        if (minX > maxX) return false;
        return x + radius >= minX && x - radius <= maxX && y + radius >= minY && y - radius <= maxY;
    }

    // ================================================================
    // Line mode path helpers
    // ================================================================

    public static Path buildArrowPath(float sx, float sy, float ex, float ey, float strokeWidth) {
        // The shaft and head share one path; with winding fill, a filled style fills only the
        // closed head, while the open shaft is simply stroked.
        Path path = new Path();
        path.setFillType(Path.FillType.WINDING);
        path.moveTo(sx, sy);
        path.lineTo(ex, ey);
        if (sx == ex && sy == ey) return path; // zero-length, no arrowhead

        float headLen = strokeWidth * 6f;
        float headW   = strokeWidth * 3f;
        double angle = Math.atan2(ey - sy, ex - sx);

        // The tip extends past the line end; the head base sits behind it.
        float tipOffset = strokeWidth * 2f;
        // For a width of 2 along +x from (0, 0) to (100, 0), the tip is at (104, 0), the base at
        // (92, 0), and the barbs at (92, −6) and (92, 6).
        float tipX = (float)(Math.cos(angle) * tipOffset + ex);
        float tipY = (float)(Math.sin(angle) * tipOffset + ey);
        float baseX = (float)(ex - Math.cos(angle) * (headLen - tipOffset));
        float baseY = (float)(ey - Math.sin(angle) * (headLen - tipOffset));
        float leftX  = (float)(Math.sin(angle) * headW + baseX);
        float leftY  = (float)(baseY - Math.cos(angle) * headW);
        float rightX = (float)(baseX - Math.sin(angle) * headW);
        float rightY = (float)(Math.cos(angle) * headW + baseY);

        path.moveTo(tipX, tipY);
        path.lineTo(leftX, leftY);
        path.lineTo(rightX, rightY);
        path.close();

        return path;
    }

    public static Path buildWavyPath(float sx, float sy, float ex, float ey, float strokeWidth) {
        Path path = new Path();
        float dx = ex - sx, dy = ey - sy;
        float length = (float) Math.sqrt(dy * dy + dx * dx);
        // Lines shorter than 1 unit give an empty path, so nothing is drawn.
        if (length < 1f) return path;

        float period = Math.max(10f, strokeWidth * 1f);
        float amplitude = Math.max(10f, strokeWidth * 0.5f);
        // For example, a 100-unit line at width 4 gets period 10, amplitude 10 and 10 half-waves
        // whose control points alternate ±10 perpendicular to the line.
        int segments = Math.max((int)(length / period), 1);

        // This is the unit normal to the line, used to push each control point sideways.
        float perpX = -dy / length, perpY = dx / length;

        path.moveTo(sx, sy);
        for (int i = 0; i < segments; i++) {
            float t0 = (float) i / segments;
            float t1 = (float)(i + 1) / segments;
            float x1 = dx * t1 + sx, y1 = t1 * dy + sy;
            float mcx = (dx * t0 + sx + x1) / 2f, mcy = (t0 * dy + sy + y1) / 2f;
            float sign = (i % 2 == 0) ? 1f : -1f;
            path.quadTo(perpX * amplitude * sign + mcx, perpY * amplitude * sign + mcy, x1, y1);
        }
        return path;
    }

    // ================================================================
    // Stroke outline helper (laser)
    // ================================================================

    public final void drawStrokeOutline(Canvas canvas, Path p, float wPx, int alpha) {
        // The laser paints are shared with the dot drawing in onDraw, so every field is set again
        // here. The three passes are a blurred halo capped at alpha 160, a coloured glow and a
        // thin white core.
        laserHaloPaint.setAntiAlias(true);
        laserHaloPaint.setStyle(Paint.Style.STROKE);
        laserHaloPaint.setStrokeJoin(Paint.Join.ROUND);
        laserHaloPaint.setStrokeCap(Paint.Cap.ROUND);
        laserHaloPaint.setColor(strokeColor);
        laserHaloPaint.setStrokeWidth(wPx * 1.1f);
        try {
            laserHaloPaint.setMaskFilter(new BlurMaskFilter(wPx * 0.7f, BlurMaskFilter.Blur.NORMAL));
        } catch (Throwable ignored) {}
        laserHaloPaint.setAlpha(Math.min(160, alpha));

        laserGlowPaint.setAntiAlias(true);
        laserGlowPaint.setStyle(Paint.Style.STROKE);
        laserGlowPaint.setStrokeJoin(Paint.Join.ROUND);
        laserGlowPaint.setStrokeCap(Paint.Cap.ROUND);
        laserGlowPaint.setColor(strokeColor);
        laserGlowPaint.setStrokeWidth(wPx * 0.7f);
        laserGlowPaint.setAlpha(alpha);

        laserCorePaint.setAntiAlias(true);
        laserCorePaint.setStyle(Paint.Style.STROKE);
        laserCorePaint.setStrokeJoin(Paint.Join.ROUND);
        laserCorePaint.setStrokeCap(Paint.Cap.ROUND);
        laserCorePaint.setColor(0xFFFFFFFF);
        laserCorePaint.setStrokeWidth(wPx * 0.32f);
        laserCorePaint.setAlpha(alpha);

        canvas.drawPath(p, laserHaloPaint);
        canvas.drawPath(p, laserGlowPaint);
        canvas.drawPath(p, laserCorePaint);
    }
}
