package com.welsarex.miu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.welsarex.miu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The invite-code job: the user's code from the stand-in is shown, and regenerating it after the
 * confirmation shows the new one.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteCodeActivityTest {

    @Test
    public void codeIsShownAndRegenerated() throws Exception {
        String first = EditProfileActivityTest.login("13800008888").getString("invite_code");
        InviteCodeActivity activity = Robolectric.buildActivity(InviteCodeActivity.class).setup().get();
        // the cached code shows at once; the server's two answers (record, current code) set currentInviteCode
        for (int i = 0; i < 500 && !first.equals(activity.currentInviteCode); i++) {
            LoginActivityTest.idle(1);
        }
        LoginActivityTest.idle(50);
        assertEquals(first, activity.tvInviteCode.getText().toString());
        activity.btnRegenerateInviteCode.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        for (int i = 0; i < 500 && first.contentEquals(activity.tvInviteCode.getText()); i++) {
            LoginActivityTest.idle(1);
        }
        assertNotEquals(first, activity.tvInviteCode.getText().toString());
        assertEquals(activity.currentInviteCode, activity.tvInviteCode.getText().toString());
    }
}
