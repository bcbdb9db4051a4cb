/*
 * Each time the observed adapter reports a full data change, asks the static MainActivity.context,
 * when set, to reload its style list.
 */
package com.welsarex.miu.activity;

import androidx.recyclerview.widget.RecyclerView;

class MyStylesReloadObserver extends RecyclerView.AdapterDataObserver {
   public MyStylesReloadObserver() {
   }

   @Override
   public final void onChanged() {
      MainActivity mainActivity = (MainActivity)MainActivity.context;
      if (mainActivity != null) {
         mainActivity.loadMyStyles();
      }

   }
}
