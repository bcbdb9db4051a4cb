package com.welsarex.miu.activity;

import android.view.View;

/**
 * Back-arrow listener: it does the same as pressing the system back key.
 */
class ChangePasswordActivity$1 implements View.OnClickListener {
   public final ChangePasswordActivity activity;

   public ChangePasswordActivity$1(ChangePasswordActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      activity.onBackPressed();
   }
}
