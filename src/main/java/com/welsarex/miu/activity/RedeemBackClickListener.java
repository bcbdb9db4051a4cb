/*
 * Forwards a tap on the back icon to RedeemCodeActivity's onBackPressed.
 */
package com.welsarex.miu.activity;

import android.view.View;

class RedeemBackClickListener implements View.OnClickListener {
   public final RedeemCodeActivity activity;

   public RedeemBackClickListener(RedeemCodeActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View v) {
      this.activity.onBackPressed();
   }
}
