/*
 * Builds displacement maps for a width-by-height area in STANDARD, POLAR and PROMINENT modes from
 * one DisplacementMapGenerator. It then posts them, with the token, to the LiquidGlassView through
 * BitmapCacheSwapRunnable, so the results are handed over on the view's UI thread.
 */
package unnamed;

import com.example.liquidglass.DisplacementMapGenerator;
import com.example.liquidglass.DisplacementMode;
import com.example.liquidglass.LiquidGlassView;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class DisplacementMapTask implements Runnable {
    public final int width;
    public final int height;
    public final LiquidGlassView view;
    public final int token;

    public DisplacementMapTask(int width, int height, LiquidGlassView view, int token) {
        this.width = width;
        this.height = height;
        this.view = view;
        this.token = token;
    }

    @Override
    public final void run() {
        DisplacementMapGenerator displacementMapGenerator;
        // All three generate calls run here, on whatever thread calls run; only the finished map
        // crosses over through post.
        Map empty = MapsKt.mapOf(new Pair[]{new Pair<>(DisplacementMode.STANDARD, (displacementMapGenerator = new DisplacementMapGenerator(this.width, this.height)).generate(DisplacementMode.STANDARD)), new Pair<>(DisplacementMode.POLAR, displacementMapGenerator.generate(DisplacementMode.POLAR)), new Pair<>(DisplacementMode.PROMINENT, displacementMapGenerator.generate(DisplacementMode.PROMINENT))});
        this.view.post(new BitmapCacheSwapRunnable(this.token, this.view, this.width, this.height, empty));
    }
}
