package com.welsarex.miu.run;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.PixelCopy;
import android.view.Window;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's PixelCopy of a window, in the host: Robolectric's own copy ends in native code that
 * kills the host's JVM, so the copy is the window's views drawn into the bitmap, reported as a success
 * on the caller's handler, as on a device.
 */
@Implements(PixelCopy.class)
public class ShadowWindowCopy {

    @Implementation
    protected static void request(Window source, Bitmap dest, PixelCopy.OnPixelCopyFinishedListener listener, Handler handler) {
        source.getDecorView().draw(new Canvas(dest));
        handler.post(() -> listener.onPixelCopyFinished(PixelCopy.SUCCESS));
    }
}
