/*
 * Holds typed references to seven widgets of one layout, five plain Views, a LinearLayout and an
 * ImageView, with the same field types in the same order as BgBoxBinding.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ColorBoxBinding implements ViewBinding {
  @NonNull
  public View color1;

  @NonNull
  public View color2;

  @NonNull
  public View color3;

  @NonNull
  public View color4;

  @NonNull
  public LinearLayout colorBoxContainer;

  @NonNull
  public View colorCustom;

  @NonNull
  public ImageView switchColorBox;

  @Override
  public final View getRoot() {
    return null;
  }
}
