package com.welsarex.miu.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.welsarex.miu.R;
import com.welsarex.miu.adapter.PreviewLoadRunnable;
import com.welsarex.miu.adapter.SavedDrawingAdapter;
import com.welsarex.miu.model.SavedDrawing;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.view.ScreenDrawingView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My drawings: the file manager's multi-select picks a saved canvas and deletes it. */
@RunWith(RobolectricTestRunner.class)
public class FileManagerSelectionTest {

    /** 多选: each card shows its box, empty while unpicked, the mark inside it once tapped; 删除 takes only the picked two of three. */
    @Test
    public void multiSelectDeletesPickedDrawings() throws Exception {
        FloatingBallService service = Robolectric.buildService(FloatingBallService.class).get();
        FloatingBallService.context = service;
        service.windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        service.drawingView = new ScreenDrawingView(service);
        for (int n = 1; n <= 3; n++) {
            File dir = new File(new File(FloatingBallService.getNewBaseDir(), "Uncategorized"), "画布_" + n);
            dir.mkdirs();
            service.writeDrawingJson(new File(dir, SavedDrawing.getCanvasFileName()));
        }

        FloatWindowUtils.removeFloatView("保存的画布");
        service.showFileManager();
        for (int i = 0; i < 100 && (service.savedDrawingAdapter == null || service.savedDrawingAdapter.getItemCount() < 3); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        SavedDrawingAdapter adapter = service.savedDrawingAdapter;
        View window = FloatWindowUtils.getFloatView("保存的画布");
        window.findViewById(R.id.btn_multi_select).performClick();
        assertTrue(adapter.selectionMode);
        androidx.recyclerview.widget.RecyclerView list = window.findViewById(R.id.recycler_view);
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View box = list.getChildAt(0).findViewById(R.id.fl_checkbox_container);
        assertTrue("an unpicked card shows its empty box", box.isShown() && box.getWidth() > 0 && box.getBackground() != null);
        assertEquals(View.GONE, box.findViewById(R.id.iv_checkmark).getVisibility());
        assertTrue(list.getChildAt(1).findViewById(R.id.fl_checkbox_container).findViewById(R.id.iv_checkmark).isShown());
        list.scrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        File kept = adapter.visibleDrawings.get(0).getDrawingFile();
        File picked1 = adapter.visibleDrawings.get(1).getDrawingFile();
        File picked2 = adapter.visibleDrawings.get(2).getDrawingFile();
        View delete = window.findViewById(R.id.btn_batch_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());

        delete.performClick();
        FloatWindowUtils.getFloatView("deleteDrawingConfirm").findViewById(R.id.btn_confirm).performClick();
        assertFalse(picked1.exists() || picked2.exists());
        assertTrue(kept.exists());
        assertFalse(adapter.selectionMode);
        FloatingBallService.deleteCanvasDirectory(kept.getParentFile());
    }

    /** The "我的收藏" tab lists only the drawings in the Favorites folder; "全部" lists them all again. */
    @Test
    public void favoritesTabListsOnlyFavorites() throws Exception {
        FloatingBallService service = Robolectric.buildService(FloatingBallService.class).get();
        FloatingBallService.context = service;
        service.windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        service.drawingView = new ScreenDrawingView(service);
        for (String folder : new String[]{"Uncategorized", "Favorites"}) {
            File dir = new File(new File(FloatingBallService.getNewBaseDir(), folder), "画布_" + folder);
            dir.mkdirs();
            service.writeDrawingJson(new File(dir, SavedDrawing.getCanvasFileName()));
        }

        service.showFileManager();
        for (int i = 0; i < 100 && (service.savedDrawingAdapter == null || service.savedDrawingAdapter.getItemCount() < 2); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View window = FloatWindowUtils.getFloatView("保存的画布");
        window.findViewById(R.id.btn_tab_favorites).performClick();
        for (int i = 0; i < 100 && service.savedDrawingAdapter.getItemCount() != 1; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, service.savedDrawingAdapter.getItemCount());
        assertTrue(service.savedDrawingAdapter.visibleDrawings.get(0).isInCollectFolder());

        window.findViewById(R.id.btn_tab_all).performClick();
        for (int i = 0; i < 100 && service.savedDrawingAdapter.getItemCount() != 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, service.savedDrawingAdapter.getItemCount());
    }

    /** A preview decoded for one drawing leaves the card alone once that card shows another drawing. */
    @Test
    public void aLatePreviewLeavesAReusedCardAlone() throws Exception {
        java.util.ArrayList<SavedDrawing> drawings = new java.util.ArrayList<>();
        for (String name : new String[]{"a.png", "b.png"}) {
            File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
            drawings.add(new SavedDrawing(file));
        }
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(new SavedDrawingAdapter(drawings));
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        SavedDrawingAdapter.ViewHolder card = (SavedDrawingAdapter.ViewHolder) list.findViewHolderForAdapterPosition(0);
        // b's failed decode arrives at the card that shows a
        new PreviewLoadRunnable(null, card, drawings.get(1), 0).run();
        assertEquals(View.GONE, card.thumbnailErrorText.getVisibility());
    }

    /** 使用帮助 in the file manager's top row opens the file manager's help screen. */
    @Test
    public void helpButtonOpensTheHelpScreen() throws Exception {
        FloatingBallService service = Robolectric.buildService(FloatingBallService.class).get();
        FloatingBallService.context = service;
        service.windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        FloatWindowUtils.removeFloatView("保存的画布");
        service.showFileManager();
        for (int i = 0; i < 100 && (FloatWindowUtils.getFloatView("保存的画布") == null || FloatWindowUtils.getFloatView("保存的画布").findViewById(R.id.btn_help) == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        FloatWindowUtils.getFloatView("保存的画布").findViewById(R.id.btn_help).performClick();
        assertEquals(com.welsarex.miu.activity.FileManagerHelpActivity.class.getName(),
                shadowOf(service).getNextStartedActivity().getComponent().getClassName());
    }
}
