/*
 * A Runnable that delivers one CubeNetImageRecognizer result to the service's handleCubeResult
 * when it runs, so the result reaches whichever thread executes it. The mode 0 branch and the
 * default branch make the same call, so the mode does not change behaviour.
 */
package unnamed;

import android.content.Context;

import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.CubeNetImageRecognizer;

public final class ResultDispatchTask implements Runnable {
    public final int mode;
    public final FloatingBallService service;
    /**
     * Captured at construction and handed to handleCubeResult unchanged.
     */
    public final CubeNetImageRecognizer.Result result;

    public ResultDispatchTask(FloatingBallService service, CubeNetImageRecognizer.Result result, int mode) {
        this.mode = mode;
        this.service = service;
        this.result = result;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                {
                    Context context = FloatingBallService.context;
                    this.service.handleCubeResult(this.result);
                    return;
                }
            default:
                {
                    Context context = FloatingBallService.context;
                    this.service.handleCubeResult(this.result);
                    return;
                }
        }
    }
}
