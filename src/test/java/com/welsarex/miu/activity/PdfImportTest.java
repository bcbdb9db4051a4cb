package com.welsarex.miu.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.welsarex.miu.R;
import com.welsarex.miu.pdf.PdfFileStore;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The PDF import of the home screen's PDF page: the document picked in the host's picker is copied
 * into the app's storage and listed.
 */
@RunWith(RobolectricTestRunner.class)
public class PdfImportTest {

    @Test
    public void pickedPdfIsImportedAndListed() throws Exception {
        File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "讲义.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4\n%%EOF\n".getBytes(StandardCharsets.US_ASCII));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btn_import_pdf).performClick();
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        Shadows.shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        assertEquals(activity.getString(R.string.pdf_import_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, PdfFileStore.listPdfs(activity).size());
        assertEquals("讲义.pdf", PdfFileStore.listPdfs(activity).get(0).fileName);
    }
}
