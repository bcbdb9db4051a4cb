package com.welsarex.miu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;

import com.welsarex.miu.R;
import com.welsarex.miu.util.LoadingDialogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The redeem job: the confirm button sends the code, and the stand-in's answer (it issues no valid
 * code) is shown as the app's failure message and closes the loading window; an empty code is
 * refused before any request.
 */
@RunWith(RobolectricTestRunner.class)
public class RedeemCodeActivityTest {

    @Test
    public void codeIsSentAndTheAnswerShown() throws Exception {
        EditProfileActivityTest.login("13800005555");
        RedeemCodeActivity activity = Robolectric.buildActivity(RedeemCodeActivity.class).setup().get();
        activity.findViewById(R.id.btn_redeem).performClick();
        assertEquals(activity.getString(R.string.toast_enter_redeem_code), ShadowToast.getTextOfLatestToast());
        activity.codeInput.setText("ABCD-1234");
        activity.findViewById(R.id.btn_redeem).performClick();
        Dialog loading = LoadingDialogUtil.loadingDialog;
        String failed = activity.getString(R.string.redeem_failed_with_message, "兑换码无效或已使用");
        for (int i = 0; i < 500 && !failed.equals(ShadowToast.getTextOfLatestToast()); i++) {
            LoginActivityTest.idle(1);
        }
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(loading.isShowing());
    }
}
