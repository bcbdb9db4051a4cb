/*
 * Minimal RecyclerView view holder that only wraps a page view, with no fields or binding of its
 * own.
 */
package com.welsarex.miu.service;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class ToolboxPageHolder extends RecyclerView.ViewHolder {
   public ToolboxPageHolder(View view) {
      super(view);
   }
}
