package unnamed;

import android.content.Context;
import android.view.View;

import com.welsarex.miu.R;
import com.welsarex.miu.service.TimerManager;
import com.welsarex.miu.util.FloatWindowUtils;

/**
 * The timer's confirm step. Kind 0 asks before closing the timer window and kind 1 before
 * resetting it; the confirmed action runs as kind 2 (close) or 3 (reset) through TimerClickListener.
 * Kind 4 applies the mode chosen in the chooser (asking first while a timer runs).
 */
public final class TimerConfirmRunnable implements Runnable {
    public final TimerManager timer;
    public final View anchor;
    public final int kind;

    public TimerConfirmRunnable(TimerManager timer, View anchor, int kind) {
        this.timer = timer;
        this.anchor = anchor;
        this.kind = kind;
    }

    @Override
    public final void run() {
        Context context = timer.service;
        switch (kind) {
            case 0:
                FloatWindowUtils.showGeneralDialog(context, "timerCloseConfirm", context.getString(R.string.timer_title),
                        context.getString(R.string.timer_confirm_close),
                        context.getString(R.string.cancel), context.getString(R.string.confirm), new TimerConfirmRunnable(timer, anchor, 2));
                return;
            case 1:
                FloatWindowUtils.showGeneralDialog(context, "timerResetConfirm", context.getString(R.string.timer_title),
                        context.getString(R.string.timer_confirm_reset),
                        context.getString(R.string.cancel), context.getString(R.string.confirm), new TimerConfirmRunnable(timer, anchor, 3));
                return;
            case 2:
                new TimerClickListener(timer, 0).onClick(anchor);
                return;
            case 4:
                // The chooser's start button: anchor is the chooser. Switching resets a running
                // timer, so that asks first.
                DispatchRunnable apply = new DispatchRunnable(timer, 19, anchor, anchor);
                if (!timer.isRunning) {
                    apply.run();
                    return;
                }
                FloatWindowUtils.showGeneralDialog(context, "timerModeSwitchConfirm", context.getString(R.string.timer_switch),
                        context.getString(R.string.timer_switch_confirm_message),
                        context.getString(R.string.cancel), context.getString(R.string.confirm), apply);
                return;
            default:
                new TimerClickListener(timer, 5).onClick(anchor);
        }
    }
}
