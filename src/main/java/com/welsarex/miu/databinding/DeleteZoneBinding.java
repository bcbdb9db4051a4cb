/*
 * Holds typed references to an ImageView and a custom QuarterCircleView of one layout. The latter
 * is typed to its own class, so callers need no cast.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.welsarex.miu.view.QuarterCircleView;

public final class DeleteZoneBinding implements ViewBinding {
  @NonNull
  public ImageView deleteIcon;

  @NonNull
  public QuarterCircleView deleteZoneContainer;

  @Override
  public final View getRoot() {
    return null;
  }
}
