package com.welsarex.miu.activity;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The analysis-records job: a record the user's translation left on the stand-in is listed with its
 * content.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalysisRecordsActivityTest {

    @Test
    public void recordOfTheUserIsListed() throws Exception {
        String token = EditProfileActivityTest.login("13800001357").getString("token");
        // the app's login keeps the phone too, which the records request sends
        RuntimeEnvironment.getApplication().getSharedPreferences("user_prefs", 0).edit().putString("phone", "13800001357").apply();
        HashMap<String, String> p = new HashMap<>();
        p.put("text", "你好");
        p.put("target_lang", "en");
        QrPaymentActivityTest.post("https://service.example/api/retranslate_to_lang/", token, p);
        AnalysisRecordsActivity activity = Robolectric.buildActivity(AnalysisRecordsActivity.class).setup().get();
        for (int i = 0; i < 500 && activity.adapter.getItemCount() == 0; i++) {
            LoginActivityTest.idle(1);
        }
        assertEquals(1, activity.adapter.getItemCount());
        assertEquals("翻译(en)：你好", activity.adapter.records.get(0).content);
    }
}
