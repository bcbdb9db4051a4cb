/*
 * Holds typed references to three ImageViews of one layout, exposed as public fields marked
 * @NonNull under the ViewBinding contract.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ColorPickerBinding implements ViewBinding {
  @NonNull
  public ImageView colorBlue;

  @NonNull
  public ImageView colorGreen;

  @NonNull
  public ImageView colorRed;

  @Override
  public final View getRoot() {
    return null;
  }
}
