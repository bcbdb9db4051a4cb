package com.welsarex.miu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import com.welsarex.miu.R;
import com.welsarex.miu.util.HttpRequestUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import backend.Backend;

/**
 * The QR payment job: "done" on an order nobody has paid asks the stand-in for the order's status
 * and tells the user the payment is not complete, leaving the button as a retry.
 */
@RunWith(RobolectricTestRunner.class)
public class QrPaymentActivityTest {

    static String post(String url, String token, HashMap<String, String> params) throws InterruptedException {
        final String[] result = new String[1];
        HttpRequestUtil.sendRequest(url, "POST", token, params, new HttpRequestUtil.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                result[0] = response;
            }

            @Override
            public void onFailure(IOException e) {
                result[0] = "";
            }
        });
        for (int i = 0; i < 1000 && result[0] == null; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    @Test
    public void doneOnAnUnpaidOrderSaysPaymentIncomplete() throws Exception {
        Backend.start();
        String phone = "13800004321";
        HashMap<String, String> p = new HashMap<>();
        p.put("phone", phone);
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true, "UTF-8"));
        try {
            post("https://app.example/user/send_sms_code/", null, p);
        } finally {
            System.setOut(out);
        }
        Matcher m = Pattern.compile("code for " + phone + ": (\\d{6})").matcher(log.toString("UTF-8"));
        assertTrue(m.find());
        HashMap<String, String> login = new HashMap<>();
        login.put("account", phone);
        login.put("code", m.group(1));
        login.put("device_id", "d1");
        String token = new JSONObject(post("https://backend.example/user/login_new_2/", null, login)).getJSONObject("data").getString("token");
        RuntimeEnvironment.getApplication().getSharedPreferences("user_prefs", 0).edit().putString("token", token).apply();
        HashMap<String, String> order = new HashMap<>();
        order.put("money", "9.9");
        order.put("name", "会员");
        order.put("recharge_type", "vip");
        String outTradeNo = new JSONObject(post("https://app.example/recharge/create_order/", token, order)).getJSONObject("data").getString("out_trade_no");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QrPaymentActivity.class)
                .putExtra("qrcode", "https://pay.example/qr/" + outTradeNo)
                .putExtra("out_trade_no", outTradeNo)
                .putExtra("payment_name", "会员")
                .putExtra("payment_amount", 9.9);
        QrPaymentActivity activity = Robolectric.buildActivity(QrPaymentActivity.class, intent).setup().get();
        activity.doneButton.performClick();
        String incomplete = activity.getString(R.string.payment_incomplete);
        for (int i = 0; i < 1000 && !incomplete.contentEquals(activity.tipTextView.getText()); i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(incomplete, activity.tipTextView.getText().toString());
        assertTrue(activity.doneButton.isEnabled());
        assertEquals(activity.getString(R.string.retry), activity.doneButton.getText().toString());
    }
}
