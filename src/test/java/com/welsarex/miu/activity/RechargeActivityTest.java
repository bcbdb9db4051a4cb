package com.welsarex.miu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.welsarex.miu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The recharge job up to payment: the stand-in's options are listed, one is picked, and paying
 * with the agreement unticked raises the agreement prompt, whose unticked confirm is refused with
 * the app's message.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

    @Test
    public void optionsLoadAndAnUntickedAgreementIsRefused() throws Exception {
        RechargeActivity activity = loaded("13800006666");
        ((ViewGroup) activity.findViewById(R.id.recharge_vip_container)).getChildAt(0).performClick();
        assertEquals(11, activity.selectedOption.id);
        activity.findViewById(R.id.btn_pay).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.btn_confirm).performClick();
        assertEquals(activity.getString(R.string.please_agree_service_agreement), ShadowToast.getTextOfLatestToast());
        assertFalse(((android.widget.CheckBox) activity.findViewById(R.id.cb_agree)).isChecked());
    }

    @Test
    public void aPointOptionIsAsTallAsItsThreeTexts() throws Exception {
        RechargeActivity activity = loaded("13800006667");
        ViewGroup row = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.recharge_points_container)).getChildAt(0);
        row.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        int texts = row.getPaddingTop() + row.getPaddingBottom();
        for (int id : new int[] {R.id.points_text, R.id.amount_text, R.id.description_text}) {
            texts += row.findViewById(id).getMeasuredHeight();
        }
        assertEquals(texts, row.getMeasuredHeight());
    }

    /** A logged-in user's recharge screen once the stand-in's options are listed. */
    static RechargeActivity loaded(String phone) throws Exception {
        EditProfileActivityTest.login(phone);
        RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        ViewGroup vip = activity.findViewById(R.id.recharge_vip_container);
        for (int i = 0; i < 500 && vip.getChildCount() == 0; i++) {
            // the page's bubbles animate endlessly: run what is due without moving the clock
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }
}
