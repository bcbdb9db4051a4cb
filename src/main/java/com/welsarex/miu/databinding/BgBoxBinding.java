/*
 * Holds typed references to seven widgets of one layout: five plain Views, a LinearLayout and an
 * ImageView. The plain Views are typed only as View, so callers can set backgrounds and clicks on
 * them but reach no widget-specific methods without a cast.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class BgBoxBinding implements ViewBinding {
  @NonNull
  public View bg1;

  @NonNull
  public View bg2;

  @NonNull
  public View bg3;

  @NonNull
  public View bg4;

  @NonNull
  public LinearLayout bgBoxContainer;

  @NonNull
  public View bgCustom;

  @NonNull
  public ImageView switchColorBox;

  @Override
  public final View getRoot() {
    return null;
  }
}
