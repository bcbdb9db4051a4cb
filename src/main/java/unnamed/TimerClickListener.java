/*
 * Click handler for the floating timer's windows, where action chooses what a click does to the
 * shared TimerManager. The choices are closing or resetting after a confirmation window, opening
 * the recharge screen, toggling ball mode, closing the record sheet, or tearing down the start
 * window. Cases that close a window first remove it by its FloatWindowUtils tag, then update the
 * timer's fields and views.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.RechargeActivity;
import com.welsarex.miu.service.TimerManager;
import com.welsarex.miu.util.FloatWindowUtils;

public final class TimerClickListener implements View.OnClickListener {
    /**
     * Values 0 to 6 select a case; any other value runs the default teardown.
     */
    public final int action;
    public final TimerManager timer;

    public TimerClickListener(TimerManager timer, int action) {
        this.action = action;
        this.timer = timer;
    }

    @Override
    public final void onClick(View v) {
        int action = this.action;
        TimerManager timer = this.timer;
        switch (action) {
            case 0: {
                FloatWindowUtils.removeFloatView("timerCloseConfirm");
                timer.stopTiming();
                timer.dismissFloatWindow();
                return;
            }
            case 1: {
                // The intent uses timer.service as its context, and the flag is added with
                // addFlags, so any flags already on the intent are kept.
                Intent rechargeIntent = new Intent(timer.service, RechargeActivity.class);
                rechargeIntent.addFlags(268435456);
                timer.service.startActivity(rechargeIntent);
                return;
            }
            case 2: {
                timer.toggleBallMode();
                return;
            }
            case 3: {
                timer.toggleBallMode();
                return;
            }
            // Case 4 first closes the confirmation dialogs, then toggles ball mode as cases 2 and
            // 3 do.
            case 4: {
                TimerManager.dismissConfirmDialogs();
                timer.toggleBallMode();
                return;
            }
            case 5: {
                // 移除重置确认框
                FloatWindowUtils.removeFloatView("timerResetConfirm");
                
                // 记录当前计时器状态，决定重置后是否自动启动
                boolean wasRunning = timer.isRunning;
                
                // 重置所有计时状态
                timer.resetTiming();
                
                // 根据之前的状态决定是否自动启动计时器
                if (wasRunning) {
                    // 之前正在运行，重置后自动启动新的计时
                    timer.isRunning = true;
                    // isRunning is set to true before the start call, and the mode flag picks
                    // which call runs: countdown when isCountdownMode is true, count-up otherwise.
                    if (timer.isCountdownMode) {
                        timer.startCountdown();
                    } else {
                        timer.startCountup();
                    }
                    // 按钮显示为暂停图标
                    if (timer.floatView != null) {
                        // The icon is swapped only when the float window and its start button both
                        // exist; the timer state changes either way.
                        ImageView btnStartTiming = (ImageView) timer.floatView.findViewById(R.id.btn_start_timing);
                        if (btnStartTiming != null) {
                            btnStartTiming.setImageResource(R.drawable.ic_timer_pause_theme);
                        }
                    }
                } else {
                    // 之前未运行，重置后不自动启动
                    timer.isRunning = false;
                    // 按钮显示为开始图标
                    if (timer.floatView != null) {
                        ImageView btnStartTiming = (ImageView) timer.floatView.findViewById(R.id.btn_start_timing);
                        if (btnStartTiming != null) {
                            btnStartTiming.setImageResource(R.drawable.ic_timer_start_theme);
                        }
                    }
                }
                
                // 更新按钮状态和显示
                timer.updateControls();
                return;
            }
            case 6: {
                FloatWindowUtils.removeFloatView("timerRecordSheet");
                // Clearing both fields after the window is removed leaves the timer holding no
                // reference to the closed sheet.
                timer.recordSheetManager = null;
                timer.recordSheetParams = null;
                return;
            }
            default: {
                // Pending clock updates are removed before the start window goes, so no queued
                // clockRunnable fires after the teardown; if either field is null this step is
                // skipped.
                if (timer.clockHandler != null && timer.clockRunnable != null) {
                    timer.clockHandler.removeCallbacks(timer.clockRunnable);
                }
                FloatWindowUtils.removeFloatView("timerStart");
                // dismissCallback is optional and runs last, after the window has been removed.
                if (timer.dismissCallback != null) {
                    timer.dismissCallback.run();
                }
            }
        }
    }
}
