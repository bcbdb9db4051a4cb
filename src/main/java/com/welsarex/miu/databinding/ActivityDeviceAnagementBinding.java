/*
 * Holds public references to a list screen's views: a RecyclerView of devices, an emptyView
 * TextView, a hint TextView, and an appcompat Toolbar with a back icon and a title.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class ActivityDeviceAnagementBinding implements ViewBinding {
  @NonNull
  public TextView emptyView;

  @NonNull
  public ImageView ivBack;

  @NonNull
  public RecyclerView rvDevices;

  @NonNull
  public Toolbar toolbar;

  @NonNull
  public TextView tvDeleteHint;

  @NonNull
  public TextView tvTitle;

  @Override
  public final View getRoot() {
    return null;
  }
}
