package com.welsarex.miu.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.welsarex.miu.R;

import com.welsarex.miu.util.FloatWindowUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TimerManagerTest {

    @Test
    public void countdownReachesZero() {
        FloatingBallService service = Robolectric.buildService(FloatingBallService.class).get();
        TimerManager timer = new TimerManager();
        timer.service = service;
        timer.isCountdownMode = true;
        timer.countdownDuration = 3;
        timer.remainingSeconds = 3;
        timer.isRunning = true;

        timer.startCountdown();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);

        // At zero the timer stops, returns to its full duration and shows the finished dialog.
        assertFalse(timer.isRunning);
        assertEquals(3, timer.remainingSeconds);
        assertNotNull(FloatWindowUtils.getFloatView("CountdownFinished"));
    }

    @Test
    public void chooserStartsCountUpThatRecordsLaps() {
        FloatingBallService service = Robolectric.buildService(FloatingBallService.class).get();
        TimerManager timer = new TimerManager();
        timer.service = service;

        timer.showStartDialog();
        View chooser = FloatWindowUtils.getFloatView("timerStart");
        chooser.findViewById(R.id.btn_countdown_mode).performClick();
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.countdown_input_area).getVisibility());
        chooser.findViewById(R.id.btn_countup_mode).performClick();
        chooser.findViewById(R.id.btn_start).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);

        assertNull(FloatWindowUtils.getFloatView("timerStart"));
        assertTrue(timer.isRunning);
        assertFalse(timer.isCountdownMode);
        assertEquals(2, timer.elapsedSeconds);
        timer.floatView.findViewById(R.id.btn_timer_record).performClick();
        assertEquals(1, timer.recordList.size());
    }

    /** Job 63: the timer settings' 百分秒显示 switch, for a member, shows hundredths on a running count-up. */
    @Test
    public void settingsSwitchShowsHundredthsForAMember() {
        FloatingBallService service = Robolectric.buildService(FloatingBallService.class).get();
        service.getSharedPreferences("user_prefs", 0).edit().putString("membership_expiry", "2099-12-31 23:59:59").commit();
        TimerManager timer = new TimerManager();
        timer.service = service;
        timer.showStartDialog();
        View chooser = FloatWindowUtils.getFloatView("timerStart");
        chooser.findViewById(R.id.btn_countup_mode).performClick();
        chooser.findViewById(R.id.btn_start).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);

        timer.floatView.findViewById(R.id.btn_timer_settings).performClick();
        FloatWindowUtils.getFloatView("timerSettings").findViewById(R.id.switch_centisecond_display).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        assertTrue(timer.showHundredths);
        assertTrue(service.getSharedPreferences("AppSettings", 0).getBoolean("timer_show_centiseconds", false));
        assertTrue(timer.timerText.getText().toString().matches("00:00:0\\d\\.\\d\\d"));
        FloatWindowUtils.removeFloatView("timerSettings");
    }

    /** The close button asks first, in one sentence of the UI language; confirming closes the timer. */
    @Test
    @Config(qualifiers = "en")
    public void closeAsksFirst() {
        FloatingBallService service = Robolectric.buildService(FloatingBallService.class).get();
        TimerManager timer = new TimerManager();
        timer.service = service;
        timer.showStartDialog();
        FloatWindowUtils.getFloatView("timerStart").findViewById(R.id.btn_start).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        timer.floatView.findViewById(R.id.btn_timer_close).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View question = FloatWindowUtils.getFloatView("timerCloseConfirm");
        assertEquals("Close the timer?", ((TextView) question.findViewById(R.id.tv_message)).getText().toString());
        question.findViewById(R.id.btn_confirm).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(timer.isRunning);
    }

    /** A countdown started with all pickers at zero leaves the running count-up as it was, so pause stops it. */
    @Test
    public void zeroCountdownLeavesTheCountUpStoppable() {
        FloatingBallService service = Robolectric.buildService(FloatingBallService.class).get();
        TimerManager timer = new TimerManager();
        timer.service = service;
        timer.showStartDialog();
        FloatWindowUtils.getFloatView("timerStart").findViewById(R.id.btn_start).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);

        timer.showStartDialog();
        View chooser = FloatWindowUtils.getFloatView("timerStart");
        chooser.findViewById(R.id.btn_countdown_mode).performClick();
        chooser.findViewById(R.id.btn_start).performClick();
        FloatWindowUtils.getFloatView("timerModeSwitchConfirm").findViewById(R.id.btn_confirm).performClick();
        FloatWindowUtils.removeFloatView("timerStart");
        timer.pauseTiming();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);

        assertFalse(timer.isCountdownMode);
        assertEquals(2, timer.elapsedSeconds);
    }

    /** With hundredths shown, a new count-up from the start dialog starts from zero, not from the old run's time. */
    @Test
    public void newRunWithHundredthsStartsFresh() {
        FloatingBallService service = Robolectric.buildService(FloatingBallService.class).get();
        service.getSharedPreferences("AppSettings", 0).edit().putBoolean("timer_show_centiseconds", true).commit();
        TimerManager timer = new TimerManager();
        timer.service = service;
        timer.showStartDialog();
        FloatWindowUtils.getFloatView("timerStart").findViewById(R.id.btn_start).performClick();
        // The run so far began 3 s ago on the wall clock.
        timer.countupStartMillis -= 3000;
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        assertEquals(3, timer.elapsedSeconds);

        timer.showStartDialog();
        FloatWindowUtils.getFloatView("timerStart").findViewById(R.id.btn_start).performClick();
        FloatWindowUtils.getFloatView("timerModeSwitchConfirm").findViewById(R.id.btn_confirm).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);

        assertTrue(timer.showHundredths);
        assertEquals(0, timer.elapsedSeconds);
    }
}
