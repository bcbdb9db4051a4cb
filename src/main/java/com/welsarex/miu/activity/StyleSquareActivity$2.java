package com.welsarex.miu.activity;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks MainActivity to reload its own styles, and is skipped while its static context is null.
 */
class StyleSquareActivity$2 extends RecyclerView.AdapterDataObserver {
   public StyleSquareActivity$2() {
   }

   @Override
   public final void onChanged() {
      MainActivity mainActivity = (MainActivity)MainActivity.context;
      if (mainActivity != null) {
         mainActivity.loadMyStyles();
      }

   }
}
