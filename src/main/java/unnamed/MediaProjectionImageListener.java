/*
 * Raises the shared MediaProjectionService.imageAvailable flag whenever the ImageReader reports a
 * new frame, without acquiring the image.
 */
package unnamed;

import android.media.ImageReader;

import com.welsarex.miu.service.MediaProjectionService;

public final class MediaProjectionImageListener implements ImageReader.OnImageAvailableListener {
    @Override
    public final void onImageAvailable(ImageReader imageReader) {
        MediaProjectionService.imageAvailable = true;
    }
}
