package com.welsarex.miu.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.welsarex.miu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 21: the code sent to the account's phone changes its password. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

    @Test
    public void sentCodeChangesThePassword() throws Exception {
        EditProfileActivityTest.login("13900290021");
        RuntimeEnvironment.getApplication().getSharedPreferences("user_prefs", 0).edit().putString("phone", "13900290021").apply();
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        String code = LoginActivityTest.sentCode(activity.findViewById(R.id.btn_send_code), "13900290021");
        ((EditText) activity.findViewById(R.id.et_code)).setText(code);
        ((EditText) activity.findViewById(R.id.et_password)).setText("abc12345");
        ((EditText) activity.findViewById(R.id.et_confirm_password)).setText("abc12345");

        activity.findViewById(R.id.btn_preform_change_password).performClick();
        LoginActivityTest.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_message) != null);

        assertEquals("密码修改成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
    }
}
