/*
 * Holds one public reference, a RecyclerView, which is the only view this binding exposes.
 */
package com.welsarex.miu.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class ActivityRechargeRecordBinding implements ViewBinding {
  @NonNull
  public RecyclerView recyclerView;

  @Override
  public final View getRoot() {
    return null;
  }
}
