package com.welsarex.miu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.os.Looper;

import com.welsarex.miu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import unnamed.GroupBuyStateUpdater;

/**
 * The group buy's agreement gate: joining with the agreement unticked raises the agreement
 * dialog, and confirming it unticked is refused with the app's message; the page's box stays
 * unticked. A fetched expired group is not shown as waiting.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupBuyActivityTest {

    @Test
    public void joinWithoutAgreementIsRefused() throws Exception {
        Backend.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("user_prefs", 0).edit().putString("token", "t").apply();
        GroupBuyActivity activity = Robolectric.buildActivity(GroupBuyActivity.class).setup().get();
        activity.groupCodeInput.setText("ab12");
        activity.joinGroupButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_confirm).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.please_agree_service_agreement), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.agreeCheckBox.isChecked());
    }

    @Test
    public void freeJoinButtonIsNotThePaidOne() throws Exception {
        Backend.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("user_prefs", 0).edit().putString("token", "t").apply();
        GroupBuyActivity activity = Robolectric.buildActivity(GroupBuyActivity.class).setup().get();
        activity.freeJoin = true;
        activity.updateJoinButtonText();
        assertEquals(activity.getString(R.string.group_buy_join_btn), activity.joinGroupButton.getText().toString());
    }

    @Test
    public void expiredGroupIsNotShownAsWaiting() throws Exception {
        Backend.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("user_prefs", 0).edit().putString("token", "t").apply();
        GroupBuyActivity activity = Robolectric.buildActivity(GroupBuyActivity.class).setup().get();
        new GroupBuyStateUpdater(activity, "expired", false, "", "", "", "", 7L, "123456").run();
        assertEquals(View.GONE, activity.statusSectionLayout.getVisibility());
        assertFalse(activity.isPolling);
    }
}
