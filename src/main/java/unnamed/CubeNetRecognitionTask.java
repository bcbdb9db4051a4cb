/*
 * Recognizes a cube net in a bitmap, using the token from PrefsUtil, and hands the result to a
 * ResultDispatchTask posted on the service's mainHandler.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.CubeNetImageRecognizer;
import com.welsarex.miu.util.PrefsUtil;

public final class CubeNetRecognitionTask implements Runnable {
    public final int mode;
    public final FloatingBallService service;
    public final Bitmap image;

    public CubeNetRecognitionTask(FloatingBallService service, Bitmap image, int mode) {
        this.mode = mode;
        this.service = service;
        this.image = image;
    }

    @Override
    public void run() {
        // Both branches run the same recognition; mode only selects the value passed to
        // ResultDispatchTask, 0 for mode 0 and 1 for any other mode.
        switch (mode) {
            case 0: {
                Bitmap scaledBmp = image;
                FloatingBallService fbs = service;
                Context context = FloatingBallService.context;
                // The result is posted rather than handled here, so ResultDispatchTask runs on the
                // thread of mainHandler's looper.
                CubeNetImageRecognizer.Result result = CubeNetImageRecognizer.recognize(PrefsUtil.getToken(fbs), scaledBmp);
                fbs.mainHandler.post(new ResultDispatchTask(fbs, result, 0));
                return;
            }
            default: {
                Bitmap scaledBmp = image;
                FloatingBallService fbs = service;
                Context context = FloatingBallService.context;
                CubeNetImageRecognizer.Result result = CubeNetImageRecognizer.recognize(PrefsUtil.getToken(fbs), scaledBmp);
                fbs.mainHandler.post(new ResultDispatchTask(fbs, result, 1));
            }
        }
    }
}
