/*
 * Click handler that makes a tap on the device-management screen's back view run the activity's
 * back-press handling.
 */
package com.welsarex.miu.activity;

import android.view.View;

class DeviceBackClickListener implements View.OnClickListener {
    public final DeviceManagementActivity activity;

    public DeviceBackClickListener(DeviceManagementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
