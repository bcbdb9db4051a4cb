/*
 * Click handler for file entries shown by the floating ball service. Face values 0 through 5 all
 * pass the captured file to the service's handleFileClick. Any other value copies the service's
 * modeEnabled flag into pendingModeEnabled and then posts a face-1 ScreenshotFileLoader for the
 * file to the service's UI handler, so that work runs later on the handler instead of inside the
 * click.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.welsarex.miu.service.FloatingBallService;

import java.io.File;

public final class FloatBallClickListener implements View.OnClickListener {
    public final int face;
    public final FloatingBallService this$0;
    public final File val$file;

    public FloatBallClickListener(FloatingBallService floatingBallService, File file, int i) {
        this.face = i;
        this.this$0 = floatingBallService;
        this.val$file = file;
    }

    @Override
    public final void onClick(View v) {
        int i = this.face;
        File file = this.val$file;
        FloatingBallService floatingBallService = this.this$0;
        switch (i) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                Context context = FloatingBallService.context;
                floatingBallService.handleFileClick(file);
                return;
            default:
                // The if/else amounts to pendingModeEnabled = modeEnabled, captured at click time
                // and before the loader is posted.
                if (floatingBallService.modeEnabled) {
                    floatingBallService.pendingModeEnabled = true;
                } else {
                    floatingBallService.pendingModeEnabled = false;
                }
                floatingBallService.uiHandler.post(new ScreenshotFileLoader(floatingBallService, file, 1));
                return;
        }
    }
}
