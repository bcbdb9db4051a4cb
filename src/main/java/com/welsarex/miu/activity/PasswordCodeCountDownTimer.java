/*
 * Runs a 60-second countdown with one-second ticks. During the countdown the given text view stays
 * disabled and shows the seconds left. On finish it restores the send-code text and enables the
 * view again.
 */
package com.welsarex.miu.activity;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.welsarex.miu.R;

class PasswordCodeCountDownTimer extends CountDownTimer {
   public final ChangePasswordActivity activity;
   public final TextView textView;

   public PasswordCodeCountDownTimer(ChangePasswordActivity activity, TextView textView) {
      super(60000L, 1000L);
      this.activity = activity;
      this.textView = textView;
   }

   @Override
   public final void onFinish() {
      String text = activity.getString(R.string.button_send_code);
      TextView button = textView;
      button.setText(text);
      button.setEnabled(true);
   }

   @Override
   public final void onTick(long millisUntilFinished) {
      // Integer division drops the fraction, so 42,500 ms remaining shows 42.
      String text = activity.getString(R.string.button_resend_code, millisUntilFinished / 1000L);
      TextView button = textView;
      button.setText(text);
      button.setEnabled(false);
   }
}
