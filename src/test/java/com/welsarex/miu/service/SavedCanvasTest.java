package com.welsarex.miu.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.welsarex.miu.R;
import com.welsarex.miu.view.ScreenDrawingView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import unnamed.ScreenshotFileLoader;

/** Save the canvas (the pen bar's save), open it again from my drawings: the same strokes, texts and images come back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavedCanvasTest {

    @Test
    public void savedCanvasOpensWithSameStrokesTextsAndImages() throws Exception {
        FloatingBallService service = Robolectric.buildService(FloatingBallService.class).get();
        FloatingBallService.context = service;
        service.windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        ScreenDrawingView canvas = new ScreenDrawingView(service);
        canvas.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        canvas.layout(0, 0, 200, 100);
        service.drawingView = canvas;
        Path stroke = new Path();
        stroke.moveTo(10, 10);
        stroke.lineTo(100, 50);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStrokeWidth(5);
        paint.setStyle(Paint.Style.STROKE);
        canvas.paths.add(stroke);
        canvas.paints.add(paint);
        TextView text = new TextView(service);
        text.setText("你好");
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.x = 30;
        params.y = 40;
        service.floatingTexts.add(text);
        service.floatingTextParams.add(params);
        // a picked "drawing" image goes into the canvas (ACTION_ADD_DRAWING_IMAGE)
        File picked = new File(service.getCacheDir(), "picked.png");
        android.graphics.Bitmap red = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picked)) {
            red.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        service.addImagesToCanvas(new java.util.ArrayList<>(java.util.List.of(android.net.Uri.fromFile(picked))));
        assertEquals(1, canvas.images.size());

        service.saveCurrentDrawing();
        File file = service.currentDrawingFile;
        assertTrue(file.exists());
        assertTrue(FloatingBallService.collectSavedDrawingFiles().contains(file));

        canvas.paths.clear();
        canvas.paints.clear();
        service.floatingTexts.clear();
        service.floatingTextParams.clear();
        canvas.clearImages();
        new ScreenshotFileLoader(service, file, 0).run();
        shadowOf(Looper.getMainLooper()).idle();
        // the reopened stroke is drawn: a point on the line from (10,10) to (100,50) is red
        assertEquals(Color.RED, service.renderCanvasBitmap().getPixel(28, 18));
        service.restoreSavedTexts(FloatingBallService.readSavedTexts(file));

        assertEquals(1, canvas.paths.size());
        assertEquals(Color.RED, canvas.paints.get(0).getColor());
        assertEquals(5f, canvas.paints.get(0).getStrokeWidth(), 0.01f);
        assertEquals(1, service.floatingTexts.size());
        assertEquals("你好", service.floatingTexts.get(0).getText().toString());
        assertEquals(30, service.floatingTextParams.get(0).x);
        assertEquals(40, service.floatingTextParams.get(0).y);
        ScreenDrawingView.DrawnImage image = (ScreenDrawingView.DrawnImage) canvas.images.get(0);
        assertEquals(80f, image.x, 0.01f);
        assertEquals(35f, image.y, 0.01f);
        assertEquals(Color.RED, image.bitmap.getPixel(20, 15));
    }
    /** A member's circle and highlighter stroke, saved and opened again, show as drawn: no line from the circle's centre, the highlighter's ends square. */
    @Test
    public void savedCircleAndHighlighterReopenAsDrawn() throws Exception {
        FloatingBallService service = DrawingToolsTest.open(true);
        ScreenDrawingView canvas = service.drawingView;
        DrawingToolsTest.click(service, R.id.tool_hl);
        DrawingToolsTest.swipe(canvas, 60, 400, 260, 400);
        DrawingToolsTest.click(service, R.id.tool_shape);
        DrawingToolsTest.click(service, R.id.tool_shape);
        DrawingToolsTest.clickIn("shapefloatingView", R.id.icon_circle);
        DrawingToolsTest.swipe(canvas, 150, 200, 250, 200);
        service.saveCurrentDrawing();
        canvas.paths.clear();
        canvas.paints.clear();
        new ScreenshotFileLoader(service, service.currentDrawingFile, 0).run();
        shadowOf(Looper.getMainLooper()).idle();

        android.graphics.Bitmap shown = canvas.cacheBitmap;
        assertTrue(shown.getPixel(250, 200) != 0 && shown.getPixel(160, 400) != 0);
        // between the circle's centre (150,200) and its rim (250,200), and 8 px before the highlighter's start: nothing
        assertEquals(0, shown.getPixel(200, 200));
        assertEquals(0, shown.getPixel(52, 400));
    }

    /** A drawing records the canvas's size set in 功能配置 and reopens at it; 画布尺寸不一致 asks only once the size is changed, naming each size rightly.
     *  Also a drawing over 16 KB (ten circles), whose size is read from the file's end. */
    @Test
    public void savedDrawingRecordsAndReopensAtTheCanvasSize() throws Exception {
        FloatingBallService service = DrawingToolsTest.open(true);
        applyCanvasSize("1000", "2000");
        DrawingToolsTest.click(service, R.id.tool_shape);
        DrawingToolsTest.click(service, R.id.tool_shape);
        DrawingToolsTest.clickIn("shapefloatingView", R.id.icon_circle);
        for (int i = 0; i < 10; i++) {
            DrawingToolsTest.swipe(service.drawingView, 300, 200 + 110 * i, 500, 200 + 110 * i);
        }
        service.saveCurrentDrawing();
        assertTrue(service.currentDrawingFile.length() > 16384);
        com.welsarex.miu.model.SavedDrawing drawing = new com.welsarex.miu.model.SavedDrawing(service.currentDrawingFile);
        assertEquals(1000 + "×" + 2000, drawing.getCanvasWidth() + "×" + drawing.getCanvasHeight());
        new unnamed.SavedDrawingAction(service, drawing, 0).run();
        assertEquals(null, com.welsarex.miu.util.FloatWindowUtils.getFloatView("canvasSizeMismatch"));

        applyCanvasSize("800", "1600");
        new unnamed.SavedDrawingAction(service, drawing, 0).run();
        View dialog = com.welsarex.miu.util.FloatWindowUtils.getFloatView("canvasSizeMismatch");
        String message = ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString();
        assertTrue(message, message.startsWith("当前画布为 800×1600，该绘图为 1000×2000，"));
        dialog.findViewById(R.id.btn_confirm).performClick();
        for (int i = 0; i < 100 && service.drawingView.virtualWidth != 1000; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2000f, service.drawingView.virtualHeight, 0f);
    }

    /** With no size stored a drawing reopens at once with no dialog; a size set in 功能配置 while the ball is off is the canvas's once the ball starts again: a drawing records it and its card shows it. */
    @Test
    public void canvasSizeSetWhileTheBallIsOffAppliesWhenItStarts() throws Exception {
        FloatingBallService service = DrawingToolsTest.open(true);
        service.saveCurrentDrawing();
        new unnamed.SavedDrawingAction(service, new com.welsarex.miu.model.SavedDrawing(service.currentDrawingFile), 0).run();
        assertEquals(null, com.welsarex.miu.util.FloatWindowUtils.getFloatView("canvasSizeMismatch"));
        service.onDestroy();

        applyCanvasSize("1000", "2000");
        service = DrawingToolsTest.open(true);
        service.saveCurrentDrawing();
        TextView size = openList(service).getChildAt(0).findViewById(R.id.tv_canvas_size);
        assertEquals("1000 × 2000", size.getText().toString());
        service.closeFileManager();
    }

    /** 功能配置's canvas size: typed and applied with 确定. */
    static void applyCanvasSize(String width, String height) {
        android.app.Activity config = Robolectric.buildActivity(com.welsarex.miu.activity.FeatureConfigActivity.class).setup().get();
        ((TextView) config.findViewById(R.id.et_canvas_width)).setText(width);
        ((TextView) config.findViewById(R.id.et_canvas_height)).setText(height);
        config.findViewById(R.id.btn_canvas_size_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Job 68: a saved canvas dragged from the file manager onto its open area comes back onto the canvas. */
    @Test
    public void savedCanvasDroppedOnTheOpenAreaOpens() throws Exception {
        FloatingBallService service = Robolectric.buildService(FloatingBallService.class).get();
        FloatingBallService.context = service;
        service.windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        ScreenDrawingView canvas = new ScreenDrawingView(service);
        service.drawingView = canvas;
        Path stroke = new Path();
        stroke.moveTo(10, 10);
        stroke.lineTo(100, 50);
        canvas.paths.add(stroke);
        canvas.paints.add(new Paint());
        File dir = new File(new File(FloatingBallService.getNewBaseDir(), "Uncategorized"), "画布_拖动");
        dir.mkdirs();
        service.writeDrawingJson(new File(dir, com.welsarex.miu.model.SavedDrawing.getCanvasFileName()));
        canvas.paths.clear();
        canvas.paints.clear();

        service.showFileManager();
        for (int i = 0; i < 100 && (service.savedDrawingAdapter == null || service.savedDrawingAdapter.getItemCount() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View window = com.welsarex.miu.util.FloatWindowUtils.getFloatView("保存的画布");
        View dropArea = window.findViewById(com.welsarex.miu.R.id.middle_placeholder);
        // The host delivers no drag events: the drop of the row's drawing goes to the window's drag listener as the system would hand it.
        Object listenerInfo = org.robolectric.util.ReflectionHelpers.getField(window, "mListenerInfo");
        View.OnDragListener listener = org.robolectric.util.ReflectionHelpers.getField(listenerInfo, "mOnDragListener");
        int[] area = new int[2];
        int[] root = new int[2];
        dropArea.getLocationOnScreen(area);
        window.getLocationOnScreen(root);
        listener.onDrag(window, android.view.DragEvent.obtain(android.view.DragEvent.ACTION_DROP, area[0] - root[0] + 5, area[1] - root[1] + 5, 0, 0, 0,
                service.savedDrawingAdapter.visibleDrawings.get(0), null, null, null, null, false));
        for (int i = 0; i < 100 && canvas.paths.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(null, com.welsarex.miu.util.FloatWindowUtils.getFloatView("保存的画布"));
        assertEquals(1, canvas.paths.size());
    }

    /** A member's saved drawing is renamed from its card in 我的画布 (a touch on its rename button); the new name shows in the list and stays after it is reopened. */
    @Test
    public void savedDrawingRenamedFromItsCard() throws Exception {
        FloatingBallService service = DrawingToolsTest.open(true);
        DrawingToolsTest.swipe(service.drawingView, 100, 300, 500, 300);
        service.saveCurrentDrawing();
        android.view.ViewGroup list = openList(service);
        View card = list.getChildAt(0);
        View button = card.findViewById(R.id.btn_edit_saved_drawing_name);
        int[] at = new int[2];
        button.getLocationInWindow(at);
        // a touch at the button's middle, through the window as the list stands in it
        View window = com.welsarex.miu.util.FloatWindowUtils.getFloatView("保存的画布");
        long now = android.os.SystemClock.uptimeMillis();
        float x = at[0] + button.getWidth() / 2f, y = at[1] + button.getHeight() / 2f;
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = com.welsarex.miu.util.FloatWindowUtils.getFloatView("edit_drawing_name_0");
        assertTrue("the touch reaches the rename button inside the list", dialog != null);
        ((TextView) dialog.findViewById(R.id.et_input)).setText("新名字");
        DrawingToolsTest.clickIn("edit_drawing_name_0", R.id.btn_confirm);
        assertEquals("新名字", ((TextView) card.findViewById(R.id.tv_view_name)).getText().toString());

        service.closeFileManager();
        list = openList(service);
        assertEquals("新名字", ((TextView) list.getChildAt(0).findViewById(R.id.tv_view_name)).getText().toString());
        // the window is kept in a static: the next test opens its own
        service.closeFileManager();
    }

    /** A double tap on a card's size opens the canvas size window, its fields filled with the drawing's size and labelled 宽度 and 高度 beside them; a size typed there and confirmed shows on the card. */
    @Test
    public void canvasSizeWindowLabelsItsFieldsAndSetsTheCardsSize() throws Exception {
        FloatingBallService service = DrawingToolsTest.open(true);
        applyCanvasSize("1000", "2000");
        service.saveCurrentDrawing();
        android.view.ViewGroup list = openList(service);
        View size = list.getChildAt(0).findViewById(R.id.tv_canvas_size);
        size.performClick();
        size.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = com.welsarex.miu.util.FloatWindowUtils.getFloatView("edit_canvas_size_0");
        String[][] fields = {{"宽度", "1000", "500"}, {"高度", "2000", "300"}};
        int[] ids = {R.id.et_canvas_width, R.id.et_canvas_height};
        for (int i = 0; i < 2; i++) {
            TextView field = dialog.findViewById(ids[i]);
            TextView label = (TextView) ((android.view.ViewGroup) field.getParent()).getChildAt(0);
            assertEquals(fields[i][0] + " " + fields[i][1], label.getText() + " " + field.getText());
            assertTrue("the label shows left of its field", label.getWidth() > 0 && label.getRight() <= field.getLeft());
            field.setText(fields[i][2]);
        }
        dialog.findViewById(R.id.btn_canvas_size_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("500 × 300", ((TextView) list.getChildAt(0).findViewById(R.id.tv_canvas_size)).getText().toString());
        service.closeFileManager();
    }

    /** At night 我的画布's tabs read: a folder's name (black_white) and the selected 画布 (the theme's text) on their tab grounds, 全部 on the window's. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "+night")
    public void myDrawingsTabsReadAtNight() throws Exception {
        FloatingBallService service = DrawingToolsTest.open(true);
        new File(FloatingBallService.getNewBaseDir(), "甲").mkdirs();
        service.showFileManager();
        View window = com.welsarex.miu.util.FloatWindowUtils.getFloatView("保存的画布");
        for (int i = 0; i < 100 && window.findViewById(R.id.btn_tab_canvas) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // 画布 lists the canvases' folders as tabs
        window.findViewById(R.id.btn_tab_canvas).performClick();
        android.view.ViewGroup tabs = window.findViewById(R.id.ll_secondary_tabs);
        for (int i = 0; i < 100 && tabs.getChildCount() < 3; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        TextView folder = (TextView) tabs.getChildAt(2);
        assertEquals("甲", folder.getText().toString());
        assertTrue("the folder's name reads", FloatingBallServiceTest.readsOn(folder, folder));
        assertTrue("画布 reads", FloatingBallServiceTest.readsOn(window.findViewById(R.id.btn_tab_canvas), window.findViewById(R.id.btn_tab_canvas)));
        assertTrue("全部 reads", FloatingBallServiceTest.readsOn(window.findViewById(R.id.btn_tab_all), window));
        service.closeFileManager();
    }

    /** At night a saved drawing's thumbnail, a clear picture of its strokes, stands on a light ground in its card, so a black stroke reads. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "+night")
    public void thumbnailShowsItsStrokesAtNight() throws Exception {
        FloatingBallService service = DrawingToolsTest.open(true);
        DrawingToolsTest.swipe(service.drawingView, 100, 760, 620, 760);
        service.saveCurrentDrawing();
        View card = openList(service).getChildAt(0);
        for (int i = 0; i < 100 && service.savedDrawingAdapter.visibleDrawings.get(0).getCachedPreview() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the thumbnail drawn over its card's ground: its corner, clear in the picture, shows the ground the stroke stands on
        View thumbnail = card.findViewById(R.id.iv_thumbnail);
        android.graphics.Bitmap shown = android.graphics.Bitmap.createBitmap(thumbnail.getWidth(), thumbnail.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        card.getBackground().setBounds(0, 0, shown.getWidth(), shown.getHeight());
        card.getBackground().draw(new android.graphics.Canvas(shown));
        thumbnail.draw(new android.graphics.Canvas(shown));
        assertTrue("a black stroke reads on the thumbnail's ground", androidx.core.graphics.ColorUtils.calculateContrast(Color.BLACK, shown.getPixel(0, 0)) > 3);
        service.closeFileManager();
    }

    private static android.view.ViewGroup openList(FloatingBallService service) throws InterruptedException {
        service.showFileManager();
        android.view.ViewGroup list = com.welsarex.miu.util.FloatWindowUtils.getFloatView("保存的画布").findViewById(R.id.recycler_view);
        for (int i = 0; i < 100 && list.getChildCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }
}
