/*
 * Runs one of two window adjustments on a TimerManager, chosen by the mode fixed at construction:
 * mode 0 centres the floating view below the status bar, and any other mode repositions the record
 * sheet.
 */
package unnamed;

import android.util.DisplayMetrics;
import android.view.View;

import com.welsarex.miu.service.TimerManager;

public final class TimerWindowTask implements Runnable {
    public final int mode;
    public final TimerManager manager;

    public TimerWindowTask(TimerManager manager, int mode) {
        this.mode = mode;
        this.manager = manager;
    }

    @Override
    public final void run() {
        switch(this.mode) {

            case 0: {
                int width = manager.floatView.getWidth();
                int height = manager.floatView.getHeight();
                // A width or height of zero or less means the view has no layout yet, so it is
                // measured with UNSPECIFIED specs to get its natural size; 200 by 100 pixels is
                // the fallback.
                if(width <= 0 || height <= 0) {
                    manager.floatView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
                    width = manager.floatView.getMeasuredWidth();
                    height = manager.floatView.getMeasuredHeight();
                }

                if(width <= 0) {
                    width = 200;
                }

                if(height <= 0) {
                    height = 100;
                }

                DisplayMetrics metrics = new DisplayMetrics();
                manager.windowManager.getDefaultDisplay().getMetrics(metrics);
                int screenWidth = metrics.widthPixels;
                int screenHeight = metrics.heightPixels;
                int statusBarHeight = manager.getStatusBarHeight();
                // A 1080x2340 screen and a 200x100 view give x 440 and y 1120; y is never less
                // than the status bar height.
                manager.floatParams.x = (screenWidth - width) / 2;
                manager.floatParams.y = Math.max(statusBarHeight, (screenHeight - height) / 2);
                // Any exception from updateViewLayout is caught and dropped, so this run never
                // throws from here.
                try {
                    manager.windowManager.updateViewLayout(manager.floatView, manager.floatParams);
                } catch(Exception ignored) {
                }
                return;

            }
            case 1: {
                manager.updateRecordSheetPosition();
                return;

            }
        }

        // Modes other than 0 and 1 also end up here.
        manager.updateRecordSheetPosition();
    }
}
