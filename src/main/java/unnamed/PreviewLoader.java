/*
 * Looks for a preview image beside a structured drawing file and, when one decodes, stores the
 * bitmap on the drawing through setCachedPreview. As a Callable it can be handed to an executor,
 * but call always returns null, so callers read the preview from the drawing and not from the
 * result.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.welsarex.miu.model.SavedDrawing;
import com.welsarex.miu.service.FloatingBallService;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Loads and caches a preview bitmap for a saved drawing from disk.
 */
public final class PreviewLoader implements Callable {
    public final SavedDrawing drawing;

    public PreviewLoader(SavedDrawing drawing) {
        this.drawing = drawing;
    }

    @Override
    public final Object call() {
        Bitmap bitmap;
        Context context = FloatingBallService.context;
        SavedDrawing saved = this.drawing;
        File masterFile = saved.getDrawingFile();
        // Drawings without a preview flag or without a backing file are left untouched. Only
        // structured files go on to the two-step lookup below.
        if (!saved.hasPreview() || masterFile == null) {
            // No-op
        } else if (SavedDrawing.isStructuredFile(masterFile)) {
            // First choice is a fixed preview.png in the same directory as the drawing file.
            File previewFile = new File(masterFile.getParent(), "preview.png");
            if (previewFile.exists()) {
                bitmap = BitmapFactory.decodeFile(previewFile.getAbsolutePath());
            } else {
                // The fallback name comes from the stored path: /d/page.json becomes
                // /d/page_preview.jpg. String.replace changes every .json in the path, not just
                // the last one.
                previewFile = new File(saved.getFilePath().replace(".json", "_preview.jpg"));
                if (previewFile.exists()) {
                    bitmap = BitmapFactory.decodeFile(previewFile.getAbsolutePath());
                } else {
                    bitmap = null;
                }
            }
            // BitmapFactory.decodeFile returns null for a file it cannot decode, so an earlier
            // cached preview is kept rather than cleared.
            if (bitmap != null) {
                saved.setCachedPreview(bitmap);
            }
        }
        return null;
    }
}
