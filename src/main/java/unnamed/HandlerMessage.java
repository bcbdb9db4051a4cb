package unnamed;

import android.util.Log;

import com.welsarex.miu.R;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.OverlayToastUtil;

/**
 * A message of a background load, run on the main thread. Mode 7: a saved canvas could not be
 * read (payload is the exception); the loading window goes and the user is told.
 */
public final class HandlerMessage implements Runnable {
    public final FloatingBallService service;
    public final int mode;
    public final Object payload;

    public HandlerMessage(FloatingBallService service, int mode, Object payload) {
        this.service = service;
        this.mode = mode;
        this.payload = payload;
    }

    @Override
    public final void run() {
        if (this.mode == 7) {
            Log.e("FloatingBallService", "snapshot load failed", (Throwable) this.payload);
            FloatWindowUtils.removeFloatView("drawingLoading");
            OverlayToastUtil.showOverlayToast(this.service.getApplicationContext(), this.service.getString(R.string.floating_ball_stroke_load_failed_corrupted), 2000);
        }
    }
}
