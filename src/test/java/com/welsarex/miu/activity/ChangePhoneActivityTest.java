package com.welsarex.miu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.EditText;

import com.welsarex.miu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 22: an account with only an email verifies it, then binds a phone with the code sent there;
 * a phone account changes its phone with the code sent to the new number.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePhoneActivityTest {

    @Test
    public void emailAccountBindsAPhone() throws Exception {
        EditProfileActivityTest.login("li29@example.com");
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("user_prefs", 0);
        prefs.edit().putString("email", "li29@example.com").apply();
        ChangePhoneActivity activity = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
        // one step at a time: the new number's field shows only after the email is verified
        assertFalse(activity.findViewById(R.id.et_new_phone).isShown());

        ((EditText) activity.findViewById(R.id.et_code_1)).setText(LoginActivityTest.sentCode(activity.findViewById(R.id.btn_send_code_1), "li29@example.com"));
        activity.findViewById(R.id.btn_preform).performClick();
        LoginActivityTest.until(() -> ShadowToast.showedToast("验证成功"));
        assertFalse(activity.findViewById(R.id.et_code_1).isShown());
        assertTrue(activity.findViewById(R.id.et_new_phone).isShown());

        ((EditText) activity.findViewById(R.id.et_new_phone)).setText("13900290022");
        ((EditText) activity.findViewById(R.id.et_code)).setText(LoginActivityTest.sentCode(activity.findViewById(R.id.btn_send_code), "13900290022"));
        activity.findViewById(R.id.btn_preform_change_phone).performClick();
        LoginActivityTest.until(() -> prefs.getString("phone", "").length() > 0);

        assertEquals("13900290022", prefs.getString("phone", ""));
    }

    @Test
    public void phoneAccountChangesItsPhone() throws Exception {
        EditProfileActivityTest.login("13900290023");
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("user_prefs", 0);
        prefs.edit().putString("phone", "13900290023").apply();
        ChangePhoneActivity activity = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();

        ((EditText) activity.findViewById(R.id.et_code_1)).setText(LoginActivityTest.sentCode(activity.findViewById(R.id.btn_send_code_1), "13900290023"));
        activity.findViewById(R.id.btn_preform).performClick();
        LoginActivityTest.until(() -> ShadowToast.showedToast("验证成功"));

        // the code sent to the new number, not the current one's
        ((EditText) activity.findViewById(R.id.et_new_phone)).setText("13900290024");
        ((EditText) activity.findViewById(R.id.et_code)).setText(LoginActivityTest.sentCode(activity.findViewById(R.id.btn_send_code), "13900290024"));
        activity.findViewById(R.id.btn_preform_change_phone).performClick();
        LoginActivityTest.until(() -> prefs.getString("phone", "").equals("13900290024"));

        assertEquals("13900290024", prefs.getString("phone", ""));
    }
}
