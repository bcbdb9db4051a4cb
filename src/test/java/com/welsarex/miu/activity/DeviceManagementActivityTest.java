package com.welsarex.miu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.welsarex.miu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The device job: the devices signed in to the account are listed, and one is removed on the
 * stand-in after the confirmation; the removed device's home screen then logs it out.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagementActivityTest {

    /** 设备管理 of the account PHONE, signed in on this device (d1), its list loaded and laid out. */
    static DeviceManagementActivity listed(String phone) throws Exception {
        EditProfileActivityTest.login(phone);
        // this device is the one signed in (d1)
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "d1");
        DeviceManagementActivity activity = Robolectric.buildActivity(DeviceManagementActivity.class).setup().get();
        for (int i = 0; i < 500 && activity.rvDevices.getAdapter() == null; i++) {
            LoginActivityTest.idle(1);
        }
        assertEquals(1, activity.rvDevices.getAdapter().getItemCount());
        activity.rvDevices.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        activity.rvDevices.layout(0, 0, 720, 600);
        return activity;
    }

    @Test
    public void signedInDeviceIsListedAndRemoved() throws Exception {
        DeviceManagementActivity activity = listed("13800004444");
        activity.rvDevices.findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_confirm).performClick();
        String removed = activity.getString(R.string.toast_delete_success);
        for (int i = 0; i < 500 && !ShadowToast.showedToast(removed); i++) {
            LoginActivityTest.idle(1);
        }
        assertTrue(ShadowToast.showedToast(removed));

        // the home screen then finds this device removed and logs out with that reason
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginActivityTest.until(() -> !home.isLoggedIn());
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
        assertEquals(home.getString(R.string.device_removed_logout), message.getText().toString());
    }

    @Test
    public void thisPhoneIsMarked() throws Exception {
        DeviceManagementActivity activity = listed("13800004446");
        // the row of this phone reads 本机, so the user can tell it from the others before removing one
        TextView mark = activity.rvDevices.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_current);
        assertEquals(View.VISIBLE, mark.getVisibility());
        assertEquals(activity.getString(R.string.this_device), mark.getText().toString());
    }
}
