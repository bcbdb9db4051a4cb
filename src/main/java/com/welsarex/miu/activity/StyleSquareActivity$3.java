package com.welsarex.miu.activity;

import android.view.View;

/**
 * The back arrow behaves exactly like the system back action.
 */
class StyleSquareActivity$3 implements View.OnClickListener {
   public final StyleSquareActivity activity;

   public StyleSquareActivity$3(StyleSquareActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      this.activity.onBackPressed();
   }
}
