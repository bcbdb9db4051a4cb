package com.welsarex.miu.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import unnamed.PaymentClickListener;

/**
 * Opening a group buy: the WeChat choice creates the group on the stand-in, and the created
 * group's id and order number are kept for the payment that follows; a second user joins the
 * still unpaid group with its code and gets an order of their own.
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

    @Test
    public void partnerJoinsWithTheCode() throws Exception {
        EditProfileActivityTest.login("13800005679");
        GroupBuyActivity creator = Robolectric.buildActivity(GroupBuyActivity.class).setup().get();
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true, "UTF-8"));
        try {
            new PaymentClickListener(creator, true, 1).onClick(null);
            for (int i = 0; i < 1000 && creator.lastRefreshTime == 0; i++) {
                Thread.sleep(10);
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            System.setOut(out);
        }
        Matcher m = Pattern.compile("group code for 13800005679: (\\d+)").matcher(log.toString("UTF-8"));
        assertTrue(m.find());
        EditProfileActivityTest.login("13800005680");
        GroupBuyActivity partner = Robolectric.buildActivity(GroupBuyActivity.class).setup().get();
        Thread.sleep(500);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        partner.groupCode = m.group(1);
        new PaymentClickListener(partner, false, 1).onClick(null);
        for (int i = 0; i < 1000 && (partner.pendingPaymentInfo == null || partner.pendingPaymentInfo.isEmpty()); i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(partner.pendingPaymentInfo == null || partner.pendingPaymentInfo.isEmpty());
        assertFalse(partner.pendingPaymentInfo.equals(creator.pendingPaymentInfo));
    }
}
