package com.welsarex.miu.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import unnamed.PaymentClickListener;

/**
 * Opening a group buy: the WeChat choice creates the group on the stand-in, and the created
 * group's id and order number are kept for the payment that follows.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupBuyCreateTest {

    @Test
    public void createdGroupKeepsItsOrder() throws Exception {
        EditProfileActivityTest.login("13800005678");
        GroupBuyActivity activity = Robolectric.buildActivity(GroupBuyActivity.class).setup().get();
        new PaymentClickListener(activity, true, 1).onClick(null);
        for (int i = 0; i < 1000 && activity.lastRefreshTime == 0; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.lastRefreshTime > 0);
        assertFalse(activity.pendingPaymentInfo.isEmpty());
    }
}
