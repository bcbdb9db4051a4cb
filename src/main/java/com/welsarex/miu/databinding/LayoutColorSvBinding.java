/*
 * Pairs the two views of one layout, a VirgoColorSVView and a VirgoSelectCy, as public fields that
 * callers read or assign directly.
 */
package com.welsarex.miu.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.welsarex.miu.view.color.VirgoColorSVView;
import com.welsarex.miu.view.color.VirgoSelectCy;

public final class LayoutColorSvBinding implements ViewBinding {
  @NonNull
  public VirgoColorSVView svView;

  @NonNull
  public VirgoSelectCy svCircle;

  @Override
  public final View getRoot() {
    return null;
  }
}
