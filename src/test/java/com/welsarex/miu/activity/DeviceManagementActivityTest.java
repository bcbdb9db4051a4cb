package com.welsarex.miu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.welsarex.miu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The device job: the devices signed in to the account are listed, and one is removed on the
 * stand-in after the confirmation.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagementActivityTest {

    @Test
    public void signedInDeviceIsListedAndRemoved() throws Exception {
        EditProfileActivityTest.login("13800004444");
        DeviceManagementActivity activity = Robolectric.buildActivity(DeviceManagementActivity.class).setup().get();
        for (int i = 0; i < 500 && activity.rvDevices.getAdapter() == null; i++) {
            LoginActivityTest.idle(1);
        }
        assertEquals(1, activity.rvDevices.getAdapter().getItemCount());
        activity.rvDevices.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        activity.rvDevices.layout(0, 0, 720, 600);
        activity.rvDevices.findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_confirm).performClick();
        String removed = activity.getString(R.string.toast_delete_success);
        for (int i = 0; i < 500 && !ShadowToast.showedToast(removed); i++) {
            LoginActivityTest.idle(1);
        }
        assertTrue(ShadowToast.showedToast(removed));
    }
}
