/*
 * Click handler for the floating timer. Mode 0 toggles the running state: it pauses, or starts a
 * countdown or count-up according to the timer's mode, and swaps the start and pause icon. Other
 * modes post a TimerConfirmRunnable on the icon, but only when the float view, window manager and
 * params all exist. Open confirm dialogs are dismissed in both paths.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.welsarex.miu.R;
import com.welsarex.miu.service.TimerManager;

public final class TimerButtonListener implements View.OnClickListener {
    public final TimerManager timer;
    public final ImageView icon;
    public final int mode;

    public TimerButtonListener(TimerManager timer, ImageView icon, int mode) {
        this.mode = mode;
        this.timer = timer;
        this.icon = icon;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0:
                TimerManager.dismissConfirmDialogs();
                TimerManager timer = this.timer;
                ImageView icon = this.icon;
                if (timer.isRunning) {
                    timer.pauseTiming();
                    // isRunning is flipped here, after the timer call, so the next click takes the
                    // opposite branch.
                    timer.isRunning = false;
                    icon.setImageResource(R.drawable.ic_timer_start_theme);
                } else {
                    if (timer.isCountdownMode) timer.startCountdown();
                    else timer.startCountup();
                    timer.isRunning = true;
                    icon.setImageResource(R.drawable.ic_timer_pause_theme);
                }
                break;
            default:
                TimerManager timer2 = this.timer;
                // Returns before dismissing dialogs when the floating window is not set up, so in
                // that case existing dialogs stay open.
                if (timer2.floatView == null || timer2.windowManager == null || timer2.floatParams == null) return;
                TimerManager.dismissConfirmDialogs();
                // Posted to the icon's message queue, so the confirm step runs after this click
                // handler returns.
                this.icon.post(new TimerConfirmRunnable(this.timer, this.icon, 0));
                break;
        }
    }
}
