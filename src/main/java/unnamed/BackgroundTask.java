package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.welsarex.miu.R;
import com.welsarex.miu.util.ScreenshotStore;

import java.io.OutputStream;

/**
 * Background work of the in-app browser; mode 17 saves a page screenshot as a PNG in the
 * gallery (Pictures/Miu) and tells the browser whether it was saved.
 */
public final class BackgroundTask implements Runnable {
    public final Context context;
    public final int mode;
    public final Object payload;
    public final Object callback;

    public BackgroundTask(Context context, int mode, Object payload, Object callback) {
        this.context = context;
        this.mode = mode;
        this.payload = payload;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Bitmap bitmap = (Bitmap) this.payload;
        boolean saved = false;
        ContentResolver resolver = this.context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, ScreenshotStore.generateFileName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/Miu");
        try {
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                try (OutputStream out = resolver.openOutputStream(uri)) {
                    saved = out != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
        } catch (Exception ignored) {
            saved = false;
        }
        final boolean ok = saved;
        final Context toastContext = this.callback instanceof BrowserTabLayoutListener ? ((BrowserTabLayoutListener) this.callback).activity : this.context;
        ScreenshotStore.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(toastContext, ok ? R.string.browser_screenshot_saved : R.string.browser_screenshot_save_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
