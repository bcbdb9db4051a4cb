/*
 * Serves one timer manager as several floating-window hooks at once. It styles the view, picks its
 * starting position, and reacts to drag moves and drag ends. The variant changes only customize
 * and onDragEnd, while computePosition and onDragMove behave the same for every variant. A saved
 * position is read from "AppSettings" as ratios of the free space, so it scales with the size of
 * the area.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.View;

import com.welsarex.miu.service.TimerManager;
import com.welsarex.miu.util.DragTouchUtil;
import com.welsarex.miu.util.FloatWindowUtils;

public final class TimerPositionCallback implements FloatWindowUtils.ViewCustomizer, FloatWindowUtils.PositionProvider, DragTouchUtil.DragEndCallback, DragTouchUtil.DragMoveCallback {
    public final int variant;
    public final TimerManager manager;

    public TimerPositionCallback(TimerManager timerManager, int i) {
        this.variant = i;
        this.manager = timerManager;
    }

    @Override
    public final void onDragMove(int i, int i2) {
        TimerManager timerManager = this.manager;
        // The layout is updated only when both the view and its params exist. dismissConfirmDialogs runs
        // either way.
        if (timerManager.floatView != null && timerManager.floatParams != null) {
            timerManager.updateRecordSheetPosition();
        }
        TimerManager.dismissConfirmDialogs();
    }

    @Override
    public final void customize(View view) {
        // Only variant 1 scales the card before setting the alpha. Every other variant sets the
        // alpha only.
        int i = this.variant;
        TimerManager timerManager = this.manager;
        switch (i) {
            case 0:
                timerManager.applyAlpha(view);
                return;
            case 1:
                timerManager.applyCardScale(view);
                timerManager.applyAlpha(view);
                return;
            case 2:
                timerManager.applyAlpha(view);
                return;
            case 3:
                timerManager.applyAlpha(view);
                return;
            case 4:
                timerManager.applyAlpha(view);
                return;
            case 5:
                timerManager.applyAlpha(view);
                return;
            default:
                timerManager.applyAlpha(view);
                return;
        }
    }

    @Override
    public final int[] computePosition(int i, int i2, int i3, int i4) {
        TimerManager timerManager = this.manager;
        SharedPreferences sharedPreferences = timerManager.service.getSharedPreferences("AppSettings", 0);
        boolean z = sharedPreferences.getBoolean("timer_position_saved", false);
        int minTop = timerManager.getStatusBarHeight();
        if (z) {
            int[] position = new int[2];
            float f = sharedPreferences.getFloat("timer_position_ratio_x", 0.5f);
            float f2 = sharedPreferences.getFloat("timer_position_ratio_y", 0.5f);
            // Example: ratio 0.5 with i=200 and i3=1080 gives x = round(0.5*880) = 440. The clamps
            // below keep x within 0..880 and y between the status bar height and the free height,
            // so a stale ratio cannot place the window outside the area.
            int x = Math.round(f * (i3 - i));
            int y = Math.round(f2 * (i4 - i2));
            position[0] = Math.max(0, Math.min(x, i3 - i));
            position[1] = Math.max(minTop, Math.min(y, i4 - i2));
            return position;
        }
        // With nothing saved, the window is centred on both axes but is never placed above the
        // status bar.
        return new int[]{(i3 - i) / 2, Math.max(minTop, (i4 - i2) / 2)};
    }

    @Override
    public final void onDragEnd(int i, int i2) {
        int i3 = this.variant;
        TimerManager timerManager = this.manager;
        switch (i3) {
            case 3:
                // Variant 3 moves without calling dismissConfirmDialogs.
                timerManager.savePosition(i, i2);
                return;
            default:
                timerManager.savePosition(i, i2);
                TimerManager.dismissConfirmDialogs();
                return;
        }
    }
}
