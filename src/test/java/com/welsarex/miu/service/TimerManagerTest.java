package com.welsarex.miu.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;

import com.welsarex.miu.R;

import com.welsarex.miu.util.FloatWindowUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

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
}
