/*
 * Countdown for the send-code button: it runs for 60 seconds and ticks every second. Each tick
 * disables the button and shows the seconds left; on finish the button gets its send label back
 * and is enabled again.
 */
package com.welsarex.miu.activity;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.welsarex.miu.R;
class EmailCodeCountDownTimer extends CountDownTimer {
public final TextView textView;
public final ChangeEmailActivity activity;

public EmailCodeCountDownTimer(ChangeEmailActivity activity,TextView textView) {
    super(60000L,1000L);
    this.activity = activity;
    this.textView = textView;
}

@Override
public final void onFinish() {
    this.textView.setText(this.activity.getString(R.string.button_send_code));
    this.textView.setEnabled(true);
}

@Override
public final void onTick(long millisUntilFinished) {
    this.textView.setText(this.activity.getString(
				R.string.button_resend_code,
			new Object[]{millisUntilFinished / 1000}));
    this.textView.setEnabled(false);
}
}
