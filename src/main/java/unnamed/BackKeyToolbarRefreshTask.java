package unnamed;

import android.util.Log;

import com.welsarex.miu.service.FloatingBallService;

/**
 * A FloatingBallService step posted to run later, chosen by mode: 10 handles a back key that
 * reached the service's windows, 24 rebuilds the toolbar after the ball style changed.
 */
public final class BackKeyToolbarRefreshTask implements Runnable {
    public final FloatingBallService service;
    public final int mode;

    public BackKeyToolbarRefreshTask(FloatingBallService service, int mode) {
        this.service = service;
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 10:
                FloatingBallService.onBackKeyPressed();
                return;
            case 24:
                this.service.refreshToolbar();
                this.service.updateToolbarPosition(false);
                return;
            default:
                Log.w("FloatingBallService", "no task for mode " + this.mode);
        }
    }
}
