package com.welsarex.miu.activity;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 27: the user's order is listed among the recharge records. */
@RunWith(RobolectricTestRunner.class)
public class RechargeRecordActivityTest {

    @Test
    public void orderOfTheUserIsListed() throws Exception {
        String token = EditProfileActivityTest.login("13900290027").getString("token");
        HashMap<String, String> order = new HashMap<>();
        order.put("money", "9.9");
        order.put("name", "会员");
        order.put("recharge_type", "vip");
        QrPaymentActivityTest.post("https://app.example/recharge/create_order/", token, order);

        RechargeRecordActivity activity = Robolectric.buildActivity(RechargeRecordActivity.class).setup().get();
        LoginActivityTest.until(() -> activity.adapter.getItemCount() > 0);

        assertEquals(1, activity.adapter.getItemCount());
    }
}
