package com.welsarex.miu.activity;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** Job 32: the membership agreement comes from the server into the screen. */
@RunWith(RobolectricTestRunner.class)
public class TermsActivityTest {

    @Test
    public void membershipAgreementIsShown() throws Exception {
        Backend.start();
        TermsActivity activity = Robolectric.buildActivity(TermsActivity.class).setup().get();
        LoginActivityTest.until(() -> activity.contentView.getText().length() > 0);

        assertTrue(activity.contentView.getText().toString().startsWith("会员服务协议"));
    }
}
