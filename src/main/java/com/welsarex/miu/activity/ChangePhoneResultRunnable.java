/*
 * Applies the result of a phone verification to ChangePhoneActivity. Mode 0 swaps the verify
 * layout for the change-phone layout and shows a success toast; any other mode only shows a
 * wrong-code toast and leaves the layouts as they are. Because it changes views, it must run on
 * the UI thread.
 */
package com.welsarex.miu.activity;

import android.view.View;
import android.widget.Toast;

public final class ChangePhoneResultRunnable implements Runnable {
    public final int mode;
    public final PhoneAccountVerifyCallback owner;

    public ChangePhoneResultRunnable(PhoneAccountVerifyCallback owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                ChangePhoneActivity activity = this.owner.activity;
                activity.verifyPhoneLayout.setVisibility(View.GONE);
                activity.changePhoneLayout.setVisibility(View.VISIBLE);
                Toast.makeText(activity, "验证成功", Toast.LENGTH_SHORT).show();
                return;
            }
            default: {
                ChangePhoneActivity activity = this.owner.activity;
                Toast.makeText(activity, "验证码错误", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
