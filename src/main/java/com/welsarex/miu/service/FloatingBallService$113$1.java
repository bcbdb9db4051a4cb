package com.welsarex.miu.service;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder with no state beyond the item view.
 */
class FloatingBallService$113$1 extends RecyclerView.ViewHolder {
   public FloatingBallService$113$1(View view) {
      super(view);
   }
}
