/*
 * StyleSquareActivity registers this receiver for the toolbar icon color change broadcast. Each
 * broadcast makes the activity's adapter, once created, rebind all its items.
 */
package com.welsarex.miu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

class ToolbarIconColorReceiver extends BroadcastReceiver {
   public final StyleSquareActivity activity;

   public ToolbarIconColorReceiver(StyleSquareActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onReceive(Context context, Intent intent) {
      RecyclerView.Adapter adapter = this.activity.adapter;
      if (adapter != null) {
         adapter.notifyDataSetChanged();
      }

   }
}
