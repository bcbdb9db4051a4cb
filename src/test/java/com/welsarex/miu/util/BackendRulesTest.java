package com.welsarex.miu.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import backend.Backend;

/**
 * The backend stand-in's rules that the account jobs rest on, through the app's own request code
 * (HttpRequestUtil, its https URLs reaching the stand-in through the build's hosts file and trust store).
 */
@RunWith(RobolectricTestRunner.class)
public class BackendRulesTest {

    /** Sends one request through HttpRequestUtil and waits for its callback on the main looper. */
    static String[] send(String url, String method, String token, HashMap<String, String> params) throws InterruptedException {
        final String[] result = new String[2];
        HttpRequestUtil.sendRequest(url, method, token, params, new HttpRequestUtil.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                result[0] = response;
            }

            @Override
            public void onFailure(IOException e) {
                result[1] = e.getMessage();
            }
        });
        for (int i = 0; i < 1000 && result[0] == null && result[1] == null; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }

    static HashMap<String, String> params(String... kv) {
        HashMap<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    @Test
    public void wrongCodeAndWrongTokenAreRefused() throws Exception {
        Backend.start();
        String phone = "13912345678";
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true, "UTF-8"));
        try {
            assertTrue(send("https://app-server.example/user/send_sms_code/", "POST", null, params("phone", phone))[0] != null);
        } finally {
            System.setOut(out);
        }
        Matcher m = Pattern.compile("code for " + phone + ": (\\d{6})").matcher(log.toString("UTF-8"));
        assertTrue(m.find());
        String code = m.group(1);
        String wrong = code.equals("000000") ? "111111" : "000000";

        String login = "https://backend.example/user/login_new_2/";
        String[] refused = send(login, "POST", null, params("account", phone, "code", wrong, "device_id", "d1"));
        assertEquals("验证码错误", refused[1]);
        String[] accepted = send(login, "POST", null, params("account", phone, "code", code, "device_id", "d1", "device_name", "Robolectric"));
        JSONObject data = new JSONObject(accepted[0]).getJSONObject("data");
        assertTrue(data.getBoolean("is_new_user"));
        // A code works once.
        assertEquals("验证码错误", send(login, "POST", null, params("account", phone, "code", code, "device_id", "d1"))[1]);

        String devices = "https://service.example/misc/get_device_list/";
        assertEquals("认证令牌无效或用户不存在。", send(devices, "GET", "not-a-token", null)[1]);
        String token = data.getString("token");
        JSONObject list = new JSONObject(send(devices, "GET", token, null)[0]);
        assertEquals("d1", list.getJSONArray("data").getJSONObject(0).getString("device_id"));

        // Removing the device ends its session.
        assertTrue(send("https://service.example/misc/delete_device/", "POST", token, params("device_id", "d1"))[0] != null);
        assertEquals("认证令牌无效或用户不存在。", send(devices, "GET", token, null)[1]);
    }
}
