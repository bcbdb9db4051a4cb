/*
 * Groups single-call static helpers for newer platform APIs. They cover stopping an animated
 * drawable from repeating, ImageDecoder casting and allocation, building a tracing config, and
 * clearing BottomAppBar shadow colours.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.webkit.TracingConfig;

import com.google.android.material.bottomappbar.BottomAppBar;

public abstract class PlatformCompat {
    public static void disableLooping(AnimatedImageDrawable d) {
        // A repeat count of 0 plays the animation once without repeating.
        d.setRepeatCount(0);
    }

    public static void castToImageSource(Object o) {
        ImageDecoder.Source s = (ImageDecoder.Source) o;
    }

    public static void createTracingConfigBuilder() {
        new TracingConfig.Builder();
    }

    public static void setHardwareAllocator(ImageDecoder d) {
        // Hardware allocation keeps decoded pixels in graphics memory, and such bitmaps cannot be
        // modified.
        d.setAllocator(ImageDecoder.ALLOCATOR_HARDWARE);
    }

    public static void clearAmbientShadow(BottomAppBar bar) {
        bar.setOutlineAmbientShadowColor(Color.TRANSPARENT);
    }

    public static void clearSpotShadow(BottomAppBar bar) {
        bar.setOutlineSpotShadowColor(Color.TRANSPARENT);
    }
}
