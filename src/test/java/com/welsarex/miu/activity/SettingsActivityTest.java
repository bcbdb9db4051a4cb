package com.welsarex.miu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.welsarex.miu.R;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.FloatWindowUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * The settings job's language switch: choosing English keeps it and restarts the app from its
 * launcher, whose texts, the home screen's layout texts and the ball's toolbox names are then
 * English; its email row opens the email screen; its configuration backup is restored from the
 * backup file.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void englishIsKeptAndTheAppRestarts() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.findViewById(R.id.btn_language).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rb_english).performClick();
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals("en", activity.getSharedPreferences(SettingsActivity.PREFS_NAME, 0).getString("app_language", ""));
        Intent restart = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, restart).setup().get();
        assertEquals("Privacy Policy", splash.getString(R.string.privacy_policy));
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Apply skin to menu", ((TextView) home.findViewById(R.id.cb_disable_menu_skin)).getText().toString());
        FloatingBallService ball = Robolectric.buildService(FloatingBallService.class, new Intent()).create().startCommand(0, 1).get();
        ball.showToolbox();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ballpoint Pen", ((TextView) FloatWindowUtils.getFloatView("toolBox").findViewById(R.id.tv_tool_name)).getText().toString());
        FloatingBallService.collapseToolbox();
    }

    @Test
    public void emailRowOpensTheEmailScreen() {
        MainActivityTest.loggedIn();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.findViewById(R.id.btn_email).performClick();
        assertEquals(ChangeEmailActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backedUpConfigurationIsRestored() throws Exception {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SharedPreferences settings = activity.getSharedPreferences("AppSettings", 0);
        settings.edit().putString("toolbar_icon_color", "black").putInt("ball_size", 48).commit();
        activity.findViewById(R.id.btn_data_backup).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_backup).performClick();
        File dir = new File(Environment.getExternalStorageDirectory(), "Documents/ScreenMark/Config");
        for (int i = 0; i < 500 && (dir.list() == null || dir.list().length == 0); i++) {
            LoginActivityTest.idle(1);
        }
        assertEquals(1, dir.list().length);

        settings.edit().putString("toolbar_icon_color", "white").remove("ball_size").commit();
        activity.findViewById(R.id.btn_data_backup).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_restore).performClick();
        for (int i = 0; i < 500 && settings.getInt("ball_size", 0) == 0; i++) {
            LoginActivityTest.idle(1);
        }
        assertEquals("black", settings.getString("toolbar_icon_color", ""));
        assertEquals(48, settings.getInt("ball_size", 0));
    }

    /** A long with a small value and a whole float come back as long and float. */
    @Test
    public void restoredLongAndFloatKeepTheirTypes() throws Exception {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SharedPreferences settings = activity.getSharedPreferences("FloatingBallPrefs", 0);
        settings.edit().putLong("saved_at", 5L).putFloat("eraser_width", 20f).commit();
        activity.findViewById(R.id.btn_data_backup).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_backup).performClick();
        File dir = new File(Environment.getExternalStorageDirectory(), "Documents/ScreenMark/Config");
        for (int i = 0; i < 500 && (dir.list() == null || dir.list().length == 0); i++) {
            LoginActivityTest.idle(1);
        }
        settings.edit().clear().commit();
        activity.findViewById(R.id.btn_data_backup).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_restore).performClick();
        for (int i = 0; i < 500 && settings.getAll().isEmpty(); i++) {
            LoginActivityTest.idle(1);
        }
        assertEquals(5L, settings.getLong("saved_at", 0));
        assertEquals(20f, settings.getFloat("eraser_width", 0), 0);
    }
}
