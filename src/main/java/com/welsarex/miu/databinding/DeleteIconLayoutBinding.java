/*
 * Holds a typed reference to the single ImageView of one layout as a public field under the
 * ViewBinding contract.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DeleteIconLayoutBinding implements ViewBinding {
  @NonNull
  public ImageView deleteIcon;

  @Override
  public final View getRoot() {
    return null;
  }
}
