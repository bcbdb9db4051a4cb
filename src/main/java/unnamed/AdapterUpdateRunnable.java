/*
 * Runnable that appends one SavedDrawing to a SavedDrawingAdapter, but only when that adapter is
 * still the one held in the service's savedDrawingAdapter field at the moment run() executes; if
 * that field has since been pointed at another adapter, the drawing is dropped.
 */
package unnamed;

import com.welsarex.miu.adapter.SavedDrawingAdapter;
import com.welsarex.miu.model.SavedDrawing;
import com.welsarex.miu.service.FloatingBallService;

/**
 * 当适配器仍是 FloatingBallService 当前使用的适配器时，把绘画加入其中。
 */
public final class AdapterUpdateRunnable implements Runnable {
    public final FloatingBallService service;
    public final SavedDrawingAdapter adapter;
    public final SavedDrawing drawing;
    public final int variant;

    public AdapterUpdateRunnable(FloatingBallService service,
                                 SavedDrawingAdapter adapter,
                                 SavedDrawing drawing,
                                 int variant) {
        this.variant = variant;
        this.service = service;
        this.adapter = adapter;
        this.drawing = drawing;
    }

    @Override
    public void run() {
        FloatingBallService s = this.service;

         {
        // Every value of variant, 0 or any other, leads to the same check and add, so variant does
        // not change the result.
        switch (variant) {
    
            default: {
                // This is a reference comparison, so a different adapter instance with the same
                // content does not pass.
                if (s.savedDrawingAdapter == adapter) {
                    adapter.addDrawing(drawing);
                }
                break;
            }
    
            case 0: {
                if (s.savedDrawingAdapter == adapter) {
                    adapter.addDrawing(drawing);
                }
                break;
            }
        }
    }
    }
}
