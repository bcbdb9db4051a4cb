package com.welsarex.miu.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.welsarex.miu.R;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.view.DrawingView;
import com.welsarex.miu.view.ScreenDrawingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

/** Jobs 50-57: the drawing tools of the toolbar, clicked as the service builds them, change what the canvas shows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingToolsTest {

    static FloatingBallService open(boolean member) {
        FloatingBallService service = FloatingBallServiceTest.start().get();
        if (member) {
            service.getSharedPreferences("user_prefs", 0).edit().putString("membership_expiry", "2099-12-31 23:59:59").commit();
        }
        FloatingBallService.handleFloatingBallClick();
        service.drawingView.layout(0, 0, 720, 1520);
        return service;
    }

    static void click(FloatingBallService service, int tool) {
        service.toolClickListener(tool).onClick(new ImageView(service));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    static void clickIn(String window, int id) {
        FloatWindowUtils.getFloatView(window).findViewById(id).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    static void swipe(View view, float... p) {
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i + 1 < p.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            for (int k = i == 0 ? 10 : 1; k <= 10; k++) {
                float x = i == 0 ? p[0] : p[i - 2] + (p[i] - p[i - 2]) * k / 10;
                float y = i == 0 ? p[1] : p[i - 1] + (p[i + 1] - p[i - 1]) * k / 10;
                MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
                view.dispatchTouchEvent(event);
                event.recycle();
            }
        }
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, p[p.length - 2], p[p.length - 1], 0);
        view.dispatchTouchEvent(up);
        up.recycle();
    }

    static RectF lastBounds(ScreenDrawingView view) {
        RectF bounds = new RectF();
        view.paths.get(view.paths.size() - 1).computeBounds(bounds, true);
        return bounds;
    }

    /** Jobs 50 and 51: the line tool draws a line; its kinds and the shape tool's circle and triangle come from their windows; a lasso round the line moves it. */
    @Test
    public void lineShapeKindsAndLassoOfALine() {
        FloatingBallService service = open(false);
        ScreenDrawingView canvas = service.drawingView;
        click(service, R.id.tool_line);
        swipe(canvas, 100, 300, 500, 300);
        assertEquals(new RectF(100, 300, 500, 300), lastBounds(canvas));

        click(service, R.id.tool_line);
        clickIn("linefloatingView", R.id.icon_arrow);
        assertEquals(DrawingView.LINE_MODE_ARROW, canvas.lineMode);

        click(service, R.id.tool_shape);
        click(service, R.id.tool_shape);
        clickIn("shapefloatingView", R.id.icon_circle);
        swipe(canvas, 300, 800, 400, 800);
        assertEquals(new RectF(200, 700, 400, 900), lastBounds(canvas));
        click(service, R.id.tool_shape);
        clickIn("shapefloatingView", R.id.icon_polygon);
        int before = canvas.paths.size();
        swipe(canvas, 100, 1100, 300, 1200);
        assertEquals(before + 1, canvas.paths.size());
        assertEquals(new RectF(100, 1000, 300, 1200), lastBounds(canvas));

        click(service, R.id.tool_geo);
        click(service, R.id.tool_geo);
        clickIn("geofloatingView", R.id.icon_sphere);
        assertEquals(DrawingView.GEO_MODE_SPHERE, DrawingView.geoMode);
        before = canvas.paths.size();
        swipe(canvas, 500, 1100, 650, 1250);
        assertTrue(canvas.paths.size() > before);

        click(service, R.id.tool_lasso);
        swipe(canvas, 80, 280, 520, 280, 520, 320, 80, 320, 80, 280);
        assertEquals(1, canvas.selectedPaths.size());
        swipe(canvas, 300, 300, 300, 400);
        click(service, R.id.tool_bp);
        RectF moved = new RectF();
        canvas.paths.get(0).computeBounds(moved, true);
        assertEquals(400f, moved.top, 1f);
    }

    /** Job 49: a member's eraser window sets its trigger: a held pen touch, then a hard one, turns into the eraser and erases the stroke under it; a tap on the pen brings it back. */
    @Test
    public void eraserTriggerTurnsAHeldOrHardTouchIntoTheEraser() {
        FloatingBallService service = open(true);
        ScreenDrawingView canvas = service.drawingView;
        click(service, R.id.tool_bp);
        swipe(canvas, 50, 100, 280, 100);
        swipe(canvas, 50, 250, 280, 250);
        assertTrue(canvas.cacheBitmap.getPixel(200, 100) != 0 && canvas.cacheBitmap.getPixel(200, 250) != 0);
        click(service, R.id.tool_eraser);
        click(service, R.id.tool_eraser);
        clickIn("eraserSettings", R.id.radio_eraser_trigger_long_press);
        click(service, R.id.tool_bp);
        long now = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 150, 100, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        swipe(canvas, 150, 100, 250, 100);
        assertEquals(DrawingView.MODE_ERASER, DrawingView.currentDrawingMode);
        assertEquals(0, canvas.cacheBitmap.getPixel(200, 100));

        click(service, R.id.tool_eraser);
        clickIn("eraserSettings", R.id.radio_eraser_trigger_pressure);
        click(service, R.id.tool_bp);
        swipe(canvas, 150, 250, 250, 250);
        assertEquals(DrawingView.MODE_ERASER, DrawingView.currentDrawingMode);
        assertEquals(0, canvas.cacheBitmap.getPixel(200, 250));
        click(service, R.id.tool_bp);
        assertEquals(DrawingView.MODE_BP, DrawingView.currentDrawingMode);
    }

    /** Job 52: for a member each tap of the sequence tool leaves the next number; - and + of its counter set it. */
    @Test
    public void sequenceMarkersAreNumbered() {
        FloatingBallService service = open(true);
        ScreenDrawingView canvas = service.drawingView;
        click(service, R.id.tool_seq);
        swipe(canvas, 200, 200, 200, 200);
        swipe(canvas, 400, 200, 400, 200);
        assertEquals(3, canvas.getSeqMarkerCounter());
        assertEquals(4, canvas.paths.size());
        RectF ring = new RectF();
        canvas.paths.get(2).computeBounds(ring, true);
        assertEquals(400f, ring.centerX(), 1f);
        assertTrue(canvas.cacheBitmap.getPixel(200 + (int) (18 * service.getResources().getDisplayMetrics().density), 200) != 0);
        clickIn("seqCounter", R.id.reduce_seq_counter);
        assertEquals(2, canvas.getSeqMarkerCounter());
    }

    /** Job 53: two entries of 连续添加文本 (下一条 lights up once the first is typed) stand one below the other; a tapped text's menu clones it, recolours it and its background. */
    @Test
    public void textsInTwoPlacesClonedAndRecoloured() {
        FloatingBallService service = open(true);
        View window = textWindow(service);
        android.widget.EditText input = window.findViewById(R.id.et_input);
        input.setText("一");
        assertTrue(window.findViewById(R.id.tv_next_text).isEnabled());
        window.findViewById(R.id.tv_next_text).performClick();
        input.setText("二");
        window.findViewById(R.id.btn_confirm).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, service.floatingTexts.size());
        int y0 = service.floatingTextParams.get(0).y;
        assertTrue(service.floatingTextParams.get(1).y > y0);

        service.floatingTexts.get(0).performClick();
        clickIn("textMenu", R.id.btn_clone_text);
        assertEquals(3, service.floatingTexts.size());
        assertEquals("一", service.floatingTexts.get(2).getText().toString());
        assertEquals(y0 + service.dpToPx(30), service.floatingTextParams.get(2).y);
        assertEquals(service.floatingTexts.get(0).getTextSize(), service.floatingTexts.get(2).getTextSize(), 0f);
        assertEquals(service.floatingTexts.get(0).getCurrentTextColor(), service.floatingTexts.get(2).getCurrentTextColor());

        service.floatingTexts.get(2).performClick();
        clickIn("textMenu", R.id.btn_text_color);
        ((com.welsarex.miu.view.color.VirgoColorBoard) org.robolectric.shadows.ShadowDialog.getLatestDialog()).onColorChanged(android.graphics.Color.RED);
        assertEquals(android.graphics.Color.RED, service.floatingTexts.get(2).getCurrentTextColor());
        service.floatingTexts.get(2).performClick();
        clickIn("textMenu", R.id.btn_text_bg);
        ((com.welsarex.miu.view.color.VirgoColorBoard) org.robolectric.shadows.ShadowDialog.getLatestDialog()).colorListener.onColorChanged(android.graphics.Color.BLUE);
        assertEquals(android.graphics.Color.BLUE, ((android.graphics.drawable.ColorDrawable) service.floatingTexts.get(2).getBackground()).getColor());
    }

    /** Closing the colour board after a pick is no cancel, though its dialog's dismissal is handled later. */
    @Test
    public void closedColorBoardDoesNotCancel() {
        FloatingBallService service = open(false);
        com.welsarex.miu.view.color.VirgoColorBoard board = new com.welsarex.miu.view.color.VirgoColorBoard(service);
        boolean[] cancelled = {false};
        board.cancelListener = () -> cancelled[0] = true;
        board.show();
        board.picker.listener.onColorPickerDismissed();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(board.isShowing());
        assertFalse(cancelled[0]);
    }

    /** The ball's text tool opened: its 连续添加文本 window. */
    private static View textWindow(FloatingBallService service) {
        FloatingBallService.handleMenuAction(service, "text");
        return FloatWindowUtils.getFloatView("CreateTextNew");
    }

    /** 连续添加文本's 上一条 steps back (field and counter follow, an edit there is kept) and is greyed at the first entry; 确定 places all three. */
    @Test
    public void previousEntryStepsBackAndKeepsItsEdit() {
        FloatingBallService service = open(true);
        View window = textWindow(service);
        android.widget.EditText input = window.findViewById(R.id.et_input);
        android.widget.TextView counter = window.findViewById(R.id.tv_text_entry_index);
        View prev = window.findViewById(R.id.tv_prev_text);
        View next = window.findViewById(R.id.tv_next_text);
        input.setText("一");
        next.performClick();
        input.setText("二");
        next.performClick();
        input.setText("三");
        prev.performClick();
        assertEquals("二", input.getText().toString());
        assertEquals("2/3", counter.getText().toString());
        input.setText("贰");
        prev.performClick();
        assertEquals("一", input.getText().toString());
        assertEquals("1/3", counter.getText().toString());
        assertFalse(prev.isEnabled());
        next.performClick();
        assertEquals("贰", input.getText().toString());
        window.findViewById(R.id.btn_confirm).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, service.floatingTexts.size());
        assertEquals("贰", service.floatingTexts.get(1).getText().toString());
        assertEquals("三", service.floatingTexts.get(2).getText().toString());
    }

    /** Job 53: a tapped text shows the text tools at its size; with 全部文字 ticked the bars size and outline every text. */
    @Test
    public void textToolsSizeAndOutlineEveryText() {
        FloatingBallService service = open(true);
        service.addTextToScreen("一");
        service.addTextToScreen("二");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        float size = service.floatingTexts.get(1).getTextSize();
        service.floatingTexts.get(0).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        android.widget.SeekBar sizeBar = service.textToolsView.findViewById(R.id.fontSizeSeekBar);
        assertEquals(18 - 6, sizeBar.getProgress());
        service.textToolsView.findViewById(R.id.all_text).performClick();
        Shadows.shadowOf(sizeBar).getOnSeekBarChangeListener().onProgressChanged(sizeBar, 30 - 6, true);
        android.widget.SeekBar widthBar = service.textToolsView.findViewById(R.id.widthSeekBar);
        Shadows.shadowOf(widthBar).getOnSeekBarChangeListener().onProgressChanged(widthBar, 5, true);
        assertEquals(size * 30 / 18, service.floatingTexts.get(1).getTextSize(), 0.5f);
        assertEquals(5f, service.floatingTexts.get(1).getShadowRadius(), 0f);
    }

    /** Job 56: the toolbox's 关闭画板 closes the board with its toolbar; the ball stays. */
    @Test
    public void toolboxCloseClosesTheBoard() {
        FloatingBallService service = open(false);
        FloatingBallService.handleMenuAction(service, "close");
        assertEquals(View.GONE, service.drawingView.getVisibility());
        assertTrue(service.ballShown && !service.toolbarShowing);
    }

    /** Job 55: a long press on 全部清除 offers a choice: 清除文本 leaves the strokes, 全部清除 then takes them too. */
    @Test
    public void clearChoiceLeavesTheRest() {
        FloatingBallService service = open(false);
        click(service, R.id.tool_bp);
        swipe(service.drawingView, 100, 300, 500, 400);
        service.addTextToScreen("字");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        service.toolbarView.findViewById(R.id.tool_clear_all).performLongClick();
        clickIn("clearChoice", R.id.btn_clear_text);
        assertEquals(0, service.floatingTexts.size());
        assertEquals(1, service.drawingView.paths.size());
        service.toolbarView.findViewById(R.id.tool_clear_all).performLongClick();
        clickIn("clearChoice", R.id.btn_clear_all);
        assertEquals(0, service.drawingView.paths.size());
    }

    /** Job 56: the layer tool adds a second layer (a non-member's last); a text and a stroke made on it hide with it, layer 1's stroke stays. */
    @Test
    public void secondLayerHidesItsTextAndStroke() {
        FloatingBallService service = open(false);
        click(service, R.id.tool_layer);
        View panel = FloatWindowUtils.getFloatView("layerPanel");
        for (int i = 0; i < 3; i++) {
            panel.findViewById(R.id.btn_add_layer).performClick();
        }
        assertEquals(2, service.layerItems.size());
        assertEquals(2, service.drawingView.getLayerCount());
        assertEquals("图层2", service.layerItems.get(1).name);
        service.addTextToScreen("层");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        panel.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1520, View.MeasureSpec.AT_MOST));
        panel.layout(0, 0, panel.getMeasuredWidth(), panel.getMeasuredHeight());
        androidx.recyclerview.widget.RecyclerView rv = panel.findViewById(R.id.rv_layers);
        ScreenDrawingView canvas = service.drawingView;
        swipe(canvas, 50, 150, 250, 150);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        swipe(canvas, 50, 350, 250, 350);
        ((FloatingBallService.LayerAdapter.ViewHolder) rv.findViewHolderForAdapterPosition(1)).visibleView.performClick();
        assertEquals(View.GONE, service.floatingTexts.get(0).getVisibility());
        android.graphics.Bitmap shown = android.graphics.Bitmap.createBitmap(720, 1520, android.graphics.Bitmap.Config.ARGB_8888);
        canvas.draw(new android.graphics.Canvas(shown));
        assertEquals(0, android.graphics.Color.alpha(shown.getPixel(150, 150)));
        assertEquals(255, android.graphics.Color.alpha(shown.getPixel(150, 350)));
    }

    /** Job 57: the spotlight darkens the screen but for a circle round the finger; a double tap ends it. */
    @Test
    public void spotlightFollowsTheFinger() {
        FloatingBallService service = open(false);
        click(service, R.id.tool_spotlight);
        View spot = FloatWindowUtils.getFloatView("spotlight");
        spot.layout(0, 0, 720, 1520);
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 300, 0);
        spot.dispatchTouchEvent(down);
        android.graphics.Bitmap shown = android.graphics.Bitmap.createBitmap(720, 1520, android.graphics.Bitmap.Config.ARGB_8888);
        spot.draw(new android.graphics.Canvas(shown));
        assertEquals(0, shown.getPixel(200, 300));
        assertEquals(0xCC, android.graphics.Color.alpha(shown.getPixel(600, 1400)));
        MotionEvent again = MotionEvent.obtain(now + 100, now + 100, MotionEvent.ACTION_DOWN, 200, 300, 0);
        spot.dispatchTouchEvent(again);
        assertTrue(!service.spotlightEnabled && FloatWindowUtils.getFloatView("spotlight") == null);
    }

    /** Job 57: 统一显示 (hide content with the pen): texts close with the board and come back with it. */
    @Test
    public void hiddenContentGoesWithTheCanvas() {
        FloatingBallService service = open(false);
        service.addTextToScreen("字");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        FloatingBallService.handleMenuAction(service, "hide_content");
        service.skipCloseAnimation = true;
        new FloatingBallTaskRunnable(service, 0).run();
        assertEquals(View.GONE, service.floatingTexts.get(0).getVisibility());
        FloatingBallService.handleFloatingBallClick();
        FloatingBallService.handleFloatingBallClick();
        assertEquals(View.VISIBLE, service.floatingTexts.get(0).getVisibility());
    }

    /** Job 57: 竖向排列 turns the toolbar upright; 功能配置's radio group does the same. */
    @Test
    public void verticalBarFromToolboxAndFeatureConfig() {
        FloatingBallService service = open(false);
        FloatingBallService.handleMenuAction(service, "vertical_pen");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.widget.LinearLayout.VERTICAL, service.toolbarView.getOrientation());
        com.welsarex.miu.activity.FeatureConfigActivity config = org.robolectric.Robolectric.buildActivity(com.welsarex.miu.activity.FeatureConfigActivity.class).setup().get();
        ((android.widget.RadioButton) config.findViewById(R.id.radio_vertical_pen_horizontal)).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.widget.LinearLayout.HORIZONTAL, service.toolbarView.getOrientation());
    }

    /** Long-press lasso turned on with the eraser window open sets its trigger to none; a trigger picked there afterwards is still kept. */
    @Test
    public void eraserTriggerPickedAfterLongPressLassoIsKept() {
        FloatingBallService service = open(true);
        click(service, R.id.tool_eraser);
        click(service, R.id.tool_eraser);
        clickIn("eraserSettings", R.id.radio_eraser_trigger_long_press);
        android.content.SharedPreferences prefs = service.getSharedPreferences("AppSettings", 0);
        new unnamed.ServiceToggleListener(service, prefs, null, 2).onCheckedChanged(new android.widget.Switch(service), true);
        android.widget.RadioGroup triggers = FloatWindowUtils.getFloatView("eraserSettings").findViewById(R.id.radio_group_eraser_trigger);
        assertEquals(R.id.radio_eraser_trigger_none, triggers.getCheckedRadioButtonId());
        clickIn("eraserSettings", R.id.radio_eraser_trigger_pressure);
        assertEquals(2, prefs.getInt("eraser_trigger_type", 0));
    }
}
