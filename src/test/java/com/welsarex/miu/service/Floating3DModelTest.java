package com.welsarex.miu.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welsarex.miu.R;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.MembershipHelper;
import com.welsarex.miu.view.BlockStackView;
import com.welsarex.miu.view.CubeNetFoldView;
import com.welsarex.miu.view.CubeNetGridView;
import com.welsarex.miu.view.CubeSectionView;

import backend.Backend;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

/** Job 69: the 3-D panel (toolbox "3d") and the models it puts on the screen. */
@RunWith(RobolectricTestRunner.class)
public class Floating3DModelTest {

    static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void netFoldsGoesOnScreenTurnsByItsHandleAndCloses() {
        FloatingBallService service = Robolectric.buildService(FloatingBallService.class, new Intent()).create().startCommand(0, 1).get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The gate: "add_to_screen" unlocked for today, as a watched reward ad does.
        MembershipHelper.unlockFeatureToday(service, "add_to_screen");
        FloatingBallService.handleMenuAction(service, "3d");
        View panel = FloatWindowUtils.getFloatView("3DSettings");
        CubeNetGridView grid = panel.findViewById(R.id.cube_net_grid_view);
        CubeNetFoldView fold = panel.findViewById(R.id.cube_net_fold_view);
        ViewGroup netPage = (ViewGroup) fold.getParent().getParent();

        // The preset button opens the preset popup; the first 2-3-1 net picked there fills the
        // grid, its six cells fold up beside it, the button names it and the popup closes.
        TextView presetButton = (TextView) ((ViewGroup) netPage.getChildAt(2)).getChildAt(2);
        presetButton.performClick();
        PopupWindow popup = Shadows.shadowOf(service.getApplication()).getLatestPopupWindow();
        ViewGroup group231 = (ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(2);
        ((ViewGroup) group231.getChildAt(1)).getChildAt(0).performClick();
        assertEquals("2-3-1-1 ▼", presetButton.getText().toString());
        assertFalse(popup.isShowing());
        assertTrue(fold.connected);
        assertEquals(6, grid.getSelectedCount());
        assertEquals(6, fold.getNetCells().length);
        ((SeekBar) netPage.getChildAt(1)).setProgress(0);
        assertEquals(1f, fold.getFoldProgress(), 1e-4f);

        ((ViewGroup) netPage.getChildAt(2)).getChildAt(1).performClick();
        assertNull(FloatWindowUtils.getFloatView("3DSettings"));
        assertEquals(1, FloatingBallService.getFloating3DModelIds().size());
        String id = (String) FloatingBallService.getFloating3DModelIds().get(0);
        ViewGroup window = (ViewGroup) FloatWindowUtils.getFloatView(id);
        CubeNetFoldView floating = (CubeNetFoldView) window.getChildAt(0);
        assertEquals(1f, floating.getFoldProgress(), 1e-4f);

        View handle = ((ViewGroup) FloatWindowUtils.getFloatView(FloatingBallService.getSettingsWindowId(id))).getChildAt(0);
        float rotation = floating.rotationX;
        touch(handle, MotionEvent.ACTION_DOWN, 10, 10);
        touch(handle, MotionEvent.ACTION_MOVE, 110, 10);
        touch(handle, MotionEvent.ACTION_UP, 110, 10);
        assertNotEquals(rotation, floating.rotationX, 1e-4f);

        // The close control (top start, after the view) removes the model and its handle.
        window.getChildAt(1).performClick();
        assertTrue(FloatingBallService.getFloating3DModelIds().isEmpty());
        assertNull(FloatWindowUtils.getFloatView(FloatingBallService.getSettingsWindowId(id)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedPictureOfANetThatIsNoCrossIsRecognisedAndFoldsWithItsColoursInPlace() throws Exception {
        Backend.start();
        FloatingBallService service = Robolectric.buildService(FloatingBallService.class, new Intent()).create().startCommand(0, 1).get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // A 1-4-1 net whose top and bottom hang from different squares, {row, column, colour}: red,
        // green, yellow, grey in a row, blue above green, purple below yellow.
        int[][] net = {{1, 0, Color.RED}, {1, 1, Color.GREEN}, {1, 2, Color.YELLOW}, {1, 3, Color.GRAY}, {0, 1, Color.BLUE}, {2, 2, 0xFF9C27B0}};
        Bitmap picture = Bitmap.createBitmap(500, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        for (int[] cell : net) {
            paint.setColor(cell[2]);
            canvas.drawRect(50 + cell[1] * 100, 50 + cell[0] * 100, 150 + cell[1] * 100, 150 + cell[0] * 100, paint);
        }
        File file = File.createTempFile("net", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        service.recognizeCubeNetImage(Uri.fromFile(file));
        for (int i = 0; i < 1000 && FloatWindowUtils.getFloatView("cubeRecognizePreview") == null; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        ViewGroup preview = (ViewGroup) FloatWindowUtils.getFloatView("cubeRecognizePreview");
        assertEquals("识别到的面: 6", ((TextView) preview.getChildAt(2)).getText().toString());

        // 确定 lays the six faces out on the net grid and folds them: every colour lies where the
        // picture has it (the same shift for all six).
        ((ViewGroup) preview.getChildAt(4)).getChildAt(2).performClick();
        CubeNetFoldView fold = FloatWindowUtils.getFloatView("3DSettings").findViewById(R.id.cube_net_fold_view);
        assertTrue(fold.connected);
        List<String> shifts = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            Bitmap face = fold.getFaceBitmaps()[i];
            int c = face.getPixel(face.getWidth() / 2, face.getHeight() / 2);
            for (int[] cell : net) {
                if (Math.abs(Color.red(c) - Color.red(cell[2])) + Math.abs(Color.green(c) - Color.green(cell[2])) + Math.abs(Color.blue(c) - Color.blue(cell[2])) < 60) {
                    shifts.add((fold.getNetCells()[i][0] - cell[0]) + "," + (fold.getNetCells()[i][1] - cell[1]));
                }
            }
        }
        assertEquals(Collections.nCopies(6, shifts.get(0)), shifts);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void blockPageDrawsItsPieceInTheStackView() {
        FloatingBallService service = Robolectric.buildService(FloatingBallService.class, new Intent()).create().startCommand(0, 1).get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        FloatingBallService.handleMenuAction(service, "3d");
        View panel = FloatWindowUtils.getFloatView("3DSettings");
        panel.findViewById(R.id.tab_block_stack).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The first piece (the white 2x2x2 cube at anchor 0, the grid's corner) is painted inside
        // the stack view: some opaque grey pixels of its shaded faces.
        BlockStackView stack = panel.findViewById(R.id.block_stack_view);
        Bitmap bitmap = Bitmap.createBitmap(stack.getWidth(), stack.getHeight(), Bitmap.Config.ARGB_8888);
        stack.draw(new Canvas(bitmap));
        int facePixels = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int c = bitmap.getPixel(x, y);
                if (Color.alpha(c) == 255 && Color.red(c) > 150 && Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c)) {
                    facePixels++;
                }
            }
        }
        assertTrue(facePixels > 50);
    }

    @Test
    public void sectionPlaneMovesBlocksStackAndGoOnScreenAndBackToEdit() {
        FloatingBallService service = Robolectric.buildService(FloatingBallService.class, new Intent()).create().startCommand(0, 1).get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        MembershipHelper.unlockFeatureToday(service, "add_to_screen");
        MembershipHelper.unlockFeatureToday(service, "block_stack");
        FloatingBallService.handleMenuAction(service, "3d");
        View panel = FloatWindowUtils.getFloatView("3DSettings");
        CubeSectionView section = panel.findViewById(R.id.cube_section_view);
        ViewGroup sectionPage = (ViewGroup) section.getParent().getParent();

        // The section page is gated by "cube_section": the tab does nothing until it is unlocked.
        panel.findViewById(R.id.tab_cube_section).performClick();
        assertEquals(View.GONE, sectionPage.getVisibility());
        MembershipHelper.unlockFeatureToday(service, "cube_section");
        panel.findViewById(R.id.tab_cube_section).performClick();
        assertEquals(View.VISIBLE, sectionPage.getVisibility());
        // The first bar moves the plane: progress 150 of 200 is offset 0.5.
        ((SeekBar) sectionPage.getChildAt(6)).setProgress(150);
        assertEquals(0.5f, section.getSectionOffset(), 1e-4f);

        // Blocks: a second piece ("+", unlocked above) set above the first and let down
        // lands on it: the 2x2x2 cube fills layers 0 and 1, so the one-cell piece stops at 2.
        panel.findViewById(R.id.tab_block_stack).performClick();
        java.util.List pieces = (java.util.List) panel.getTag(R.id.block_stack_view);
        ViewGroup strip = panel.findViewById(R.id.ll_block_pieces_strip);
        ((ViewGroup) strip.getChildAt(strip.getChildCount() - 1)).getChildAt(0).performClick();
        assertEquals(2, pieces.size());
        com.welsarex.miu.view.BlockPiece upper = (com.welsarex.miu.view.BlockPiece) pieces.get(1);
        upper.anchorX = 0;
        upper.anchorZ = 0;
        upper.anchorY = 6;
        for (int i = 0; i < 8; i++) {
            panel.findViewById(R.id.btn_block_stack_move_down).performClick();
        }
        assertEquals(2, upper.anchorY);

        // The pieces go on the screen as a block stack, saved under its id.
        ViewGroup blockPage = (ViewGroup) ((View) panel.findViewById(R.id.block_stack_view).getParent()).getParent();
        ((ViewGroup) blockPage.getChildAt(3)).getChildAt(1).performClick();
        String id = (String) FloatingBallService.getFloating3DModelIds().get(0);
        assertTrue(id.startsWith("floatingBlockStack3D"));
        assertEquals(2, service.blockStackPieces.get(id).size());

        // Its edit button (bottom start) opens the panel on the block page with those pieces.
        ((ViewGroup) FloatWindowUtils.getFloatView(id)).getChildAt(3).performClick();
        View reopened = FloatWindowUtils.getFloatView("3DSettings");
        assertEquals(View.VISIBLE, ((View) reopened.findViewById(R.id.block_stack_view).getParent().getParent()).getVisibility());
        assertEquals(2, ((BlockStackView) reopened.findViewById(R.id.block_stack_view)).getPieces().size());
        // 绕Y轴旋转 turns the selected piece a quarter; 重置 leaves one empty piece.
        java.util.List reopenedPieces = (java.util.List) reopened.getTag(R.id.block_stack_view);
        ((ViewGroup) reopened.findViewById(R.id.btn_block_stack_move_up).getParent()).getChildAt(3).performClick();
        assertEquals(1, ((com.welsarex.miu.view.BlockPiece) reopenedPieces.get(0)).rotationY);
        ViewGroup reopenedButtons = (ViewGroup) ((ViewGroup) ((View) reopened.findViewById(R.id.block_stack_view).getParent()).getParent()).getChildAt(3);
        reopenedButtons.getChildAt(2).performClick();
        assertEquals(1, reopenedPieces.size());
        assertEquals(2, ((ViewGroup) reopened.findViewById(R.id.ll_block_pieces_strip)).getChildCount());
        ((ViewGroup) FloatWindowUtils.getFloatView(id)).getChildAt(1).performClick();
        assertTrue(FloatingBallService.getFloating3DModelIds().isEmpty());
    }

    /** At night the block strip's + (black_white) reads on its cell. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "+night")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void blockStripPlusReadsAtNight() {
        FloatingBallService.handleMenuAction(FloatingBallServiceTest.start().get(), "3d");
        View panel = FloatWindowUtils.getFloatView("3DSettings");
        panel.findViewById(R.id.tab_block_stack).performClick();
        ViewGroup strip = panel.findViewById(R.id.ll_block_pieces_strip);
        ViewGroup plus = (ViewGroup) strip.getChildAt(strip.getChildCount() - 1);
        assertTrue("+ reads", FloatingBallServiceTest.readsOn((TextView) plus.getChildAt(0), plus));
    }

    /** A model dragged slowly, a few pixels a move, moves and is no click: its window stays under its turn handle. */
    @Test
    public void slowDragOfAModelIsNoClick() {
        FloatingBallService service = Robolectric.buildService(FloatingBallService.class, new Intent()).create().startCommand(0, 1).get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        MembershipHelper.unlockFeatureToday(service, "add_to_screen");
        FloatingBallService.handleMenuAction(service, "3d");
        ViewGroup netPage = (ViewGroup) FloatWindowUtils.getFloatView("3DSettings").findViewById(R.id.cube_net_fold_view).getParent().getParent();
        ((ViewGroup) netPage.getChildAt(2)).getChildAt(1).performClick();
        String id = (String) FloatingBallService.getFloating3DModelIds().get(0);
        ViewGroup window = (ViewGroup) FloatWindowUtils.getFloatView(id);
        View handle = FloatWindowUtils.getFloatView(FloatingBallService.getSettingsWindowId(id));
        int x = ((android.view.WindowManager.LayoutParams) window.getLayoutParams()).x;

        touch(window.getChildAt(0), MotionEvent.ACTION_DOWN, 100, 100);
        for (int i = 1; i <= 20; i++) {
            touch(window.getChildAt(0), MotionEvent.ACTION_MOVE, 100 + 3 * i, 100);
        }
        touch(window.getChildAt(0), MotionEvent.ACTION_UP, 160, 100);

        assertEquals(x + 60, ((android.view.WindowManager.LayoutParams) window.getLayoutParams()).x);
        assertTrue(FloatingBallServiceTest.views().indexOf(window) < FloatingBallServiceTest.views().indexOf(handle));
        window.getChildAt(1).performClick();
    }

    /** The net popup's six 1-4-1 presets are six different nets: none is a turned or mirrored copy of another. */
    @Test
    public void netPopupOffersSixDifferent141Nets() {
        FloatingBallService service = Robolectric.buildService(FloatingBallService.class, new Intent()).create().get();
        new PresetClickListener(service, new TextView(service), null, null, null, null, null).onClick(new View(service));
        ViewGroup popup = (ViewGroup) Shadows.shadowOf(service.getApplication()).getLatestPopupWindow().getContentView();
        ViewGroup presets = (ViewGroup) ((ViewGroup) popup.getChildAt(1)).getChildAt(1);
        java.util.Set<Integer> nets = new java.util.HashSet<>();
        for (int i = 0; i < presets.getChildCount(); i++) {
            int least = Integer.MAX_VALUE;
            for (int turn = 0; turn < 4; turn++) {
                int key = 0;
                for (int[] cell : ((com.welsarex.miu.view.CubeNetPresetPreviewView) ((ViewGroup) presets.getChildAt(i)).getChildAt(0)).cells) {
                    key |= 1 << ((turn & 1) == 0 ? cell[0] : 2 - cell[0]) * 4 + ((turn & 2) == 0 ? cell[1] : 3 - cell[1]);
                }
                least = Math.min(least, key);
            }
            nets.add(least);
        }
        assertEquals(6, nets.size());
    }
}
