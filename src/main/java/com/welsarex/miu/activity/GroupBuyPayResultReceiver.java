/*
 * Reacts to the WeChat payment result broadcast that GroupBuyActivity registers, resetting the
 * screen on anything but success.
 */
package com.welsarex.miu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.welsarex.miu.R;

class GroupBuyPayResultReceiver extends BroadcastReceiver {
    public final GroupBuyActivity activity;

    public GroupBuyPayResultReceiver(GroupBuyActivity groupbuyactivity) {
        super();
        this.activity = groupbuyactivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // An absent errCode reads as -1 and counts as a failure. 0 returns without action. Any
        // other code resets the screen, then -2 shows the cancelled toast and every other value
        // shows a failure toast carrying errStr.
        int errCode = intent.getIntExtra("errCode", -1);
        if (errCode == 0) {
            return;
        }
        this.activity.resetToInitialState();
        if (errCode == -2) {
            Toast.makeText(this.activity, this.activity.getString(R.string.payment_cancelled), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.activity, this.activity.getString(R.string.payment_failed_with_message, intent.getStringExtra("errStr")), Toast.LENGTH_SHORT).show();
        }
    }
}
