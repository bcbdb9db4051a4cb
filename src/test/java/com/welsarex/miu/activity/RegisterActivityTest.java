package com.welsarex.miu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.welsarex.miu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Job 19: a phone registers with the SMS code and a password, and the login screen follows. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Test
    public void sentCodeRegistersThePhone() throws Exception {
        Backend.start();
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13900290019");
        activity.findViewById(R.id.cb_agree).performClick();
        String code = LoginActivityTest.sentCode(activity.findViewById(R.id.btn_send_code), "13900290019");
        ((EditText) activity.findViewById(R.id.et_code)).setText(code);
        ((EditText) activity.findViewById(R.id.et_password)).setText("abc12345");
        ((EditText) activity.findViewById(R.id.et_confirm_password)).setText("abc12345");

        activity.findViewById(R.id.btn_register).performClick();
        LoginActivityTest.until(activity::isFinishing);

        assertTrue(ShadowToast.showedToast(activity.getString(R.string.registration_success)));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
