package unnamed;

import android.graphics.RectF;

import com.welsarex.miu.activity.BrowserActivity;
import com.welsarex.miu.view.ScreenColorSampler;

/**
 * Page screenshot step of BrowserActivity. Kind 1 captures the window once the crop overlay is
 * gone and cuts the chosen rectangle out of it (MultiTaskCallback shows the result).
 */
public final class BrowserTask implements Runnable {
    public final BrowserActivity activity;
    public final int kind;
    public final Object payload;

    public BrowserTask(BrowserActivity activity, int kind, Object payload) {
        this.activity = activity;
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        if (this.kind == 1) {
            ScreenColorSampler.captureWindowBitmap(this.activity, new MultiTaskCallback(this.activity, 0, (RectF) this.payload));
        }
    }
}
