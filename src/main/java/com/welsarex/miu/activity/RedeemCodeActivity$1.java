package com.welsarex.miu.activity;

import android.view.View;

class RedeemCodeActivity$1 implements View.OnClickListener {
   public final RedeemCodeActivity activity;

   public RedeemCodeActivity$1(RedeemCodeActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View v) {
      // This hands off to the system back handling, which closes the redeem screen.
      this.activity.onBackPressed();
   }
}
