/*
 * Holds a single public reference to a ViewPager2, the only view this binding exposes.
 */
package com.welsarex.miu.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

public final class ActivityFullScreenImageBinding implements ViewBinding {
  @NonNull
  public ViewPager2 viewPager;

  @Override
  public final View getRoot() {
    return null;
  }
}
