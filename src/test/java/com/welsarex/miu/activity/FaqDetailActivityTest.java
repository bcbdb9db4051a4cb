package com.welsarex.miu.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import backend.Backend;

/**
 * The FAQ detail job: a FAQ opened by its id alone is fetched from the FAQ list and shown.
 */
@RunWith(RobolectricTestRunner.class)
public class FaqDetailActivityTest {

    @Test
    public void faqOpenedByIdShowsItsTitleAndAnswer() throws Exception {
        Backend.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaqDetailActivity.class).putExtra("faq_id", "3");
        FaqDetailActivity activity = Robolectric.buildActivity(FaqDetailActivity.class, intent).setup().get();
        for (int i = 0; i < 500 && activity.titleView.getText().length() == 0; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("收不到验证码怎么办？", activity.titleView.getText().toString());
        assertEquals("请确认手机号或邮箱填写正确，一分钟内只能发送一次验证码。", activity.contentView.getText().toString());
    }
}
