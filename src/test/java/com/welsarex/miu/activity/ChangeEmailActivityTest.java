package com.welsarex.miu.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.welsarex.miu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * An account with no email binds one: its last button reads 绑定邮箱, as its title does.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeEmailActivityTest {

    @Test
    public void accountWithoutEmailBindsOne() {
        MainActivityTest.loggedIn();
        ChangeEmailActivity activity = Robolectric.buildActivity(ChangeEmailActivity.class).setup().get();
        assertEquals("绑定邮箱", ((TextView) activity.findViewById(R.id.btn_preform_change_email)).getText().toString());
    }
}
