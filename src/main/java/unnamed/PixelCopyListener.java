/*
 * Receives the outcome of a PixelCopy request for a screen point. A successful copy is wrapped
 * with x into a ScreenColorSampler.PixelBuffer and given to the callback. Any failure retries by
 * capturing the view's bitmap at x and y.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.PixelCopy;
import android.view.View;

import com.welsarex.miu.view.ScreenColorSampler;

public final class PixelCopyListener implements PixelCopy.OnPixelCopyFinishedListener {

    public final ScreenColorSampler.Callback callback;
    public final Bitmap bitmap;
    public final int x;
    public final int y;
    public final View view;

    public PixelCopyListener(ScreenColorSampler.Callback callback, Bitmap bitmap, int x, int y, View view) {
        this.callback = callback;
        this.bitmap = bitmap;
        this.x = x;
        this.y = y;
        this.view = view;
    }

    @Override
    public final void onPixelCopyFinished(int result) {
        ScreenColorSampler.Callback callback = this.callback;
        int x = this.x;

        ScreenColorSampler.PixelBuffer buffer;
        // 0 is PixelCopy.SUCCESS; every other result code takes the fallback capture.
        if (result == 0) {
            buffer = new ScreenColorSampler.PixelBuffer(this.bitmap, x);
            callback.onCaptured(buffer);
        } else {
            ScreenColorSampler.captureViewBitmap(this.view, x, this.y, callback);
        }
    }
}
