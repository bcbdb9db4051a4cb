package com.welsarex.miu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;

import com.welsarex.miu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 23: the code sent to the account's phone, confirmed, deletes the account. */
@RunWith(RobolectricTestRunner.class)
public class DeleteAccountActivityTest {

    @Test
    public void confirmedCodeDeletesTheAccount() throws Exception {
        EditProfileActivityTest.login("13900290023");
        RuntimeEnvironment.getApplication().getSharedPreferences("user_prefs", 0).edit().putString("phone", "13900290023").apply();
        DeleteAccountActivity activity = Robolectric.buildActivity(DeleteAccountActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_code)).setText(LoginActivityTest.sentCode(activity.findViewById(R.id.btn_send_code), "13900290023"));

        activity.findViewById(R.id.btn_delete_account).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String deleted = activity.getString(R.string.toast_delete_account_success);
        LoginActivityTest.until(() -> ShadowToast.showedToast(deleted));

        assertTrue(ShadowToast.showedToast(deleted));
    }

    @Test
    public void noContactSendsNoCodeAndKeepsTheButton() {
        DeleteAccountActivity activity = Robolectric.buildActivity(DeleteAccountActivity.class).setup().get();
        activity.findViewById(R.id.btn_send_code).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.default_no_contact), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.btn_send_code).isEnabled());
    }
}
