/*
 * Holds typed references to three widgets of one layout, a TextView, a LinearLayout and an
 * ImageView, as public fields under the ViewBinding contract.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  public TextView appName;

  @NonNull
  public LinearLayout bottomCenterLayout;

  @NonNull
  public ImageView logo;

  @Override
  public final View getRoot() {
    return null;
  }
}
