/*
 * Shows a short toast on the owning check-in callback's activity and picks the string resource by
 * action code. Code 0 is for missing check-in config, 1 for a config error and 2 for a config
 * parse failure.
 */
package com.welsarex.miu.activity;

import android.widget.Toast;

import com.welsarex.miu.R;

public final class CheckinToastRunnable implements Runnable {

    public final int action;
    public final CheckinMinutesCallback owner;

    public CheckinToastRunnable(CheckinMinutesCallback owner, int actionId) {
        this.action = actionId;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                Toast.makeText(owner.activity, R.string.checkin_no_config, Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Toast.makeText(owner.activity, R.string.checkin_config_error, Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(owner.activity, R.string.checkin_config_parse_failed, Toast.LENGTH_SHORT).show();
                break;
            // Any other code, negatives included, shows the generic network-request-failed string,
            // so only 0, 1 and 2 select a check-in specific message.
            default:
                Toast.makeText(owner.activity, R.string.network_request_failed, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
