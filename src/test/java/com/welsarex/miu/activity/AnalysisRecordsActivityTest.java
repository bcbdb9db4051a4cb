package com.welsarex.miu.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsarex.miu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * The analysis-records job: a record the user's translation left on the stand-in is listed with its
 * content; the tag row keeps 全部分析记录 first and the create-tag view last, where the code expects them;
 * a tag chosen while a page loads gets its own records, not that page.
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

    @Test
    public void firstAndLastTagsAreSelectedAndStayOnceWhenReopened() throws Exception {
        EditProfileActivityTest.login("13800002468");
        RuntimeEnvironment.getApplication().getSharedPreferences("user_prefs", 0).edit().putString("phone", "13800002468").apply();
        AnalysisRecordsActivity activity = Robolectric.buildActivity(AnalysisRecordsActivity.class).setup().get();
        // the tags' first load (none yet) comes in
        LoginActivityTest.idle(50);
        for (String name : new String[] {"语文", "数学", "英语"}) {
            int made = activity.tagNames.size();
            activity.findViewById(R.id.tv_create_tag).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.edit_tag_name)).setText(name);
            dialog.findViewById(R.id.btn_confirm).performClick();
            LoginActivityTest.until(() -> activity.tagNames.size() > made);
        }
        LinearLayout row = activity.findViewById(R.id.tag_selector_container);
        // each tag made stands just before the create-tag view
        assertEquals("[全部分析记录, 语文, 数学, 英语, + 新标签]", texts(row).toString());
        // the first tag, then the last: each takes the selected ground, and the first loses it
        row.getChildAt(1).performClick();
        assertEquals(R.drawable.btn_tag_selector_selected_bg, Shadows.shadowOf(row.getChildAt(1).getBackground()).getCreatedFromResId());
        row.getChildAt(3).performClick();
        assertEquals(R.drawable.btn_tag_selector_selected_bg, Shadows.shadowOf(row.getChildAt(3).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.btn_tag_selector_bg, Shadows.shadowOf(row.getChildAt(1).getBackground()).getCreatedFromResId());

        LinearLayout reopened = Robolectric.buildActivity(AnalysisRecordsActivity.class).setup().get().findViewById(R.id.tag_selector_container);
        LoginActivityTest.until(() -> reopened.getChildCount() > 2);
        assertEquals("[全部分析记录, 语文, 数学, 英语, + 新标签]", texts(reopened).toString());
    }

    @Test
    public void tagTappedWhileAPageLoadsListsOnlyThatTag() throws Exception {
        String token = EditProfileActivityTest.login("13800003579").getString("token");
        RuntimeEnvironment.getApplication().getSharedPreferences("user_prefs", 0).edit().putString("phone", "13800003579").apply();
        HashMap<String, String> p = new HashMap<>();
        p.put("text", "你好");
        p.put("target_lang", "en");
        QrPaymentActivityTest.post("https://service.example/api/retranslate_to_lang/", token, p);
        AnalysisRecordsActivity activity = Robolectric.buildActivity(AnalysisRecordsActivity.class).create().get();
        // the all-records page is still on its way when a tag that has no records is chosen
        activity.selectTag(999999, "语文");
        LoginActivityTest.until(() -> !activity.isLoading);
        LoginActivityTest.idle(20);
        assertEquals(0, activity.adapter.getItemCount());
    }

    private static List<String> texts(LinearLayout row) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            texts.add(((TextView) row.getChildAt(i)).getText().toString());
        }
        return texts;
    }
}
