/*
 * Countdown of 60 seconds, ticking each second, that keeps the send-code button disabled and shows
 * the seconds left, then restores the send label and re-enables the button.
 */
package com.welsarex.miu.activity;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.welsarex.miu.R;

/**
 * 等待重发计时器
 */
class ResendCountDownTimer extends CountDownTimer {
    public final DeleteAccountActivity activity;
    public final TextView button;

    public ResendCountDownTimer(DeleteAccountActivity activity, TextView button) {
        super(60000, 1000);
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division floors the value, so 59,400 ms left shows 59. The first tick shows 60
        // or 59.
        button.setText(activity.getString(R.string.button_resend_code, millisUntilFinished / 1000));
        button.setEnabled(false);
    }

    @Override
    public void onFinish() {
        button.setText(activity.getString(R.string.button_send_code));
        button.setEnabled(true);
    }
}
