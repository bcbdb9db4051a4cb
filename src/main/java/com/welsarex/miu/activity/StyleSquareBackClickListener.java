/*
 * Makes the back icon in StyleSquareActivity act like the system back action by calling
 * onBackPressed on click.
 */
package com.welsarex.miu.activity;

import android.view.View;

class StyleSquareBackClickListener implements View.OnClickListener {
   public final StyleSquareActivity activity;

   public StyleSquareBackClickListener(StyleSquareActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      this.activity.onBackPressed();
   }
}
