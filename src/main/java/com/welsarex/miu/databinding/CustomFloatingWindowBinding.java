/*
 * Holds typed references to one TextView and two Buttons of one layout. The fields are public and
 * not final, so any holder may reassign them.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CustomFloatingWindowBinding implements ViewBinding {
  @NonNull
  public TextView messageText;

  @NonNull
  public Button actionButtonNo;

  @NonNull
  public Button actionButtonYes;

  @Override
  public final View getRoot() {
    return null;
  }
}
