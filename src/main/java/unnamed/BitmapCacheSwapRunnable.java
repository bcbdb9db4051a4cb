/*
 * Installs a freshly rendered map of bitmaps as the LiquidGlassView's cache, but only while that
 * result still fits the view. A result fits when its generation equals the view's renderGeneration
 * and its width and height equal the view's current size. If it fits, the old cached bitmaps are
 * recycled, the new map takes their place, and the view is marked ready and redrawn. A result that
 * no longer fits is recycled instead.
 */
package unnamed;

import android.graphics.Bitmap;

import com.example.liquidglass.LiquidGlassView;

import java.util.Iterator;
import java.util.Map;

/**
 切换 缓存位图的结果。
 */
public final class  BitmapCacheSwapRunnable implements Runnable {
    public final int generation;
    public final LiquidGlassView glassView;
    public final int width;
    public final int height;
    public final Map bitmaps;

    /** 初始化*/
    public BitmapCacheSwapRunnable(final int generation, final LiquidGlassView glassView, final int width, final int height, final Map bitmaps) {
        this.generation = generation;
        this.glassView = glassView;
        this.width = width;
        this.height = height;
        this.bitmaps = bitmaps;
    }

    @Override
    public final void run() {
        LiquidGlassView glassView = this.glassView;
        int gen = glassView.renderGeneration;
        Map candidateBitmaps = this.bitmaps;
        // All three checks must pass. For example, a result rendered at 1080x400 is dropped if the
        // view is now 400x1080 or a newer render has raised renderGeneration.
        if (this.generation == gen) {
            int width = glassView.getWidth();
            if (this.width == width) {
                int height = glassView.getHeight();
                if (this.height == height) {
                    Map originalBitmapsMap = glassView.bitmapCache;
                    if (originalBitmapsMap != null) {
                        // The old bitmaps are recycled before the new map replaces them, so the
                        // view must not draw from the old map after this point.
                        Iterable values = originalBitmapsMap.values();
                        if (values != null) {
                            Iterator iterator = values.iterator();
                            while (iterator.hasNext()) {
                                ((Bitmap) iterator.next()).recycle();
                            }
                        }
                    }
                    glassView.bitmapCache = candidateBitmaps;
                    glassView.rendering = false;
                    glassView.cacheReady = true;
                    glassView.invalidate();
                    return;
                }
            }
        }
        // A stale result is never installed, so its bitmaps are recycled here to free them.
        Iterator iterator2 = candidateBitmaps.values().iterator();
        while (iterator2.hasNext()) {
            ((Bitmap) iterator2.next()).recycle();
        }
        // If a newer render has already raised renderGeneration, that render still owns the
        // rendering flag, so the flag is left set.
        if (this.generation == glassView.renderGeneration) {
            glassView.rendering = false;
        }
    }
}
