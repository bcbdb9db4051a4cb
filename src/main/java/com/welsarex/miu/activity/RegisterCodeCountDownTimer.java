/*
 * Countdown for the send-code button. For 60 seconds it disables the button and shows the seconds
 * left on each tick, then restores the send label and enables the button.
 */
package com.welsarex.miu.activity;

import android.os.CountDownTimer;
import android.widget.Button;

import com.welsarex.miu.R;

// 倒计时
class RegisterCodeCountDownTimer extends CountDownTimer {
   public final RegisterActivity activity;
   public final Button button;

   public RegisterCodeCountDownTimer(RegisterActivity activity, Button button) {
      // Runs 60000 ms in total and ticks every 1000 ms.
      super(60000L, 1000L);
      this.activity = activity;
      this.button = button;
   }

   @Override
   public final void onFinish() {
      button.setText(activity.getString(R.string.button_send_code));
      button.setEnabled(true);
   }

   @Override
   public final void onTick(long millisUntilFinished) {
      // Integer division truncates, so 59800 ms left shows 59.
      button.setText(activity.getString(R.string.button_resend_code, millisUntilFinished / 1000L));
      button.setEnabled(false);
   }
}
