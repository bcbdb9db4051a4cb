package com.welsarex.miu.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.ImagePickerActivity;
import com.welsarex.miu.util.FloatWindowUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Canvas content: the toolbox's text tool puts the typed text on screen; a picked image shows as its own window. */
@RunWith(RobolectricTestRunner.class)
public class CanvasContentTest {

    @Test
    public void textToolPutsTypedTextOnScreen() {
        FloatingBallService service = FloatingBallServiceTest.start().get();
        FloatingBallService.handleMenuAction(service, "text");
        View window = FloatWindowUtils.getFloatView("CreateTextNew");
        ((EditText) window.findViewById(R.id.et_input)).setText("你好");
        window.findViewById(R.id.btn_confirm).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, service.floatingTexts.size());
        assertEquals("你好", service.floatingTexts.get(0).getText().toString());
        assertTrue(FloatingBallServiceTest.views().contains(service.floatingTexts.get(0)));
    }

    @Test
    public void pickedImageShowsAsFloatingImage() throws Exception {
        FloatingBallService service = FloatingBallServiceTest.start().get();
        File file = new File(service.getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // what ImagePickerActivity sends for a "floating" image
        service.onStartCommand(new Intent(service, FloatingBallService.class).setAction("ACTION_ADD_IMAGE").setData(Uri.fromFile(file))
                .putParcelableArrayListExtra(ImagePickerActivity.EXTRA_IMAGE_URIS, new java.util.ArrayList<>(java.util.List.of(Uri.fromFile(file)))), 0, 2);

        assertEquals(1, service.floatingImageFrames.size());
        assertTrue(FloatingBallServiceTest.views().contains(service.floatingImageFrames.get(0)));
        // one finger drags the image's window along
        android.widget.FrameLayout frame = service.floatingImageFrames.get(0);
        int x = ((android.view.WindowManager.LayoutParams) frame.getLayoutParams()).x;
        for (int[] e : new int[][] {{android.view.MotionEvent.ACTION_DOWN, 50}, {android.view.MotionEvent.ACTION_MOVE, 150}, {android.view.MotionEvent.ACTION_UP, 150}}) {
            frame.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, e[0], e[1], 50, 0));
        }
        assertEquals(x + 100, ((android.view.WindowManager.LayoutParams) frame.getLayoutParams()).x);
    }

    /** Job 55: "clear all" keeps the canvas as a clear record; a member's "清除记录" window brings it back. */
    @Test
    public void clearedCanvasComesBackFromItsClearRecord() {
        FloatingBallService service = FloatingBallServiceTest.start().get();
        service.getSharedPreferences("user_prefs", 0).edit().putString("membership_expiry", "2099-12-31 23:59:59").commit();
        FloatingBallService.handleFloatingBallClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        android.graphics.Path stroke = new android.graphics.Path();
        stroke.moveTo(10, 10);
        stroke.lineTo(100, 50);
        service.drawingView.paths.add(stroke);
        service.drawingView.paints.add(new android.graphics.Paint());
        service.drawingView.redrawAllPaths();

        service.runToolAction("全部清除", "toolbar");
        assertTrue(service.drawingView.paths.isEmpty());
        service.runToolAction("清除记录", "toolbox");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        androidx.recyclerview.widget.RecyclerView list = FloatWindowUtils.getFloatView("清除记录").findViewById(R.id.recycler_view);
        com.welsarex.miu.adapter.ClearRecordAdapter adapter = (com.welsarex.miu.adapter.ClearRecordAdapter) list.getAdapter();
        com.welsarex.miu.adapter.ClearRecordAdapter.ViewHolder row = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(row, 0);
        row.thumbnail.performClick();

        assertEquals(1, service.drawingView.paths.size());
        assertEquals(null, FloatWindowUtils.getFloatView("清除记录"));
    }

    /** A member's sticker tool with no file manager open opens the file manager (and waits for its list). */
    static FloatingBallService openFileManagerAsMember() throws InterruptedException {
        // left over from earlier tests of this JVM
        FloatWindowUtils.removeFloatView("保存的画布");
        FloatingBallService.migrationRunning = false;
        FloatingBallService service = FloatingBallServiceTest.start().get();
        service.getSharedPreferences("user_prefs", 0).edit().putString("membership_expiry", "2099-12-31 23:59:59").commit();
        FloatingBallService.handleFloatingBallClick();
        service.runToolAction("贴纸", "toolbox");
        for (int i = 0; i < 100 && service.savedDrawingAdapter == null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return service;
    }

    /** Job 54: the sticker tool opens the file manager, which writes the built-in stickers; a chosen one lands where the canvas is tapped. */
    @Test
    public void builtinStickerLandsWhereTheCanvasIsTapped() throws Exception {
        // a fresh install: no saved canvas, yet the file manager shows its tabs
        FloatingBallService service = openFileManagerAsMember();
        assertEquals(View.VISIBLE, FloatWindowUtils.getFloatView("保存的画布").findViewById(R.id.layout_empty).getVisibility());
        FloatWindowUtils.getFloatView("保存的画布").findViewById(R.id.btn_tab_stickers).performClick();
        com.welsarex.miu.model.SavedDrawing sticker = null;
        for (int i = 0; i < 100 && sticker == null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            for (Object item : service.savedDrawingAdapter.visibleDrawings) {
                if (com.welsarex.miu.model.SavedDrawing.isStickerFile(((com.welsarex.miu.model.SavedDrawing) item).getDrawingFile())) {
                    sticker = (com.welsarex.miu.model.SavedDrawing) item;
                }
            }
        }
        service.savedDrawingAdapter.sortOrderHandler.openSavedDrawing(sticker);
        assertEquals(null, FloatWindowUtils.getFloatView("保存的画布"));

        service.drawingView.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 300, 400, 0));
        service.drawingView.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 300, 400, 0));

        assertEquals(1, service.drawingView.images.size());
        com.welsarex.miu.view.ScreenDrawingView.DrawnImage image = (com.welsarex.miu.view.ScreenDrawingView.DrawnImage) service.drawingView.images.get(0);
        assertEquals(300f, image.x + image.bitmap.getWidth() / 2f, 1f);
    }

    /** Job 54: with the file manager open, the sticker tool shows the patterns list; a long press renames a sticker, a tap arms the canvas to place it. */
    @Test
    public void stickerToolListsPatternsToPlaceAndRename() throws Exception {
        FloatingBallService service = openFileManagerAsMember();
        service.runToolAction("贴纸", "toolbox");
        android.widget.LinearLayout grid = FloatWindowUtils.getFloatView("patterns_list").findViewById(R.id.ll_patterns_list);
        for (int i = 0; i < 100 && grid.getChildCount() == 0; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        View first = ((android.view.ViewGroup) grid.getChildAt(0)).getChildAt(0);
        first.performLongClick();
        FloatWindowUtils.getFloatView("pattern_menu").findViewById(R.id.btn_rename_pattern).performClick();
        View rename = FloatWindowUtils.getFloatView("rename_pattern");
        // with the keyboard up the dialog stays above it
        rename.dispatchApplyWindowInsets(new android.view.WindowInsets.Builder().setInsets(android.view.WindowInsets.Type.ime(), android.graphics.Insets.of(0, 0, 0, 800)).build());
        assertEquals(800, rename.getPaddingBottom());
        ((EditText) rename.findViewById(R.id.et_input)).setText("我的贴纸");
        rename.findViewById(R.id.btn_confirm).performClick();
        String labels = "";
        for (int i = 0; i < 100 && !labels.contains("我的贴纸"); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            labels = "";
            for (int row = 0; row < grid.getChildCount(); row++) {
                for (int column = 0; column < ((android.view.ViewGroup) grid.getChildAt(row)).getChildCount(); column++) {
                    first = ((android.view.ViewGroup) grid.getChildAt(row)).getChildAt(column);
                    labels += ((android.widget.TextView) first.findViewById(R.id.tv_pattern_name)).getText() + ";";
                }
            }
        }
        assertTrue(labels, labels.contains("我的贴纸"));

        first.performClick();
        assertEquals(null, FloatWindowUtils.getFloatView("patterns_list"));
        service.drawingView.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 200, 300, 0));
        service.drawingView.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 200, 300, 0));
        assertEquals(1, service.drawingView.images.size());
    }

    /** "Restore images" on the toast after all images are cleared leaves the drawing on the canvas. */
    @Test
    public void restoreOnImagesClearedToastKeepsTheDrawing() {
        FloatingBallService service = FloatingBallServiceTest.start().get();
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        FloatingBallService.handleFloatingBallClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        service.drawingView.paths.add(new android.graphics.Path());
        service.drawingView.paints.add(new android.graphics.Paint());
        new unnamed.BallPanelCommandClickListener(service, 28).onClick(new View(service));
        android.widget.TextView message = com.welsarex.miu.util.OverlayToastUtil.toastView.findViewById(R.id.tv_msg);
        android.text.Spanned text = (android.text.Spanned) message.getText();
        text.getSpans(0, text.length(), android.text.style.ClickableSpan.class)[0].onClick(message);
        assertEquals(1, service.drawingView.paths.size());
    }
}
