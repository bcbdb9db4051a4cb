/*
 * Handles two switches, and the constructor used fixes the mode. Mode 0, built with
 * FloatingBallService, stores the fade border button switch, shows or hides the related control,
 * and stops or starts the border fade. Mode 1, built with TimerManager, toggles the timer's
 * hundredths display for members only. It stores the flag, resizes the timer text, rebuilds the
 * record lists and reschedules a running tick so the new precision takes effect at once.
 */
package com.welsarex.miu.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welsarex.miu.R;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.OverlayToastUtil;
import com.welsarex.miu.view.ScreenDrawingView;

import java.util.ArrayList;

import unnamed.CommonUtils;
import unnamed.TimerClickListener;

/**
 * FloatingBallService / TimerManager
 */
public final class SwitchCheckListener
        implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final Object target;
    public final SharedPreferences prefs;
    /**
     * In mode 0, a view shown only while the switch is on; in mode 1, the Switch that is forced
     * back off for non-members.
     */
    public final View control;


    public SwitchCheckListener(FloatingBallService target, SharedPreferences prefs, View control) {
        this.mode = 0;
        this.target = target;
        this.prefs = prefs;
        this.control = control;
    }
    public SwitchCheckListener(TimerManager target, Switch control, SharedPreferences prefs) {
        this.mode = 1;
        this.target = target;
        this.control = control;
        this.prefs = prefs;
    }
    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        int mode = this.mode;
        long normalDelay = 1000L;
        int visible = 0;
        SharedPreferences prefs = this.prefs;
        View control = this.control;
        Object target = this.target;
        switch (mode) {
            case 0: {
                FloatingBallService service = (FloatingBallService) target;
                Context context = FloatingBallService.context;
                CommonUtils.putBooleanPref(prefs, "switch_fade_border_button", checked);
                if (control != null) {
                    // 8 is View.GONE and 0 is View.VISIBLE.
                    control.setVisibility(!checked ? 8 : visible);
                }
                if (!checked) {
                    service.stopBorderFade();
                    View j3 = service.borderButtonView;
                    // The border button is restored only when it is currently visible.
                    if (j3 != null && j3.getVisibility() == 0) {
                        service.restoreBorderButton();
                    }
                } else {
                    View j3 = service.borderButtonView;
                    if (j3 != null && j3.getVisibility() == 0) {
                        // With the button visible, its running animation is cancelled and it fades
                        // over 1000 ms, through the drawing view when there is one, otherwise
                        // straight to alpha 0.2.
                        service.borderButtonView.animate().cancel();
                        ScreenDrawingView m1 = service.drawingView;
                        if (m1 != null) {
                            m1.fadeOut(1000L, new DimOverlayFadeListener(service));
                        } else {
                            service.borderButtonView.animate().alpha(0.2f).setDuration(1000L).start();
                        }
                    }
                    // startBorderFade runs whether or not the button was visible.
                    service.startBorderFade();
                }
                return;
            }
            default: {
                TimerManager manager = (TimerManager) target;
                Switch switchView = (Switch) control;
                ArrayList records = manager.recordList;
                Context context = manager.service;
                // 百分秒显示仅限会员
                if (!FloatingBallService.isVip(context)) {
                    // The listener is detached while the switch is forced off, so
                    // setChecked(false) does not call back into this method, and is then
                    // reattached.
                    switchView.setOnCheckedChangeListener(null);
                    switchView.setChecked(false);
                    switchView.setOnCheckedChangeListener(this);
                    // The toast offers a join membership action handled by TimerClickListener with
                    // mode 1.
                    OverlayToastUtil.showActionToast(context, context.getString(R.string.tip_member_only, context.getString(R.string.timer_centisecond_display)), context.getString(R.string.join_membership), new TimerClickListener(manager, 1), 2000);
                } else {
                    manager.showHundredths = checked;
                    CommonUtils.putBooleanPref(prefs, "timer_show_centiseconds", checked);
                    TextView timerText = manager.timerText;
                    if (timerText != null) {
                        manager.resizeTimerText(timerText);
                    }
                    View recordSheet = FloatWindowUtils.getFloatView("timerRecordSheet");
                    if (recordSheet != null) {
                        RecyclerView recordView = (RecyclerView) recordSheet.findViewById(R.id.rv_timer_records);
                        RecyclerView collapseView = (RecyclerView) recordSheet.findViewById(R.id.rv_timer_records_collapse);
                        if (recordView != null) {
                            // Adapters are rebuilt with the new showHundredths value; the
                            // rv_timer_records list gets true and the collapse list gets false.
                            recordView.setAdapter(new TimerManager.TimerRecordAdapter(records, true, manager.showHundredths));
                        }
                        if (collapseView != null) {
                            collapseView.setAdapter(new TimerManager.TimerRecordAdapter(records, false, manager.showHundredths));
                        }
                    }
                    // A running timer's tick is removed and reposted as a new runnable, ticking
                    // every 100 ms with hundredths on and every 1000 ms otherwise.
                    if (manager.isRunning) {
                        Handler countupHandler = manager.countupHandler;
                        Handler countdownHandler = manager.countdownHandler;
                        if (manager.isCountdownMode) {
                            countdownHandler.removeCallbacks(manager.countdownRunnable);
                            // Turning hundredths on with no start time set backfills one from
                            // whole elapsed seconds. Example: countdownDuration 60 and
                            // remainingSeconds 45 give 15000 ms elapsed, so the start becomes now
                            // minus 15000 and the target 60000.
                            if (checked && manager.countdownStartMillis == 0L) {
                                long elapsed = (manager.countdownDuration - manager.remainingSeconds) * 1000L;
                                manager.countdownStartMillis = System.currentTimeMillis() - elapsed;
                                manager.countdownTargetMillis = manager.countdownDuration * 1000L;
                            }
                            long delay = checked ? 100L : normalDelay;
                            countdownHandler.post(manager.countdownRunnable = new SilentCountdownTickRunnable(manager, delay));
                        } else {
                            countupHandler.removeCallbacks(manager.countupRunnable);
                            // Counting up works the same way: elapsedSeconds 30 sets the start to
                            // now minus 30000 ms.
                            if (checked && manager.countupStartMillis == 0L) {
                                long elapsed = manager.elapsedSeconds * 1000L;
                                manager.countupStartMillis = System.currentTimeMillis() - elapsed;
                            }
                            long delay = checked ? 100L : normalDelay;
                            countupHandler.post(manager.countupRunnable = new RestartedCountupTickRunnable(manager, delay));
                        }
                    }
                    // In current time mode the clock runnable is removed and posted again at once,
                    // but only if the timer text exists.
                    if (manager.isCurrentTimeMode) {
                        Handler handler = manager.currentTimeHandler;
                        if (handler != null) {
                            Runnable runnable = manager.currentTimeRunnable;
                            if (runnable != null) {
                                handler.removeCallbacks(runnable);
                                if (manager.timerText != null) {
                                    manager.currentTimeHandler.post(manager.currentTimeRunnable);
                                }
                            }
                        }
                    }
                }
                return;
            }
        }
    }
}
