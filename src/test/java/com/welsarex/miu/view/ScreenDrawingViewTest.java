package com.welsarex.miu.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.welsarex.miu.service.FloatingBallService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The overlay canvas: a stroke drawn by touch lands in the cache bitmap in its pen colour; undo takes it away. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenDrawingViewTest {

    static void touch(ScreenDrawingView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A swipe through the points x1, y1, x2, y2, ... in steps of 10 px. */
    static void swipe(ScreenDrawingView view, float... p) {
        touch(view, MotionEvent.ACTION_DOWN, p[0], p[1]);
        for (int i = 2; i + 1 < p.length; i += 2) {
            float dx = p[i] - p[i - 2], dy = p[i + 1] - p[i - 1];
            int n = (int) Math.max(1, Math.hypot(dx, dy) / 10);
            for (int k = 1; k <= n; k++) {
                touch(view, MotionEvent.ACTION_MOVE, p[i - 2] + dx * k / n, p[i - 1] + dy * k / n);
            }
        }
        touch(view, MotionEvent.ACTION_UP, p[p.length - 2], p[p.length - 1]);
    }

    static ScreenDrawingView canvas() {
        FloatingBallService service = Robolectric.buildService(FloatingBallService.class).get();
        FloatingBallService.context = service;
        ScreenDrawingView view = new ScreenDrawingView(service);
        view.layout(0, 0, 300, 300);
        ScreenDrawingView.bpColor = Color.RED;
        ScreenDrawingView.bpWidth = 12.0F;
        view.setDrawingMode(DrawingView.MODE_BP);
        return view;
    }

    static android.graphics.RectF bounds(ScreenDrawingView view) {
        android.graphics.RectF bounds = new android.graphics.RectF();
        view.paths.get(0).computeBounds(bounds, true);
        return bounds;
    }

    /** A cube of geometry mode is taken away whole by one undo; the stroke drawn before it stays. */
    @Test
    public void undoOfACubeKeepsTheStrokeBeforeIt() {
        ScreenDrawingView view = canvas();
        swipe(view, 40, 50, 200, 50);
        view.setDrawingMode(DrawingView.MODE_GEO);
        DrawingView.geoMode = DrawingView.GEO_MODE_CUBE;
        swipe(view, 100, 150, 200, 250);
        assertEquals(3, view.paths.size());
        view.undo();
        assertEquals(1, view.paths.size());
        assertEquals(50f, bounds(view).centerY(), 1f);
    }

    /** A member's canvas in lasso mode with one red stroke, 100..200 at y 150, lassoed. */
    static ScreenDrawingView lassoedStroke() {
        ScreenDrawingView view = canvas();
        view.getContext().getSharedPreferences("user_prefs", 0).edit().putString("membership_expiry", "2099-12-31 23:59:59").commit();
        swipe(view, 100, 150, 200, 150);
        view.setDrawingMode(DrawingView.MODE_LASSO);
        swipe(view, 80, 130, 220, 130, 220, 170, 80, 170, 80, 130);
        return view;
    }

    /** Undo puts back a lasso-rotated stroke, then a lasso-scaled one. */
    @Test
    public void undoPutsBackALassoRotationAndScaling() {
        ScreenDrawingView view = lassoedStroke();
        android.graphics.RectF before = bounds(view);
        float cx = view.selectionBounds.centerX(), cy = view.selectionBounds.centerY();
        float rx = view.clipRect.centerX() - cx, ry = view.clipRect.centerY() - cy;
        touch(view, MotionEvent.ACTION_DOWN, cx + rx, cy + ry);
        for (int k = 1; k <= 9; k++) {
            double a = Math.PI / 2 * k / 9, c = Math.cos(a), s = Math.sin(a);
            touch(view, MotionEvent.ACTION_MOVE, cx + (float) (rx * c - ry * s), cy + (float) (rx * s + ry * c));
        }
        touch(view, MotionEvent.ACTION_UP, cx - ry, cy + rx);
        assertTrue(bounds(view).height() > 50);
        view.undo();
        assertEquals(before, bounds(view));

        view = lassoedStroke();
        float sx = view.copyButtonRect.centerX() - cx, sy = view.copyButtonRect.centerY() - cy;
        touch(view, MotionEvent.ACTION_DOWN, cx + sx, cy + sy);
        touch(view, MotionEvent.ACTION_MOVE, cx + sx / 2, cy + sy / 2);
        touch(view, MotionEvent.ACTION_UP, cx + sx / 2, cy + sy / 2);
        assertTrue(bounds(view).width() < 80);
        view.undo();
        assertEquals(before, bounds(view));
    }

    /** Undo gives a lasso-recoloured stroke its colour back. */
    @Test
    public void undoPutsBackALassoColourChange() {
        ScreenDrawingView view = lassoedStroke();
        touch(view, MotionEvent.ACTION_DOWN, view.blurBounds.centerX(), view.blurBounds.centerY());
        touch(view, MotionEvent.ACTION_DOWN, view.colorBounds.left + 2, view.colorBounds.centerY());
        com.welsarex.miu.view.color.VirgoColorBoard board = (com.welsarex.miu.view.color.VirgoColorBoard) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        board.onColorListener.update(Color.BLUE);
        board.onColorListener.complete(Color.BLUE);
        assertEquals(Color.BLUE, view.paints.get(0).getColor());
        view.undo();
        assertEquals(Color.RED, view.paints.get(0).getColor());
    }

    static void showsAt(android.graphics.drawable.Drawable icon, android.graphics.RectF button) {
        assertEquals(new android.graphics.Rect((int) button.left, (int) button.top, (int) button.right, (int) button.bottom), icon.getBounds());
    }

    /** Each lasso button shows its own icon: zoom on scale, rotate on rotate, and once expanded, the palette on colour and the copy icon on copy. */
    @Test
    public void lassoButtonsShowTheirOwnIcons() {
        ScreenDrawingView view = lassoedStroke();
        touch(view, MotionEvent.ACTION_DOWN, view.blurBounds.centerX(), view.blurBounds.centerY());
        view.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(300, 300, android.graphics.Bitmap.Config.ARGB_8888)));
        showsAt(view.resizeIcon, view.copyButtonRect);
        showsAt(view.rotateIcon, view.clipRect);
        showsAt(view.overlayDrawable, view.colorBounds);
        showsAt(view.copyIcon, view.clipBounds);
    }

    /** A snapshot keeps the canvas as it was when taken, and a second snapshot is kept as well. */
    @Test
    public void snapshotsKeepTheCanvasAsItWas() {
        ScreenDrawingView view = canvas();
        swipe(view, 40, 50, 200, 50);
        view.saveSnapshot();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        swipe(view, 40, 150, 200, 150);
        view.saveSnapshot();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        java.util.List<DrawingView.DrawingState> records = view.clearRecordsByView.get(view.viewId);
        assertEquals(2, records.size());
        assertEquals(Color.TRANSPARENT, records.get(0).bitmap.getPixel(120, 150));
        assertEquals(Color.RED, records.get(1).bitmap.getPixel(120, 150));
    }

    /** A turn that finds the cache still at its old size scales and centres the strokes as it does the cache. */
    @Test
    public void aTurnKeepsTheDrawingCentred() {
        ScreenDrawingView view = canvas();
        view.layout(0, 0, 600, 300);
        swipe(view, 250, 150, 350, 150);
        view.layout(0, 0, 300, 600);
        view.cacheBitmap = android.graphics.Bitmap.createBitmap(600, 300, android.graphics.Bitmap.Config.ARGB_8888);
        view.resizeCanvas(300, 600);
        assertEquals(150f, bounds(view).centerX(), 1f);
        assertEquals(300f, bounds(view).centerY(), 1f);
    }

    static MotionEvent stylus(int action, float x, float y, float pressure) {
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        properties.toolType = MotionEvent.TOOL_TYPE_STYLUS;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.x = x;
        coords.y = y;
        coords.pressure = pressure;
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 1, new MotionEvent.PointerProperties[]{properties},
                new MotionEvent.PointerCoords[]{coords}, 0, 0, 1f, 1f, 0, 0, 0, 0);
    }

    /** A fountain-pen stylus move that brings older samples keeps them before its own point, at the same pressure curve. */
    @Test
    public void stylusBatchedSamplesStayInOrder() {
        ScreenDrawingView view = canvas();
        view.setDrawingMode(DrawingView.MODE_FP);
        ScreenDrawingView.setPressureSensitivity(1);
        view.dispatchTouchEvent(stylus(MotionEvent.ACTION_DOWN, 40, 100, 0.5f));
        MotionEvent move = stylus(MotionEvent.ACTION_MOVE, 50, 100, 0.5f);
        move.addBatch(SystemClock.uptimeMillis(), 60, 100, 0.5f, 1f, 0);
        view.dispatchTouchEvent(move);
        ScreenDrawingView.setPressureSensitivity(3);
        assertEquals(50f, view.currentPath.points.get(1).x, 0f);
        assertEquals(60f, view.currentPath.points.get(2).x, 0f);
        assertEquals(0.5f, view.currentPath.points.get(1).pressure, 0f);
    }

    static android.graphics.Bitmap shown(ScreenDrawingView view) {
        android.graphics.Bitmap shown = android.graphics.Bitmap.createBitmap(300, 300, android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(shown));
        return shown;
    }

    /** A fountain-pen stylus stroke shows while it is drawn, before the pen lifts. */
    @Test
    public void stylusStrokeShowsBeforeTheLift() {
        ScreenDrawingView view = canvas();
        view.setDrawingMode(DrawingView.MODE_FP);
        view.dispatchTouchEvent(stylus(MotionEvent.ACTION_DOWN, 40, 100, 1f));
        for (int x = 50; x <= 200; x += 10) {
            view.dispatchTouchEvent(stylus(MotionEvent.ACTION_MOVE, x, 100, 1f));
        }
        assertEquals(Color.TRANSPARENT, view.cacheBitmap.getPixel(120, 100));
        assertTrue(Color.alpha(shown(view).getPixel(120, 100)) > 0);
    }

    /** In laser dot mode the dot follows a long drag and goes with the lift. */
    @Test
    public void laserDotFollowsTheDragAndGoesOnLift() {
        ScreenDrawingView view = canvas();
        view.setDrawingMode(DrawingView.MODE_LS);
        view.laserMode = DrawingView.LASER_MODE_DOT;
        touch(view, MotionEvent.ACTION_DOWN, 50, 100);
        touch(view, MotionEvent.ACTION_MOVE, 150, 100);
        assertTrue(Color.alpha(shown(view).getPixel(150, 100)) > 0);
        touch(view, MotionEvent.ACTION_UP, 150, 100);
        assertEquals(Color.TRANSPARENT, shown(view).getPixel(150, 100));
    }

    /** A laser trail fades over its fade time instead of staying at full strength (the fade runs on the real clock). */
    @Test
    public void laserTrailFades() throws InterruptedException {
        ScreenDrawingView view = canvas();
        view.getContext().getSharedPreferences("FloatingBallPrefs", 0).edit().putInt("laser_show_duration", 0).putInt("laser_fade_duration", 4000).commit();
        view.setDrawingMode(DrawingView.MODE_LS);
        swipe(view, 40, 100, 200, 100);
        int first = Color.alpha(shown(view).getPixel(120, 100));
        Thread.sleep(1000);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        int fading = Color.alpha(shown(view).getPixel(120, 100));
        assertTrue(first + " then " + fading, fading > 0 && fading < first);
    }

    @Test
    public void strokeLeavesItsColourAndUndoRemovesIt() {
        ScreenDrawingView view = canvas();
        swipe(view, 40, 100, 200, 100);

        assertEquals(1, view.paths.size());
        assertEquals(Color.RED, view.cacheBitmap.getPixel(120, 100));

        view.undo();

        assertTrue(view.paths.isEmpty());
        assertEquals(Color.TRANSPARENT, view.cacheBitmap.getPixel(120, 100));
    }

    /** Job 50: in shape mode a drag draws the rectangle spanned by its ends. */
    @Test
    public void shapeDragDrawsARectangle() {
        ScreenDrawingView view = canvas();
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setColor(Color.BLUE);
        paint.setStrokeWidth(6f);
        paint.setStyle(android.graphics.Paint.Style.STROKE);
        view.setCurrentPaint(paint);
        view.setDrawingMode(5);
        view.setShapeMode(DrawingView.SHAPE_MODE_RECTANGLE);
        swipe(view, 50, 50, 250, 200);
        assertEquals(1, view.paths.size());
        android.graphics.RectF bounds = new android.graphics.RectF();
        view.paths.get(0).computeBounds(bounds, true);
        assertEquals(new android.graphics.RectF(50, 50, 250, 200), bounds);
    }

    /** Job 51: a lasso loop round a stroke selects it; dragging the selection moves the stroke; undo puts it back and keeps the other stroke. */
    @Test
    public void lassoSelectsAStrokeAndDragMovesIt() {
        ScreenDrawingView view = canvas();
        swipe(view, 40, 250, 200, 250);
        swipe(view, 40, 90, 200, 110);
        view.setDrawingMode(DrawingView.MODE_LASSO);
        swipe(view, 20, 80, 220, 80, 220, 120, 20, 120, 20, 80);
        assertEquals(1, view.selectedPaths.size());
        swipe(view, 120, 100, 120, 200);
        view.setDrawingMode(DrawingView.MODE_BP);
        android.graphics.RectF bounds = new android.graphics.RectF();
        view.paths.get(1).computeBounds(bounds, true);
        assertEquals(200f, bounds.centerY(), 1f);
        view.undo();
        view.paths.get(1).computeBounds(bounds, true);
        assertEquals(100f, bounds.centerY(), 1f);
        assertEquals(2, view.paths.size());
    }

    /** Job 51: for a member, the lasso's delete button takes the selected stroke; undo brings it back. */
    @Test
    public void undoBringsBackALassoDeletedStroke() {
        ScreenDrawingView view = canvas();
        view.getContext().getSharedPreferences("user_prefs", 0).edit().putString("membership_expiry", "2099-12-31 23:59:59").commit();
        swipe(view, 100, 150, 250, 150);
        view.setDrawingMode(DrawingView.MODE_LASSO);
        swipe(view, 80, 130, 270, 130, 270, 170, 80, 170, 80, 130);
        touch(view, MotionEvent.ACTION_DOWN, view.circleBounds.centerX(), view.circleBounds.centerY());
        assertTrue(view.paths.isEmpty());
        view.undo();
        assertEquals(1, view.paths.size());
    }

    /** Job 40: the tools ticked for 功能配置's unified offset draw that far right of and above the touch; the others at it. */
    @Test
    public void unifiedOffsetMovesTheTickedToolsStrokes() {
        ScreenDrawingView view = canvas();
        view.getContext().getSharedPreferences("AppSettings", 0).edit().putString("unified_offset_tools", "bp,fp")
                .putInt("unified_offset_top", 20).putInt("unified_offset_right", 10).commit();
        float density = view.getResources().getDisplayMetrics().density;
        swipe(view, 40, 150, 200, 150);
        view.setDrawingMode(DrawingView.MODE_HIGHLIGHTER);
        swipe(view, 40, 250, 200, 250);
        android.graphics.RectF bounds = new android.graphics.RectF();
        view.paths.get(0).computeBounds(bounds, true);
        assertEquals(150 - 20 * density, bounds.centerY(), 1f);
        assertEquals(40 + 10 * density, bounds.left, 1f);
        view.paths.get(1).computeBounds(bounds, true);
        assertEquals(250f, bounds.centerY(), 1f);
    }

    @Test
    public void restoredImageIsDrawnAtItsScale() {
        ScreenDrawingView view = canvas();
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        ScreenDrawingView.RestoreSnapshot snapshot = new ScreenDrawingView.RestoreSnapshot();
        ScreenDrawingView.DrawnImage image = new ScreenDrawingView.DrawnImage(picture, 100, 100);
        image.scale = 2f;
        snapshot.images.add(image);
        view.restoreDrawing(snapshot, null);

        android.graphics.Bitmap shown = android.graphics.Bitmap.createBitmap(300, 300, android.graphics.Bitmap.Config.ARGB_8888);
        view.drawItems(new android.graphics.Canvas(shown), false);
        // Twice as large about its centre (110, 110): it covers 90..130.
        assertEquals(Color.BLUE, shown.getPixel(95, 95));
        assertEquals(Color.BLUE, shown.getPixel(125, 125));
    }

    /** With smart shape on, a straight stroke held before release becomes a clean line. */
    @Test
    public void heldStraightStrokeBecomesALine() {
        ScreenDrawingView view = canvas();
        view.setSmartShapeEnabled(true);
        touch(view, MotionEvent.ACTION_DOWN, 40, 100);
        for (int x = 50; x < 200; x += 10) {
            touch(view, MotionEvent.ACTION_MOVE, x, x % 20 == 0 ? 101.5f : 100);
        }
        touch(view, MotionEvent.ACTION_MOVE, 200, 100);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        touch(view, MotionEvent.ACTION_UP, 200, 100);

        android.graphics.RectF bounds = new android.graphics.RectF();
        view.paths.get(0).computeBounds(bounds, true);
        assertEquals(0f, bounds.height(), 0.01f);
    }
}
