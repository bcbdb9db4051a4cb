package com.welsarex.miu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.welsarex.miu.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The launcher screen: privacy agreement first, then the main screen, with or without a splash ad. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    static void agreedBefore() {
        RuntimeEnvironment.getApplication().getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("agreed_privacy", true).putBoolean("first_launch_completed", true).commit();
    }

    static void assertOpened(SplashActivity activity, Class<?> screen) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstStartAsksForPrivacyAgreementAndAgreeOpensMain() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        dialog.findViewById(R.id.btn_agree).performClick();

        assertTrue(activity.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getBoolean("agreed_privacy", false));
        assertOpened(activity, MainActivity.class);
    }

    @Test
    public void disagreeClosesTheAppWithoutMain() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_disagree).performClick();

        assertFalse(activity.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getBoolean("agreed_privacy", false));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void memberSkipsTheSplashAd() {
        agreedBefore();
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(System.currentTimeMillis() + 86400000L));
        RuntimeEnvironment.getApplication().getSharedPreferences("user_prefs", Context.MODE_PRIVATE).edit()
                .putString("membership_expiry", tomorrow).commit();

        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertNull(activity.loadContext);
        assertOpened(activity, MainActivity.class);
    }

    @Test
    public void nonMemberGoesOnToMainWhenNoSplashAdShows() {
        agreedBefore();
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The ad networks fill nothing here: the fallback and the 3.3 s timeout end on the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);

        assertOpened(activity, MainActivity.class);
    }
}
