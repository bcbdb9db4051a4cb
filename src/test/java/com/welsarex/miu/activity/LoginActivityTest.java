package com.welsarex.miu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import com.welsarex.miu.R;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/**
 * The login job: the code sent to a phone signs a new user in and keeps the session; a wrong code is
 * refused with the stand-in's reason and stores nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    static void idle(int n) throws InterruptedException {
        for (int i = 0; i < n; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Runs the main looper until done holds, up to five seconds. */
    static void until(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle(1);
        }
    }

    /** Taps a screen's send-code button and returns the code that the stand-in's log then prints for contact. */
    static String sentCode(android.view.View send, String contact) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true, "UTF-8"));
        try {
            send.performClick();
            until(() -> log.toString().contains("code for " + contact));
        } finally {
            System.setOut(out);
        }
        Matcher m = Pattern.compile("code for " + Pattern.quote(contact) + ": (\\d{6})").matcher(log.toString("UTF-8"));
        assertTrue(m.find());
        return m.group(1);
    }

    @Test
    public void wrongCodeIsRefusedAndTheSentCodeSignsIn() throws Exception {
        Backend.start();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.cb_agree).performClick();
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13800003333");
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true, "UTF-8"));
        try {
            activity.findViewById(R.id.btn_send_code).performClick();
            for (int i = 0; i < 500 && !log.toString("UTF-8").contains("code for"); i++) {
                idle(1);
            }
        } finally {
            System.setOut(out);
        }
        Matcher m = Pattern.compile("code for 13800003333: (\\d{6})").matcher(log.toString("UTF-8"));
        assertTrue(m.find());
        SharedPreferences prefs = activity.getSharedPreferences("user_prefs", 0);

        ((EditText) activity.findViewById(R.id.et_code)).setText("000000".equals(m.group(1)) ? "111111" : "000000");
        activity.findViewById(R.id.btn_login).performClick();
        String refused = activity.getString(R.string.toast_login_failed, "验证码错误");
        for (int i = 0; i < 500 && !refused.equals(ShadowToast.getTextOfLatestToast()); i++) {
            idle(1);
        }
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.contains("token"));

        ((EditText) activity.findViewById(R.id.et_code)).setText(m.group(1));
        activity.findViewById(R.id.btn_login).performClick();
        for (int i = 0; i < 500 && !prefs.contains("token"); i++) {
            idle(1);
        }
        assertTrue(prefs.getString("token", "").length() > 0);
        assertEquals("13800003333", prefs.getString("phone", ""));
    }

    /** The switch shows the password login (its field, not the code's) and names the code login; a second tap goes back. */
    @Test
    public void switchShowsPasswordLoginAndBack() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        android.widget.TextView sw = activity.findViewById(R.id.tv_switch_login);
        assertEquals(activity.getString(R.string.switch_password_login), sw.getText().toString());
        sw.performClick();
        assertTrue(activity.findViewById(R.id.et_password).isShown());
        assertFalse(activity.findViewById(R.id.et_code).isShown());
        assertEquals(activity.getString(R.string.switch_code_login), sw.getText().toString());
        sw.performClick();
        assertTrue(activity.findViewById(R.id.et_code).isShown());
        assertFalse(activity.findViewById(R.id.et_password).isShown());
    }
}
