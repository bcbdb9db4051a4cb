package com.welsarex.miu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.welsarex.miu.R;
import com.welsarex.miu.pdf.PdfFileStore;
import com.welsarex.miu.run.ShadowPdfRenderer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The PDF import of the home screen's PDF page: the document picked in the host's picker is copied
 * into the app's storage and listed, and its row opens it in the viewer, which pages through it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPdfRenderer.class)
public class PdfImportTest {

    @Test
    public void pickedPdfIsImportedListedAndPagedThrough() throws Exception {
        File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "讲义.pdf");
        Files.copy(new File("examples/handout.pdf").toPath(), pdf.toPath());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btn_pdf_annotation).performClick();
        // with no PDF, the empty state's 导入PDF is the only one
        assertFalse(activity.findViewById(R.id.btn_import_pdf).isShown());
        activity.findViewById(R.id.btn_empty_import).performClick();
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        Shadows.shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        assertEquals(activity.getString(R.string.pdf_import_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, PdfFileStore.listPdfs(activity).size());
        assertEquals("讲义.pdf", PdfFileStore.listPdfs(activity).get(0).fileName);
        // the empty state's import button goes with the empty state: one 导入PDF stays
        assertFalse(activity.findViewById(R.id.btn_empty_import).isShown());
        assertTrue(activity.findViewById(R.id.btn_import_pdf).isShown());

        // its row opens the viewer on page 1 of 3; a page on is page 2
        RecyclerView list = activity.findViewById(R.id.rv_pdf_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1600);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = Shadows.shadowOf(activity).getNextStartedActivity();
        PdfViewerActivity viewer = Robolectric.buildActivity(PdfViewerActivity.class, open).setup().get();
        assertEquals(3, viewer.pdfRenderer.getPageCount());
        assertEquals(viewer.getString(R.string.pdf_page_indicator, 1, 3), viewer.pageIndicator.getText().toString());
        ((ViewPager2) viewer.findViewById(R.id.vp_pdf_pages)).setCurrentItem(1, false);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(viewer.getString(R.string.pdf_page_indicator, 2, 3), viewer.pageIndicator.getText().toString());
    }

    @Test
    public void pictureImportedAsPdfShowsTheErrorAndNoPagePattern() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PdfViewerActivity.class)
                .putExtra(PdfViewerActivity.EXTRA_PATH, new File("examples/picture.png").getAbsolutePath());
        PdfViewerActivity viewer = Robolectric.buildActivity(PdfViewerActivity.class, open).setup().get();
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.tv_pdf_error).getVisibility());
        assertFalse(viewer.pageIndicator.getText().toString().contains("%"));
    }
}
