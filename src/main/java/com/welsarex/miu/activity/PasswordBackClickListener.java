/*
 * Back-arrow listener for the change-password screen. A click calls onBackPressed on the activity,
 * behaving exactly as the system back action.
 */
package com.welsarex.miu.activity;

import android.view.View;

class PasswordBackClickListener implements View.OnClickListener {
   public final ChangePasswordActivity activity;

   public PasswordBackClickListener(ChangePasswordActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      activity.onBackPressed();
   }
}
