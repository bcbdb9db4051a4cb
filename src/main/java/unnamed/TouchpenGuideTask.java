/*
 * Runs one of two finishing actions, chosen by the index passed to the constructor. Index 0
 * enables touch-pen mode on the service and persists "touchpen_mode", then shows a 3000 ms toast.
 * Any other value, not only 1, marks the toolbox guide done under "guide_toolbox" and shows a 5000
 * ms completion toast.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.welsarex.miu.R;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.OverlayToastUtil;

    public final class TouchpenGuideTask implements Runnable {
        public final FloatingBallService service;
        public final SharedPreferences preferences;
        public final int index;

        public TouchpenGuideTask(int index, SharedPreferences preferences, FloatingBallService service) {
            this.index = index;
            this.service = service;
            this.preferences = preferences;
        }

        @Override
        public void run() {
            switch (index) {
                case 0:
                    // Both the service field and the stored preference are set, so the running
                    // service and later reads agree.
                    service.touchpenMode = true;
                    preferences.edit().putBoolean("touchpen_mode", true).apply();
                    OverlayToastUtil.showOverlayToast(service.getApplicationContext(), service.getString(R.string.toast_touchpen_mode_enabled), 3000);
                    break;
                default:
                    Context context = FloatingBallService.context;
                    // apply writes in the background; the toast is shown without waiting for the
                    // write to finish.
                    preferences.edit().putBoolean("guide_toolbox", true).apply();
                    OverlayToastUtil.showOverlayToast(service.getApplicationContext(),
                            service.getString(R.string.guide_completed_2), 5000);
                    break;
            }
        }
    }
