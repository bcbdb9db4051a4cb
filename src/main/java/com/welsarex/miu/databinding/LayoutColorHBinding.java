/*
 * Holds one public, reassignable reference to a VirgoSelectRect view named hRect, the only view
 * this binding exposes.
 */
package com.welsarex.miu.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.welsarex.miu.view.color.VirgoSelectRect;

public final class LayoutColorHBinding implements ViewBinding {
  @NonNull
  public VirgoSelectRect hRect;

  @Override
  public final View getRoot() {
    return null;
  }
}
