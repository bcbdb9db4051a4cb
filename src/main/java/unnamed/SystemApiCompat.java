/*
 * Wraps single Android 9 (API 28) platform calls in static methods: the minimum music-stream
 * volume, a weighted typeface, endlessly looping animated drawables and the display-cutout layout
 * mode.
 */
package unnamed;

import android.graphics.Typeface;
import android.graphics.drawable.AnimatedImageDrawable;
import android.media.AudioManager;
import android.view.WindowManager;

public abstract class SystemApiCompat {

    public static int getMinStreamVolume(AudioManager audioManager) {
        return audioManager.getStreamMinVolume(AudioManager.STREAM_MUSIC);
    }

    public static Typeface createTypeface(int weight, boolean italic) {
        // weight uses the 1 to 1000 scale, where 400 is normal and 700 is bold, applied to the
        // default family.
        return Typeface.create(Typeface.DEFAULT, weight, italic);
    }

    public static void setLoopForever(AnimatedImageDrawable drawable) {
        drawable.setRepeatCount(AnimatedImageDrawable.REPEAT_INFINITE);
    }

    public static void setDisplayCutoutMode(WindowManager.LayoutParams params, int mode) {
        params.layoutInDisplayCutoutMode = mode;
    }
}
