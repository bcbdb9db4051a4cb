/*
 * Holds a typed reference to the single TextView of one layout as a public field marked @NonNull
 * under the ViewBinding contract.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogDeviceActionsBinding implements ViewBinding {
  @NonNull
  public TextView deleteOption;

  @Override
  public final View getRoot() {
    return null;
  }
}
