/*
 * Runs a one-minute countdown on the send-code button, keeping it disabled and showing the seconds
 * left, then restores its normal label and enables it again.
 */
package com.welsarex.miu.activity;

import android.os.CountDownTimer;
import android.widget.Button;

import com.welsarex.miu.R;

// 定义倒计时监听器
class CodeCountDownTimer extends CountDownTimer {
    public final Button button;
    public final LoginActivity activity;

    public CodeCountDownTimer(LoginActivity outerClass, Button button) {
        super(60000, 1000);
        this.activity = outerClass;
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 59400 ms remaining shows 59.
        long seconds = millisUntilFinished / 1000;
        button.setText(activity.getString(R.string.button_resend_code, seconds));
        button.setEnabled(false);
    }

    @Override
    public void onFinish() {
        button.setText(R.string.button_send_code);
        button.setEnabled(true);
    }
}
