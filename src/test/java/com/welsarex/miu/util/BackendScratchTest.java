package com.welsarex.miu.util;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class BackendScratchTest {
    @Test
    public void reaches() throws Exception {
        backend.Backend.start();
        System.out.println("providers: " + java.util.Arrays.toString(java.security.Security.getProviders()));
        Response r = new OkHttpClient().newCall(new Request.Builder().url("https://config.example/misc/get_app_text/?key=qq").build()).execute();
        String body = r.body().string();
        System.out.println("BODY " + body + " platform " + okhttp3.internal.platform.Platform.Companion.get());
        assertTrue(body.contains("123456789"));
    }
}
